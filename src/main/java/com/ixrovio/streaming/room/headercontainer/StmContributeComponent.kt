/*
 * Shows the live room's weekly contribute total, a notice entry, an annual activity rank strip and
 * a grab-headlines strip, all inside a view stub that is inflated on first use. onCreate fills the
 * total first, so the stub is inflated and the child views are looked up before any network result
 * needs them. It then fetches the headlines and, when the config switch is on, starts polling the
 * rank. Each rank poll re-posts the same runnable on a shared handler, with a delay taken from the
 * last response. Room messages later update the total and the headlines, and onDestroy cancels the
 * pending poll and drops the view references.
 */
package com.ixrovio.streaming.room.headercontainer

import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import com.jakewharton.rxbinding2.view.RxView
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.CRoomContributeMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.GiftRewardMessage
import com.ixrovio.baselive.im.msg.GrabHeadLinesInfo
import com.ixrovio.baselive.im.msg.GrabHeadlinesRefreshMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew
import com.ixrovio.live.liveroom.common.data.bean.AnnualActivityInfo
import com.ixrovio.streaming.room.container.headercontainer.toppanel.view.NoticePopupwindow
import com.ixrovio.live.liveroom.headercontainer.secondarytoppanel.activites.ActiveListRankView
import com.ixrovio.live.liveroom.headercontainer.secondarytoppanel.headlines.GrabHeadLinesView
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.network.XxqResultSubscriber
import com.ixrovio.streaming.room.StmComponent
import com.mivomex.common.util.ConvertUtils
import com.mivomex.common.util.ResourceUtil
import com.velvatra.configservice.ConfigService
import com.velvatra.tracker.YppTracker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

class StmContributeComponent : StmComponent() {
    /**
     * Carries the delayed rank polls; task is the only runnable posted here, so
     * removeCallbacks(task) cancels any pending poll.
     */
    private val refreshAnnualActiveRankHandler: Handler by lazy { Handler() }
    private var tvNotice: View? = null
    private var contributeView: LinearLayoutCompat? = null
    private var contributeLayout: LinearLayout? = null
    private var tvContribute: TextView? = null
    private var noticePopupWindow: NoticePopupwindow? = null
    private var activityRank: ActiveListRankView? = null
    private var grabHeadLines: GrabHeadLinesView? = null
    /**
     * Makes sure the rank exposure is tracked at most once for each component instance, even
     * though every poll with a list renders the rank again.
     */
    private var isExposeTracker = false
    private val task = Runnable { getActivityRankInfo() }

    /**
     * Poll interval in milliseconds. It stays 0 until a response with a list arrives, and while it
     * is 0 no further poll is scheduled.
     */
    private var delayTimes = 0L

    override fun onCreate() {
        super.onCreate()

        updateContribute(LiveRepository.instance.weekTotalReward)

        // With the switch off (the default), the first fetch never runs, so the rank is never
        // polled.
        if (ConfigService.getInstance().getBoolean("annualRankSwitch", false)) {
            getActivityRankInfo()
        }
        getGrabHeadLinesInfo()
    }

    private fun getActivityRankInfo() {
        val liveRoomId = LiveRepository.instance.liveRoomId
        // Returning here schedules nothing, so polling stops for good while the room id is empty.
        if (TextUtils.isEmpty(liveRoomId)) return

        (LiveApi.getAnnualActivityInfo(liveRoomId)
            .subscribeWith(object : ApiSubscriber<AnnualActivityInfo>() {

                override fun onData(data: AnnualActivityInfo?) {
                    super.onData(data)
                    // A null response keeps the previous interval, so polling only resumes here if
                    // an earlier response already set delayTimes.
                    if (data == null) {
                        activityRank?.visibility = View.GONE
                        scheduleNextRefresh()
                        return
                    }
                    // An ended activity hides the rank, cancels the pending poll and schedules no
                    // new one, which ends polling.
                    if (data.isEnd) {
                        activityRank?.visibility = View.GONE
                        refreshAnnualActiveRankHandler.removeCallbacks(task)
                    } else {
                        renderRank(data)
                    }
                }

                override fun onFailure(t: Throwable?) {
                    super.onFailure(t)
                    scheduleNextRefresh()
                }

                private fun renderRank(data: AnnualActivityInfo) {
                    val list = data.list
                    if (list.isNullOrEmpty()) {
                        activityRank?.visibility = View.GONE
                        // frequency is multiplied into milliseconds for postDelayed; for example,
                        // frequency 30 gives 30000, so the next poll runs 30 seconds later.
                        delayTimes = data.frequency * 1000L
                        scheduleNextRefresh()
                        return
                    }
                    activityRank?.visibility = View.VISIBLE
                    activityRank?.updateData(list)
                    rankExposeTrack()
                    delayTimes = data.frequency * 1000L
                    scheduleNextRefresh()
                }

                // Shared by the null, failure, empty and success paths, so every poll goes through
                // this one zero check.
                private fun scheduleNextRefresh() {
                    if (delayTimes == 0L) {
                        return
                    }
                    refreshAnnualActiveRankHandler.postDelayed(task, delayTimes)
                }
            })).addToComposite()
    }

