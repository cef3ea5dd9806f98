/*
 * Runs a side drawer of recommended live rooms inside the live room screen. setup wires the
 * drawer, the slide list and the ViewPager, then fetches the first page. refreshData and
 * loadMoreData page through the list with the anchor and last room id that each response leaves
 * behind. Room refresh callbacks update a lazily inflated entry button and, when the room is not
 * live, schedule an automatic open after a countdown. Opening and closing the drawer post
 * swipe-enable events, exposures seen while it is closed are held in cacheList until the next
 * open, and bus events can open or close it.
 */
package com.ixrovio.live.liveroom.headercontainer.recommendmore

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.jakewharton.rxbinding2.view.RxView
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.activitycontainer.activityparts.view.PartsView
import com.ixrovio.live.liveroom.chatcontainer.sendmessage.ChatSendInputView
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.LiveRoomMore
import com.ixrovio.live.liveroom.common.data.bean.LiveRoomMoreItem
import com.ixrovio.live.liveroom.gamecontainer.adventure.AdventureApplyDialog
import com.ixrovio.live.liveroom.gamecontainer.adventure.AdventureDicingDialog
import com.ixrovio.live.liveroom.gamecontainer.strawberry.StrawberryApplyDialog
import com.ixrovio.live.liveroom.gamecontainer.strawberry.StrawberryShootDialog
import com.ixrovio.live.liveroom.headercontainer.recommendmore.drawer.LiveDrawerLayout
import com.ixrovio.live.liveroom.headercontainer.recommendmore.helper.DetainJudge
import com.ixrovio.live.liveroom.headercontainer.recommendmore.slide.RecommendMoreSlideView
import com.ixrovio.live.liveroom.headercontainer.toppanel.LeftScrollRecyclerView
import com.ixrovio.live.liveroom.pendantcontainer.redpacket.view.GoBangWidgetView
import com.ixrovio.network.ApiSubscriber
import com.mivomex.common.SimpleSubscriber
import com.velvatra.tracker.YppTracker

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

import java.util.HashSet
import java.util.concurrent.TimeUnit

class XYZRecommendMoreComponent : BaseComponent() {

    /**
     * Filled once in the init block at the end of the class. onReceiveEvent checks membership by
     * exact Class object, so subclasses of these dialogs do not match and do not close the drawer.
     */
    private val closeDialogSet: HashSet<Class<*>>

    // UI
    /** 主滑动布局 */
    private lateinit var recommendMoreDrawer: LiveDrawerLayout
    /** 侧边抽屉滑动布局 */
    private lateinit var recommendMoreSlideView: RecommendMoreSlideView
    // 竖屏时显示的入口
    private var typeMoreView: View? = null
    /**
     * Stays null until updateMoreClickView inflates the stub, so the label update there does
     * nothing if the stub is missing from the layout.
     */
    private var typeMoreTextView: TextView? = null

    // Data
    /** 加载更多用的锚点 */
    private var anchor = ""
    /**
     * Starts at 1, so onChangeOrientation treats the pager as being on page 1 until onPageSelected
     * reports a page; the drawer may only be enabled on page 1 in portrait.
     */
    private var pagePosition = 1 //viewpager index
    /** 末尾房间id */
    private var itemEndLiveRoomId: String? = null
    /** 刷新后确认为直播中时为true，此时不自动打开 */
    private var doubleCheckLiving = false

    /**
     * Exposure maps collected while the drawer is closed. onDrawerOpened reports each of them and
     * then clears the list, so each buffered entry is sent once; the same room exposed twice while
     * closed is buffered twice.
     */
    private val cacheList = ArrayList<MutableMap<String, String>>()

    /**
     * Set by updateMoreClickView to "3" when not living, "2" for playback and "1" otherwise, then
     * sent with each entry click. It is empty until the first room refresh reaches that method.
     */
    private var status = ""

