/*
 * Builds the live tab's home feed as a flat list of HomeItemInfo rows (section headers, room
 * cards, an empty placeholder) and publishes it through itemsLiveData. Both refresh and loadMore
 * go through requestLiveHome, which pages by the anchorId cursor from each response and records
 * liveCount and hasMore. A refresh with few live rooms, or a failed first page, then chains
 * requestFollowList to append a popular section. The items list is shared and changed in place by
 * every step, so refresh clears it first, and every success, failure or error path ends in
 * publishItems, either directly or through requestFollowList.
 */
package com.ixrovio.live.pages.api.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.bx.soraka.Soraka
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew
import com.ixrovio.live.pages.HomeRepository
import com.ixrovio.live.pages.api.bean.res.HomeItemInfo
import com.ixrovio.live.pages.api.bean.res.LiveHomeInfo
import com.ixrovio.network.XxqResultSubscriber
import org.apache.commons.lang3.exception.ExceptionUtils

class LiveHomeLiveModel(application: Application) : HomeBaseViewModel(application) {

    /**
     * Marker strings stored in the subtitle of section header rows: hotSubheading for the popular
     * section and followSubheading for the live section.
     */
    private val hotSubheading = "hotSubheading"
    private val followSubheading = "followSubheading"

    /**
     * Filled only by the cover player callback in init, with the position that callback reports;
     * the private liveCount below is separate.
     */
    val liveCountData: MutableLiveData<Int>? = MutableLiveData<Int>()

    private var liveCount = 0

    private var pageNum = 1
    /**
     * Paging cursor taken from the last response; "0" marks the first page, see isFirstPage.
     */
    private var anchorId = "0"
    private val pageSize = 10
    private val liveListType = 102

    var isRefreshing = true

    var hasMore = false

    /**
     * Backing list that every request step appends to; publishItems hands this same object to
     * itemsLiveData, not a copy.
     */
    private val items = ArrayList<HomeItemInfo>()
    val itemsLiveData = MutableLiveData<List<HomeItemInfo>>()

    private var lastRefreshTime: Long = 0

    init {
        AppMethodBeat.i(50713);
        // Only a played == true callback updates liveCountData; a false or null flag is ignored,
        // and a null position posts null.
        coverTools?.playCallback = { played, position ->
            AppMethodBeat.i(50687);
            if (played == true) {
                val value = position?.toInt()
                liveCountData?.setValue(value)
            }
            AppMethodBeat.o(50687);
        }
        AppMethodBeat.o(50713);
    }

    fun refresh() {
        AppMethodBeat.i(50701);
        isRefreshing = true
        // Resetting the cursor makes the next request a first page, so handleSuccess records
        // liveCount and a failure falls back to requestFollowList.
        anchorId = "0"
        items.clear()
        requestLiveHome { liveHome ->
            AppMethodBeat.i(50693);
            // Set only after a successful refresh response, so isStale keeps counting from the
            // last success when a refresh fails; it starts at zero, so isStale is true before any
            // load.
            lastRefreshTime = System.currentTimeMillis()
            addLiveSection(liveHome)
            // Same as liveCount <= 10: with 8 live rooms the popular section is fetched and
            // appended before publishing; with 25 the list is published at once.
            if (liveCount == 0 || liveCount <= 10) {
                requestFollowList()
            } else {
                publishItems()
            }
            AppMethodBeat.o(50693);
        }
        AppMethodBeat.o(50701);
    }

    fun loadMore() {
        AppMethodBeat.i(50702);
        isRefreshing = false
        // Uses the anchorId left by the previous response and, unlike refresh, neither clears
        // items nor adds a section header.
        requestLiveHome { liveHome ->
            AppMethodBeat.i(50699);
            appendRoomItems(liveHome)
            publishItems()
            AppMethodBeat.o(50699);
        }
        AppMethodBeat.o(50702);
    }

    private fun requestLiveHome(onSuccess: (LiveHomeInfo?) -> Unit) {
        AppMethodBeat.i(50703);
        addDisposable(
            LiveApiNew
                .fetchLiveHome(1, pageNum, anchorId, pageSize, liveListType, HomeRepository.getInstance().positionX, HomeRepository.getInstance().positionY)
                .subscribeWith(object : XxqResultSubscriber<LiveHomeInfo?>() {
                    override fun onSuccesses(liveHome: LiveHomeInfo?) {
                        AppMethodBeat.i(50689);
                        handleSuccess(liveHome)
                        AppMethodBeat.o(50689);
                    }

                    private fun handleSuccess(liveHome: LiveHomeInfo?) {
                        AppMethodBeat.i(50688);
                        super.onSuccesses(liveHome)
                        // Checked before anchorId is overwritten below, so it refers to the
                        // request just made; liveCount must be set before onSuccess runs, because
                        // addLiveSection puts it in the header title.
                        if (isFirstPage) {
                            liveCount = liveHome?.count ?: 0
                        }
                        // A null anchor falls back to "0", which makes the next request count as a
                        // first page again.
                        anchorId = liveHome?.anchor ?: "0"
                        // A null end counts as the end, so hasMore becomes false.
                        hasMore = !(liveHome?.end ?: true)
                        onSuccess(liveHome)
                        AppMethodBeat.o(50688);
                    }

                    override fun onFailure(code: String?, msg: String?) {
                        AppMethodBeat.i(50690);
                        super.onFailure(code, msg)
                        // On a failed refresh anchorId is still "0", so requestFollowList still
                        // builds and publishes the popular section; a failed loadMore republishes
                        // what is already loaded.
                        loadOrPublish()
                        reportLoadFailure(msg)
                        AppMethodBeat.o(50690);
                    }

                    override fun onError(e: Throwable) {
                        AppMethodBeat.i(50691);
                        super.onError(e)
                        loadOrPublish()
                        reportLoadError(e)
                        AppMethodBeat.o(50691);
                    }
                })
        )
        AppMethodBeat.o(50703);
    }