    private fun getGrabHeadLinesInfo() {
        val anchorUid = LiveRepository.instance.anchorUid
        (LiveApiNew.fetchGrabHeadLines(anchorUid)
            .subscribeWith(object : XxqResultSubscriber<List<GrabHeadLinesInfo>>() {
                override fun onSuccesses(list: List<GrabHeadLinesInfo>) {
                    handleGrabHeadLines(list)
                }

                protected fun handleGrabHeadLines(list: List<GrabHeadLinesInfo>) {
                    super.onSuccesses(list)
                    refreshGrabHeadLinesView(list)
                }
            })).addToComposite()
    }

    private fun rankExposeTrack() {
        if (!isExposeTracker) {
            YppTracker.trackPage(
                "ElementId-3D72342D",
                "PageId-H89A69BG",
                null
            )
            isExposeTracker = true
        }
    }

    override fun onChangeOrientation(isVertical: Boolean) {
        contributeView?.isVisible = isVertical
    }

    override fun onDestroy() {
        super.onDestroy()
        refreshAnnualActiveRankHandler.removeCallbacks(task)
        activityRank?.stopScroll()
        activityRank = null
        contributeView = null
        contributeLayout = null
        tvNotice = null
        tvContribute = null
        noticePopupWindow = null
        grabHeadLines?.stopScrollAndCancel()
        grabHeadLines = null
    }

    override fun onReceiveEvent(event: LiveEvent) {
        when (event) {
            is LiveEvent.NoticeUpdateEvent -> noticePopupWindow?.refresh()
        }
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        when (message) {
            is GiftRewardMessage -> onRewardComing(message)
            is CRoomContributeMessage -> onContributeUpdate(message)
            is GrabHeadlinesRefreshMessage -> {
                // Either refetches the full list from the API or renders the list carried in the
                // message itself.
                if (message.needRefreshApi()) {
                    getGrabHeadLinesInfo()
                } else {
                    refreshGrabHeadLinesView(message.competitionEntranceList)
                }
            }
        }
    }

    private fun onRewardComing(rewardMessage: GiftRewardMessage) {
        runOnUiThread { updateContribute(rewardMessage.weekTotalCount) }
    }

    private fun onContributeUpdate(contributeMessage: CRoomContributeMessage) {
        runOnUiThread { updateContribute(contributeMessage.weekTotalCount) }
    }

    /**
     * Posting through the view's own queue keeps the update on the UI thread. If the view was
     * never inflated or has been released, the update is dropped.
     */
    private fun refreshGrabHeadLinesView(list: List<GrabHeadLinesInfo>?) {
        grabHeadLines?.post {
            if (list.isNullOrEmpty()) {
                grabHeadLines?.isVisible = false
            } else {
                grabHeadLines?.setData(list)
                grabHeadLines?.isVisible = true
            }
        }
    }

    /**
     * On the first call, inflates the stub, caches the child views and attaches click handlers.
     * Later calls only refresh the text and visibility.
     */
    private fun updateContribute(contribute: Long) {
        if (contributeView == null) {
            // If the stub cannot be found or inflated, the method returns before touching any
            // child view, and the next call tries again.
            contributeView =
                (getView<ViewStub>(R.id.contributeViewStub))?.inflate() as LinearLayoutCompat?
                    ?: return
            tvContribute = contributeView?.findViewById(R.id.tvContribute)
            contributeLayout = contributeView?.findViewById(R.id.contributeLayout)
            tvNotice = contributeView?.findViewById(R.id.tvShowNotice)
            activityRank = contributeView?.findViewById(R.id.activeRank)
            grabHeadLines = contributeView?.findViewById(R.id.grabHeadLines)
            // throttleFirst keeps only the first click in each one-second window, so a fast double
            // tap posts one ContributeClickEvent.
            RxView.clicks(contributeLayout!!).throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy {
                    postEvent(LiveEvent.ContributeClickEvent)
                    // The tracked event differs depending on whether the repository is
                    // initialized; only the second branch attaches the anchor uid.
                    if (LiveRepository.instance.isInitialized()) {
                        YppTracker.trackPage(
                            "ElementId-6C78AH79",
                            "PageId-4D5DFHCC",
                            null
                        )
                    } else {
                        YppTracker.trackPage(
                            "ElementId-GC765E2G", "PageId-H89A69BG",
                            "anchorId", LiveRepository.instance.anchorUid
                        )
                    }
                }.addToComposite()
            RxView.clicks(tvNotice!!).throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy { showNoticePopup(tvNotice!!) }.addToComposite()
        }
        tvContribute?.text = ResourceUtil.getString(
            R.string.live_contribute_list_text,
            ConvertUtils.getMoney(contribute, "0")
        )
        // Uses the same rule as onChangeOrientation, so the area is shown only in vertical
        // orientation.
        contributeView?.visibility = if (isVertical()) View.VISIBLE else View.GONE
        showNotice()
    }

    private fun showNotice() {
        tvNotice?.visibility = View.VISIBLE
    }

    private fun showNoticePopup(target: View) {
        val location = IntArray(2)
        // 获得当前视图在整个屏幕中的绝对坐标
        target.getLocationOnScreen(location)
        val xPos = location[0]
        // A new popup is created on every click and replaces the stored reference, and it is
        // anchored at the target's horizontal screen position.
        noticePopupWindow = NoticePopupwindow(target.context, xPos.toFloat())
        noticePopupWindow?.show(target)
    }
}