    /**
     * Both views are fetched with !!, so setup throws if the layout lacks rootGesture or
     * recommendMoreSlideView. The initial fetch runs last, after the listeners are attached.
     */
    override fun setup(rootView: ViewGroup) {
        super.setup(rootView)
        // 初始化时间记录
        DetainJudge.setInitTime(System.currentTimeMillis())

        recommendMoreDrawer = getView<LiveDrawerLayout>(R.id.rootGesture)!!
        recommendMoreDrawer.apply {
            addIgnoreViewClass(PartsView::class.java)
            addIgnoreViewClass(LeftScrollRecyclerView::class.java)
            addIgnoreViewClass(ChatSendInputView::class.java)
            addIgnoreViewClass(GoBangWidgetView::class.java)
            setOnDrawerListener(object : LiveDrawerLayout.OnDrawerListener {
                override fun onDrawerSlide(dragOffset: Float) {
                }

                override fun onDrawerClosed() {
                    // Closing turns the outer swipe back on. Opening turns it off, so only one
                    // gesture layer reacts at a time.
                    switchSwipeLayout(true)
                }

                override fun onDrawerOpened() {
                    // Buffered exposures are flushed before the open itself is tracked, and the
                    // buffer is cleared so they are not sent again on the next open.
                    for (map in cacheList) {
                        YppTracker.trackPage("ElementId-73G59GDG", "PageId-H89A69BG", map)
                    }
                    cacheList.clear()
                    switchSwipeLayout(false)
                    YppTracker.trackPage("ElementId-74A6CHFC", "PageId-H89A69BG", "anchorId", LiveRepository.get().anchorUid)

                }
            })
        }

        recommendMoreSlideView = getView<RecommendMoreSlideView>(R.id.recommendMoreSlideView)!!


        // Visibility is fixed here from the orientation at setup time; onChangeOrientation keeps
        // it in step afterwards.
        recommendMoreSlideView.setVisibility(if (isVertical) View.VISIBLE else View.GONE)
        recommendMoreSlideView.setOnSlideListener(object : RecommendMoreSlideView.OnSlideListener {
            override fun onEmptyClick() {
                closeSlide()
            }

            override fun onRoomSelected(item: LiveRoomMoreItem) {
                val scheme = item.scheme
                // With a null scheme nothing happens: no navigation and no click tracking.
                if (null != scheme) {
                    LiveRepository.get().setNotifying(true)
                    ARouter.getInstance().build(scheme).navigation()

                    val map = HashMap<String, String>()
                    map["trackInfo"] = item.recTrackInfo
                    map["targetanchorId"] = item.anchorUid
                    map["categoryId"] = item.topCategoryId
                    map["anchorId"] = LiveRepository.get().anchorUid
                    map["liveRoomType"] = LiveRepository.get().liveTypeEnum.typeId.toString()
                    map["roomId"] = LiveRepository.get().liveRoomId
                    YppTracker.trackPage("ElementId-GCHB99C3", "PageId-H89A69BG", map)

                }
            }

            override fun onItemExposed(item: LiveRoomMoreItem) {
                val map = HashMap<String, String>()
                map["trackInfo"] = item.recTrackInfo
                map["targetanchorId"] = item.anchorUid
                map["categoryId"] = item.topCategoryId
                map["anchorId"] = LiveRepository.get().anchorUid
                map["liveRoomType"] = LiveRepository.get().liveTypeEnum.typeId.toString()
                map["roomId"] = LiveRepository.get().liveRoomId

                // The exposure is reported at once only while the drawer is open. Otherwise the
                // map waits in cacheList for onDrawerOpened.
                if (recommendMoreDrawer.isDrawerOpened()) {
                    YppTracker.trackPage("ElementId-73G59GDG", "PageId-H89A69BG", map)
                } else {
                    cacheList.add(map)
                }
            }

            override fun onLoadMore() {
                loadMoreData()
                YppTracker.trackPage("ElementId-8934595H", "PageId-H89A69BG", "anchorId", LiveRepository.get().anchorUid)
            }

            override fun onRefreshRequested() {
                refreshData()
                YppTracker.trackPage("ElementId-F599A42D", "PageId-H89A69BG", "anchorId", LiveRepository.get().anchorUid)

            }
        })

        getView<ViewPager>(R.id.vpContent)?.apply {
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(pos: Int, posOffset: Float, posOffsetPix: Int) {
                }

                override fun onPageSelected(pos: Int) {
                    // Example: swiping to page 0 disables the drawer. Page 1 enables it only in
                    // portrait, and the same rule is reapplied on rotation.
                    recommendMoreDrawer.getDrawerInfo().setDrawerEnable(pos == 1 && isVertical)
                    pagePosition = pos
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }

        refreshData()
    }

    override fun onChangeOrientation(vertical: Boolean) {
        typeMoreView?.setVisibility(if (vertical) View.VISIBLE else View.GONE)
        // Uses the last page index recorded by onPageSelected, so rotating back to portrait on
        // page 1 enables the drawer again.
        recommendMoreDrawer.getDrawerInfo().setDrawerEnable(pagePosition == 1 && vertical)
        if (vertical) {
            recommendMoreSlideView.setVisibility(View.VISIBLE)
        } else {
            recommendMoreSlideView.setVisibility(View.GONE)
        }
    }

    override fun onRoomEnter(type: WhereType) {
    }

    override fun onRoomExit(type: WhereType) {
    }

    /**
     * INIT, RESTORE and SWITCH relabel the entry and mark the current room in the list. TURN
     * labels it as living without a countdown. CLOSE always schedules an auto-open, gated only by
     * the keyboard check. Other types are ignored.
     */
    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        when (type) {
            RefreshType.INIT,
            RefreshType.RESTORE,
            RefreshType.SWITCH -> {
                updateMoreClickView(LiveRepository.get().isLiving())
                recommendMoreSlideView.setCurrentRoom(LiveRepository.get().liveRoomId)
                // 下播时，自动弹出
                if (!LiveRepository.get().isLiving()) {
                    // Cleared before scheduling. A later refresh of these types that finds the
                    // room living sets it to true, and the pending callback then skips opening.
                    // Example: a SWITCH to an offline room at 0 ms, then one to a live room at
                    // 1000 ms, means nothing opens at about 3050 ms.
                    doubleCheckLiving = false
                    autoOpenSlide(3000L) {
                        if (!doubleCheckLiving && isAutoEnable()) {
                            openSlide()
                        }
                    }
                } else {
                    doubleCheckLiving = true
                }
            }
            RefreshType.TURN -> updateMoreClickView(true)
            RefreshType.CLOSE -> {
                updateMoreClickView(false)
                autoOpenSlide(3000L) {
                    if (isAutoEnable()) {
                        openSlide()
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onRoomReset(type: WhereType) {
        typeMoreView?.setVisibility(if (isVertical) View.VISIBLE else View.GONE)
    }

    override fun onReceiveEvent(event: LiveEvent) {
        if (event is LiveEvent.RecommendMoreEvent) {
            if (event.isOpen) {
                openSlide()
            } else {
                closeSlide()
            }
        } else if (event is LiveEvent.ShowDialogOrViewEvent) {
            // Only the four dialog classes added in init close the drawer; any other dialog or
            // view event leaves it as is.
            if (closeDialogSet.contains(event.clz)) {
                closeSlide()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Records the show time against the init time set at the start of setup. The entry view
        // reference is then dropped.
        DetainJudge.recordShowTime(System.currentTimeMillis())
        typeMoreView = null
    }

    /**
     * 更新类型更多按钮
     */
    private fun updateMoreClickView(isLiving: Boolean) {
        // A ViewStub can be inflated only once, so inflation and the click binding happen on the
        // first call, and later calls only relabel the existing view.
        if (typeMoreView == null) {
            typeMoreView = getView<ViewStub>(R.id.recommendMoreViewStub)?.inflate()
            typeMoreView?.run {
                IconFontUtils.applyIconFontWithResId(findViewById<TextView>(R.id.recommendMoreIcon), R.string.llux_xe64f)
                typeMoreTextView = findViewById<TextView>(R.id.recommendMoreText)
                typeMoreTextView?.setVisibility(View.VISIBLE)
                RxView.clicks(this)
                        .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .subscribeBy {
                            openSlide()

                            val map: MutableMap<String, String> = HashMap()
                            map["status"] = status
                            map["anchorId"] = LiveRepository.get().anchorUid
                            YppTracker.trackPage("ElementId-2B6H3HG5", "PageId-H89A69BG", map)
                        }
            }
        }
        (typeMoreTextView)?.run {
            if (!isLiving) {
                setVisibility(View.VISIBLE)
                setText(R.string.live_recommend_type_relax)
                status = "3"
            } else {
                if (LiveRepository.get().liveTypeEnum.isPlayBack()) {
                    setVisibility(View.VISIBLE)
                    setText(R.string.live_recommend_type_replay)
                    status = "2"
                } else {
                    setVisibility(View.VISIBLE)
                    setText(R.string.live_recommend_type_normal)
                    status = "1"
                }
            }
        }
    }

    /**
     * 是否自动弹出生效
     */
    private fun isAutoEnable(): Boolean {
        // Returns true unless acquire yields a KeyboardEvent whose visible is true. A null result
        // counts as enabled, so auto-open goes ahead when no keyboard state is known.
        return acquire(LiveEvent.KeyboardEvent::class.java)?.visible != true
    }

    /**
     * 打开列表
     */
    private fun openSlide() {
        recommendMoreDrawer.openDrawer()
    }

    /**
     * 关闭列表
     */
    private fun closeSlide() {
        recommendMoreDrawer.closeDrawer()
    }

    /**
     * 自动打开抽屉
     * @param delay 打开等待时长
     */
    private fun autoOpenSlide(delay: Long, finishCallback: () -> Unit) {
        // For a 3000 ms delay, max is 3000 / 500 + 1 = 7 ticks, starting 50 ms after subscribe and
        // then every 500 ms. The lambda turns each tick into a countdown of delay minus 500 ms per
        // tick: 3000, 2500, …, 0. The callback runs once that value is zero or less, which
        // happens only on the last tick, at about 3050 ms.
        val max = delay / 500 + 1
        // observeOn the main thread makes finishCallback, and the drawer calls it makes, run on
        // the UI thread. The success flag passed to onResult is ignored.
        addToComposite(Flowable
                .intervalRange(0, max, 50, 500, TimeUnit.MILLISECONDS)
                .map { num -> delay - num * 500 }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SimpleSubscriber<Long>() {
                    override fun onResult(success: Boolean, num: Long) {
                        if (num <= 0) {
                            finishCallback()
                        }
                    }
                }))
    }

    /**
     * 发送切换滑动可用状态的事件
     */
    private fun switchSwipeLayout(enable: Boolean) {
        // Drawer callbacks reach the outer swipe layout only through this posted event.
        postEvent(LiveEvent.SwipeEnableEvent(enable, 10))
    }

    /**
     * 刷新Room数据
     */
    private fun refreshData() {
        // A refresh always starts from an empty anchor and the current room id, with a page size
        // of 10. The anchor and last room id it stores are what loadMoreData sends next.
        addToComposite(LiveApi
                .getLiveRoomMore("", 10, LiveRepository.get().liveRoomId)
                .subscribeWith(object : ApiSubscriber<LiveRoomMore?>() {
                    override fun onData(more: LiveRoomMore?) {
                        super.onData(more)
                        recommendMoreSlideView.stopLoading()
                        more?.run {
                            this@XYZRecommendMoreComponent.anchor = this.anchor
                            if (this.list.isNotEmpty()) {
                                // An empty list leaves itemEndLiveRoomId unchanged from the
                                // earlier page, while the anchor is still overwritten.
                                itemEndLiveRoomId = this.list.last().liveRoomId
                            }
                            recommendMoreSlideView.showRecommendList(this.list, this.end, LiveRepository.get().liveRoomId)
                            // Avatars are updated only on refresh, not when more items are
                            // appended.
                            DetainJudge.updateAnchorAvatars(list)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        super.onFailure(e)
                        // Failure and success both stop the loading indicator. A null body stops
                        // it too, and leaves the list and paging state untouched.
                        recommendMoreSlideView.stopLoading()
                    }
                }))
    }

    /**
     * 加载Room数据
     */
    private fun loadMoreData() {
        addToComposite(LiveApi
                .getLiveRoomMore(anchor, 10, itemEndLiveRoomId ?: "")
                .subscribeWith(object : ApiSubscriber<LiveRoomMore?>() {
                    override fun onData(more: LiveRoomMore?) {
                        super.onData(more)
                        recommendMoreSlideView.stopLoading()
                        more?.run {
                            this@XYZRecommendMoreComponent.anchor = this.anchor
                            if (this.list.isNotEmpty()) {
                                itemEndLiveRoomId = this.list.last().liveRoomId
                            }
                            // Appends to the current list instead of replacing it. The end flag
                            // from the response is passed along with the items.
                            recommendMoreSlideView.appendRecommendList(this.list, this.end, LiveRepository.get().liveRoomId)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        super.onFailure(e)
                        recommendMoreSlideView.stopLoading()
                    }
                }))
    }

    init {
        // Capacity 4 matches the four dialog classes added below.
        closeDialogSet = HashSet<Class<*>>(4)
        closeDialogSet.add(AdventureApplyDialog::class.java)
        closeDialogSet.add(AdventureDicingDialog::class.java)
        closeDialogSet.add(StrawberryApplyDialog::class.java)
        closeDialogSet.add(StrawberryShootDialog::class.java)
    }
}