    private fun addLiveSection(liveHome: LiveHomeInfo?) {
        AppMethodBeat.i(50704);
        val itemInfo = HomeItemInfo()
        itemInfo.title = "正在直播 " + "(" + liveCount + ")"
        // The header's position holds how many rooms this response returned, not an index.
        itemInfo.position = liveHome?.list?.size ?: 0
        itemInfo.subtitle = followSubheading
        itemInfo.itemType = 105//标题
        items.add(itemInfo)
        // An empty list adds a type 104 placeholder row; a null list adds neither placeholder nor
        // rooms, leaving only the header.
        if (liveHome?.list?.isEmpty() == true) {
            val emptyItem = HomeItemInfo()
            emptyItem.itemType = 104
            items.add(emptyItem)
        } else {
            appendRoomItems(liveHome)
        }
        AppMethodBeat.o(50704);
    }

    private fun appendRoomItems(liveHome: LiveHomeInfo?) {
        AppMethodBeat.i(50705);
        liveHome?.list?.let {
            for (room in it) {
                val item = HomeItemInfo()
                item.itemType = 101//展示item
                item.roomInfo = room
                // Subtitle "1" tags rooms from the paged live list; appendPopularSection uses "2"
                // for its rooms.
                item.subtitle = "1"
                items.add(item)
            }
        }
        AppMethodBeat.o(50705);
    }

    fun publishItems() {
        AppMethodBeat.i(50706);
        itemsLiveData.value = items
        AppMethodBeat.o(50706);
    }

    private fun loadOrPublish() {
        AppMethodBeat.i(50707);
        if (isFirstPage) {
            requestFollowList()
        } else {
            publishItems()
        }
        AppMethodBeat.o(50707);
    }

    private fun requestFollowList() {
        AppMethodBeat.i(50708);
        addDisposable(
            LiveApiNew
                .fetchLiveHome(1, 2, "0", 6, 102, HomeRepository.getInstance().positionX, HomeRepository.getInstance().positionY)
                .subscribeWith(object : XxqResultSubscriber<LiveHomeInfo?>() {
                    override fun onSuccesses(liveHome: LiveHomeInfo?) {
                        AppMethodBeat.i(50695);
                        handleSuccess(liveHome)
                        AppMethodBeat.o(50695);
                    }

                    private fun handleSuccess(liveHome: LiveHomeInfo?) {
                        AppMethodBeat.i(50694);
                        super.onSuccesses(liveHome)
                        if (liveHome != null) {
                            appendPopularSection(liveHome)
                        }
                        // Publishes whether or not a body arrived; the failure and error handlers
                        // publish too, so each completion of this request ends in one publishItems
                        // call.
                        publishItems()
                        AppMethodBeat.o(50694);
                    }

                    override fun onFailure(code: String?, msg: String?) {
                        AppMethodBeat.i(50696);
                        super.onFailure(code, msg)
                        publishItems()
                        reportLoadFailure(msg)
                        AppMethodBeat.o(50696);
                    }

                    override fun onError(e: Throwable) {
                        AppMethodBeat.i(50697);
                        super.onError(e)
                        publishItems()
                        reportLoadError(e)
                        AppMethodBeat.o(50697);
                    }
                })
        )
        AppMethodBeat.o(50708);
    }

    private fun appendPopularSection(liveHome: LiveHomeInfo) {
        AppMethodBeat.i(50709);
        // With no popular rooms nothing is added, not even the header.
        if (liveHome.list.isNotEmpty()) {
            val sectionItem = HomeItemInfo()
            sectionItem.title = "大家都在看"
            sectionItem.itemType = 105 // section header
            sectionItem.subtitle = hotSubheading
            items.add(sectionItem)
            for (room in liveHome.list) {
                val item = HomeItemInfo()
                item.itemType = 101//展示item
                item.roomInfo = room
                item.subtitle = "2"
                items.add(item)
            }
        }
        AppMethodBeat.o(50709);
    }

    private fun reportLoadFailure(msg: String?) {
        AppMethodBeat.i(50710);
        Soraka.logError(
            "HOME",
            "HOME_FAILED",
            "XXQ:首页加载失败",
            msg
        )
        AppMethodBeat.o(50710);
    }

    private fun reportLoadError(e: Throwable) {
        AppMethodBeat.i(50711);
        Soraka.logError(
            "HOME",
            "HOME_FAILED",
            "XXQ:首页加载失败",
            ExceptionUtils.getStackTrace(e)
        )
        AppMethodBeat.o(50711);
    }

    val isStale: Boolean
        get() {
            AppMethodBeat.i(50712);
            // Whole minutes by integer division: 179 s gives 2 and is not stale, 180 s gives 3 and
            // is stale.
            val elapsedMinutes = (System.currentTimeMillis() - lastRefreshTime) / 1000 / 60
            val stale = elapsedMinutes >= 3
            AppMethodBeat.o(50712);
            return stale
        }
    val isFirstPage: Boolean
        get() {
            AppMethodBeat.i(50700);
            val firstPage = anchorId == "0"
            AppMethodBeat.o(50700);
            return firstPage
        }

}
