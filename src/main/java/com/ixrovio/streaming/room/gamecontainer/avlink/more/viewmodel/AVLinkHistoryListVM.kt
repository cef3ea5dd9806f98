/*
 * Pages the link history 20 entries at a time and interleaves day-label rows into each page before
 * it reaches the paging base class. A label row is an empty AVLinkHistory with only timeLine set.
 * It goes before any entry that starts a new day compared with the entry shown just before it. For
 * the first entry of a load-more page, that earlier entry is the last row of the list already
 * loaded in dataList. addToBlackList and removeFromBlackList each send one per-user request, and
 * on success each reloads from the first page.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.more.viewmodel

import android.app.Application
import android.text.TextUtils
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.common.tools.StmDateUtils
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.AVLinkHistory
import com.ixrovio.streaming.data.bean.AVLinkHistoryPageResult
import com.mivomex.common.util.DateUtil
import com.elralix.net.lift.RxSchedulers
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.paginglist.viewmodel.BasePageResultViewModel
import io.reactivex.Flowable
import io.reactivex.functions.Function

class AVLinkHistoryListVM(application: Application) : BasePageResultViewModel<AVLinkHistoryPageResult, AVLinkHistory>(application) {

    init {
        AppMethodBeat.i(40397)
        AppMethodBeat.o(40397)
    }

    /**
     * Uses the same rule as the blacklist: an empty anchor for a refresh or when no result exists
     * yet, otherwise the last result's anchor.
     */
    override fun getAnchor(isLoadMore: Boolean): String? {
        AppMethodBeat.i(40393)
        if (resultLiveData.value == null) {
            AppMethodBeat.o(40393)
            return ""
        }
        val anchor = if (isLoadMore) resultLiveData.value!!.anchor else ""
        AppMethodBeat.o(40393)
        return anchor
    }

    override fun requestData(isLoadMore: Boolean): Flowable<AVLinkHistoryPageResult> {
        AppMethodBeat.i(40394)
        // A null anchor is sent as an empty string. The map step below rewrites result.list, so
        // the rows handed on already contain the label rows.
        val request = StreamApi.getLinkHistoryPage(getAnchor(isLoadMore) ?: "", 20)
                .compose(RxSchedulers.ioToMain<AVLinkHistoryPageResult>())
                .map(Function<AVLinkHistoryPageResult, AVLinkHistoryPageResult> { result ->
                    AppMethodBeat.i(40391)
                    AppMethodBeat.i(40392)
                    // Builds a new list holding the label rows and the original entries in order.
                    // A page with a null list ends up with an empty list.
                    var tempList = ArrayList<AVLinkHistory>()

                    result.list?.run {
                        for ((i, linkHistoryBean) in this.withIndex()) {

                            // Treats an empty or "0" anchor as the first page. There, the first
                            // entry always gets a label, because nothing comes before it.
                            if ((TextUtils.isEmpty(getAnchor(isLoadMore)) || "0" == getAnchor(isLoadMore)) && i == 0) {
                                val linkHistory = AVLinkHistory().apply { this.timeLine = DateUtil.formatShortDayLabel(linkHistoryBean.startTime) }
                                tempList.add(linkHistory)
                            } else {
                                //加当前时间label
                                var isSameOneDay =
                                        if (i == 0) {
                                            // On a load-more page, the first entry is compared
                                            // with the last row already loaded. If nothing has
                                            // been loaded yet, the result is false, so a label is
                                            // added.
                                            if (this@AVLinkHistoryListVM.dataList.size != 0) {
                                                // If either startTime is null, the let chain yields
                                                // null. Null counts as not the same day, so a label
                                                // is inserted.
                                                this@AVLinkHistoryListVM.dataList[this@AVLinkHistoryListVM.dataList.size - 1].startTime?.let { previousTime ->
                                                    linkHistoryBean.startTime?.let { currentTime ->
                                                        StmDateUtils.isWithinOneDay(currentTime, previousTime)
                                                    }
                                                }
                                            } else {
                                                false
                                            }
                                        } else {
                                            // Later entries are compared with the entry just
                                            // before them on the same page, using
                                            // StmDateUtils.isWithinOneDay.
                                            this@run[i - 1].startTime?.let { previousTime ->
                                                linkHistoryBean.startTime?.let { currentTime ->
                                                    StmDateUtils.isWithinOneDay(currentTime, previousTime)
                                                }
                                            }
                                        }

                                // Example: a first page with entries on day A, day A and day B
                                // becomes label A, entry, entry, label B, entry.
                                if (isSameOneDay != true) {
                                    val linkHistory = AVLinkHistory().apply { this.timeLine = DateUtil.formatShortDayLabel(linkHistoryBean.startTime) }
                                    tempList.add(linkHistory)
                                }
                            }
                            // Every original entry is kept, after its label if it has one.
                            tempList.add(linkHistoryBean)
                        }
                    }
                    // Replaces the page's entries with the labelled list and returns the same
                    // result object.
                    result.list = tempList
                    AppMethodBeat.o(40392)

                    AppMethodBeat.o(40391)
                    result
                })
        AppMethodBeat.o(40394)
        return request
    }

    /**
     * Calls StreamApi.sendLinkInvite with the uid and startTime. On success it shows the blocked
     * toast and reloads page one, so the labels are rebuilt from scratch. A failure changes
     * nothing.
     */
    fun addToBlackList(targetUid: String, startTime: Long, position: Int) {
        AppMethodBeat.i(40395)
        addDisposable(StreamApi.sendLinkInvite(targetUid, startTime)
                .subscribeWith(object : ApiSubscriber<Boolean?>() {
                    override fun onData(data: Boolean?) {
                        AppMethodBeat.i(40386)
                        onAddSuccess(data)
                        AppMethodBeat.o(40386)
                    }

                    private fun onAddSuccess(data: Boolean?) {
                        AppMethodBeat.i(40385)
                        LuxToast.showIconToast("已拉黑")
                        loadData(false)
                        AppMethodBeat.o(40385)
                    }

                    override fun onFailure(error: Throwable) {
                        AppMethodBeat.i(40387)
                        AppMethodBeat.o(40387)
                    }
                }))
        AppMethodBeat.o(40395)
    }

    /**
     * Works like AVLinkBlackListVM.removeFromBlackList: it calls queryLinkUser for the uid, then
     * shows the unblocked toast and reloads page one on any reply.
     */
    fun removeFromBlackList(targetUid: String, position: Int) {
        AppMethodBeat.i(40396)
        addDisposable(StreamApi.queryLinkUser(targetUid)
                .subscribeWith(object : ApiSubscriber<Boolean?>() {
                    override fun onData(data: Boolean?) {
                        AppMethodBeat.i(40389)
                        onRemoveSuccess(data)
                        AppMethodBeat.o(40389)
                    }

                    private fun onRemoveSuccess(data: Boolean?) {
                        AppMethodBeat.i(40388)
                        LuxToast.showIconToast("已取消连麦拉黑")
                        loadData(false)
                        AppMethodBeat.o(40388)
                    }

                    override fun onFailure(error: Throwable) {
                        AppMethodBeat.i(40390)
                        AppMethodBeat.o(40390)
                    }
                })
        )
        AppMethodBeat.o(40396)
    }
}
