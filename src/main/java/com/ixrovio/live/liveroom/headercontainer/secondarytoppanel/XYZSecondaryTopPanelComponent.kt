/*
 * Drives the live room's secondary top panel. It builds one of two panels from view stubs on first
 * use: for non-round rooms, a weekly gift count with a notice button, an annual activity rank and
 * a grab-headlines strip; for ROUND rooms, the current anchor, a follow button and the mic queue
 * size. Room lifecycle callbacks decide which panel is rendered and start or stop the rank
 * polling. IM messages and LiveEvents feed in new counts, headline lists and mic info. The rank
 * polls itself through a shared Handler: each response's frequency sets delayTimes, and the same
 * Runnable is reposted until the activity ends, the room closes or exits, or the component is
 * destroyed.
 */
package com.ixrovio.live.liveroom.headercontainer.secondarytoppanel

import android.annotation.SuppressLint
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.view.RxView
import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.CRoomContributeMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.GiftRewardMessage
import com.ixrovio.baselive.im.msg.GrabHeadLinesInfo
import com.ixrovio.baselive.im.msg.GrabHeadlinesRefreshMessage
import com.ixrovio.baselive.im.msg.ShufflingRoomMicroOrderChangeMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew
import com.ixrovio.live.liveroom.common.data.bean.AnnualActivityInfo
import com.ixrovio.live.liveroom.common.data.bean.RoundMicInfo
import com.ixrovio.live.liveroom.headercontainer.secondarytoppanel.activites.ActiveListRankView
import com.ixrovio.live.liveroom.headercontainer.secondarytoppanel.headlines.GrabHeadLinesView
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.network.XxqResultSubscriber
import com.mivomex.common.util.ConvertUtils
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.configservice.ConfigService
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.YppTracker

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

/**
 * View fields stay null until their stub is inflated, and every update goes through safe calls, so
 * updates made before inflation or after onDestroy touch no view.
 */
class XYZSecondaryTopPanelComponent : BaseComponent() {
    /**
     * A non-null value also marks that the contribute stub was inflated and its click listeners
     * subscribed, so updatePersonPanel does that setup once.
     */
    private var contributeView: LinearLayoutCompat? = null
    /**
     * A non-null value marks that the round-room stub was inflated and wired; updateRoundRoomPanel
     * checks it the same way.
     */
    private var shufflingView: ViewGroup? = null
    private var tvNotice: View? = null
    private var tvContribute: TextView? = null
    private var contributeLayout: LinearLayout? = null
    /**
     * Replaced on every notice tap; NoticeUpdateEvent refreshes only the most recent popup.
     */
    private var noticePopupWindow: NoticePopupwindow? = null
    private var tvMicroSeq: TextView? = null
    private var ivShufflingIcon: YppImageView? = null
    private var ivShufflingName: TextView? = null
    private var btnShufflingFollow: Button? = null

    /**
     * Looked up inside contributeView, so it stays null in ROUND rooms and every rank update then
     * skips the view.
     */
    private var activityRank: ActiveListRankView? = null// 年度活动排行

    /**
     * Also found inside contributeView, so headline data only shows in non-round rooms after
     * updatePersonPanel has inflated the stub.
     */
    private var grabHeadLines: GrabHeadLinesView? = null// 抢头条

    /**
     * Poll interval in milliseconds, set by renderRankInfo to info.frequency * 1000; for example,
     * frequency 15 gives 15000. While it is 0, scheduleNextRefresh posts nothing, so a failure or
     * empty response before the first render is not retried. Once set, it keeps its last value for
     * later retries.
     */
    private var delayTimes: Long = 0L
    /**
     * Armed on INIT/RESTORE of a non-round room and on SWITCH; rankExposeTrack consumes it, so the
     * rank exposure is tracked at most once per arming.
     */
    private var isExposeTracker = false

    /**
     * Handler() binds to the Looper of whichever thread first reads this property, and task runs
     * on that thread. The first access must therefore come from a thread that has a Looper.
     */
    private val refreshAnnualActiveRankHandler by lazy {
        AppMethodBeat.i(48836)
        val handler = Handler()
        AppMethodBeat.o(48836)
        handler
    }
    /**
     * One shared Runnable instance, so removeCallbacks(task) cancels exactly the pending rank
     * refresh before a repost or on shutdown, and timers never stack.
     */
    private val task = Runnable {
        AppMethodBeat.i(48839)
        getActivityRankInfo()
        AppMethodBeat.o(48839)
    }

    /**
     * Only hides the four views; a pending rank refresh stays scheduled until CLOSE, onRoomExit or
     * onDestroy removes it.
     */
    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(48853)
        activityRank?.setVisibility(View.GONE)
        contributeView?.setVisibility(View.GONE)
        shufflingView?.setVisibility(View.GONE)
        grabHeadLines?.setVisibility(View.GONE)
        AppMethodBeat.o(48853)
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(48854)
        AppMethodBeat.o(48854)
    }

    /**
     * INIT/RESTORE render the panel for the room type. A round room starts with null mic info, so
     * the placeholder shows until TURN or RefreshMicInfo supplies data. A non-round room is seeded
     * with the repository's weekTotalReward, and refresh=true also fetches rank and headlines.
     */
    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(48855)
        when (type) {
            RefreshType.INIT, RefreshType.RESTORE -> {
                if (roomType == RoomType.ROUND) {
                    updateRoundRoomPanel(null)
                } else {
                    updatePersonPanel(LiveRepository.instance.weekTotalReward, true)//非巡游单人房
                    isExposeTracker = true
                }
            }
            // Refetches rank and headlines without re-rendering the panel; results reach views
            // only if the contribute stub was inflated earlier.
            RefreshType.SWITCH -> {
                refreshRank()
                isExposeTracker = true
            }
            // Re-renders from the RoundMicInfo obtained through acquire; nothing happens when none
            // is available.
            RefreshType.TURN -> {
                acquire(RoundMicInfo::class.java)?.apply { updateRoundRoomPanel(this) }
            }
            // A closed round room falls back to the placeholder. Otherwise polling and scrolling
            // stop and the rank hides, while the headline strip keeps its state.
            RefreshType.CLOSE -> {
                when {
                    roomType == RoomType.ROUND -> updateRoundRoomPanel(null)
                    else -> {
                        refreshAnnualActiveRankHandler.removeCallbacks(task)
                        activityRank?.stopScroll()
                        activityRank?.setVisibility(View.GONE)// 关播后隐藏排行
                    }
                }
            }
        }
        AppMethodBeat.o(48855)
    }

    /**
     * Stops polling and scrolling but keeps visibility as it is. It passes false to
     * stopScrollAndCancel, whereas onDestroy uses that method's default argument.
     */
    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(48856)
        refreshAnnualActiveRankHandler.removeCallbacks(task)
        activityRank?.stopScroll()
        grabHeadLines?.stopScrollAndCancel(false)
        AppMethodBeat.o(48856)
    }

    /**
     * At most one of the two panels is visible, and only in portrait; updatePersonPanel and
     * updateRoundRoomPanel apply the same rule through isVertical.
     */
    override fun onChangeOrientation(isVertical: Boolean) {
        AppMethodBeat.i(48857)
        if (LiveRepository.instance.roomTypeEnum == RoomType.ROUND) {
            contributeView?.visibility = View.GONE
            shufflingView?.visibility = if (isVertical) View.VISIBLE else View.GONE
        } else {
            contributeView?.visibility = if (isVertical) View.VISIBLE else View.GONE
            shufflingView?.visibility = View.GONE
        }
        AppMethodBeat.o(48857)
    }

    override fun onDestroy() {
        AppMethodBeat.i(48858)
        super.onDestroy()
        refreshAnnualActiveRankHandler.removeCallbacks(task)
        activityRank?.stopScroll()
        grabHeadLines?.stopScrollAndCancel()
        contributeView = null
        shufflingView = null
        tvNotice = null
        tvContribute = null
        contributeLayout = null
        tvMicroSeq = null
        noticePopupWindow = null
        grabHeadLines = null
        AppMethodBeat.o(48858)
    }

    /**
     * A FollowResultEvent matters only for the current round anchor: a true status hides the
     * follow button, a false status shows it again.
     */
    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(48859)
        when (event) {
            is LiveEvent.NoticeUpdateEvent -> {
                noticePopupWindow?.refresh()
            }
            is LiveEvent.FollowResultEvent -> {
                if (event.uid == acquire(RoundMicInfo::class.java)?.anchorUid) {
                    updateFollowVisible(!event.status)
                }
            }
            is LiveEvent.RefreshMicInfo -> {
                acquire(RoundMicInfo::class.java)?.apply {
                    updateRoundRoomPanel(this)
                }
            }
        }
        AppMethodBeat.o(48859)
    }

    /**
     * Messages can arrive off the UI thread, so each branch gets onto it: through runOnUiThread,
     * or through the view post inside refreshGrabHeadLinesView. A headline message either triggers
     * a fresh API load or carries its own list.
     */
    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(48860)
        when (message) {
            is ShufflingRoomMicroOrderChangeMessage -> runOnUiThread {
                AppMethodBeat.i(48832)
                tvMicroSeq?.setText(message.roundCount.toString())
                AppMethodBeat.o(48832)
            }//麦序队列数量发生变化

            is GrabHeadlinesRefreshMessage -> {
                if (message.needRefreshApi()) {
                    getGrabHeadLinesInfo()
                } else {
                    refreshGrabHeadLinesView(message.competitionEntranceList)
                }
            }
            is GiftRewardMessage -> onRewardComing(message)//收到礼物打赏
            is CRoomContributeMessage -> onContributeUpdate(message)//有人贡献了礼物
        }
        AppMethodBeat.o(48860)
    }

    /**
     * Passes refresh=false, so each gift updates only the weekly count and never causes a network
     * rank refresh.
     */
    private fun onRewardComing(rewardMessage: GiftRewardMessage) {
        AppMethodBeat.i(48861)
        runOnUiThread {
            AppMethodBeat.i(48834)
            updatePersonPanel(rewardMessage.weekTotalCount, false)//更新本周龙虎榜礼物数
            AppMethodBeat.o(48834)
        }
        AppMethodBeat.o(48861)
    }

    /**
     * Same path as onRewardComing: the contribution message's weekly total replaces the shown
     * count with no rank refresh.
     */
    private fun onContributeUpdate(contributeMessage: CRoomContributeMessage) {
        AppMethodBeat.i(48862)
        runOnUiThread {
            AppMethodBeat.i(48830)
            updatePersonPanel(contributeMessage.weekTotalCount, false)//更新本周龙虎榜礼物数
            AppMethodBeat.o(48830)
        }
        AppMethodBeat.o(48862)
    }

    /**
     * Returns at once in ROUND rooms. On the first call it inflates the stub, looks up the child
     * views and subscribes the taps. If the stub lookup or inflation yields null, it returns with
     * contributeView still null, so the next call tries again. Every early return closes its
     * AppMethodBeat.i with a matching o.
     */
    @SuppressLint("CheckResult")
    private fun updatePersonPanel(contribute: Long, refresh: Boolean) {
        AppMethodBeat.i(48863)
        if (LiveRepository.instance.roomTypeEnum == RoomType.ROUND) {
            AppMethodBeat.o(48863)
            return
        }
        if (contributeView == null) {
            contributeView =
                    (getView(R.id.contributeViewStub) as ViewStub?)?.inflate() as LinearLayoutCompat?
                            ?: run {
                                AppMethodBeat.o(48863)
                                return
                            }
            tvContribute = contributeView?.findViewById(R.id.tvContribute)
            contributeLayout = contributeView?.findViewById(R.id.contributeLayout)
            tvNotice = contributeView?.findViewById(R.id.tvShowNotice)
            activityRank = contributeView?.findViewById(R.id.activeRank)
            grabHeadLines = contributeView?.findViewById(R.id.grabHeadLines)

            // Taps within one second of an accepted tap are dropped by throttleFirst. The returned
            // Disposable is discarded, hence the CheckResult suppression. Every tap posts
            // ContributeClickEvent; the tracked ids differ by LiveRepository.isInitialized().
            RxView.clicks(contributeLayout!!).throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribeBy(onNext = {
                AppMethodBeat.i(48841)
                postEvent(LiveEvent.ContributeClickEvent)
                if (LiveRepository.instance.isInitialized()) {
                    YppTracker.trackPage("ElementId-6C78AH79", "PageId-4D5DFHCC", null)
                } else {
                    YppTracker.trackPage("ElementId-GC765E2G", "PageId-H89A69BG", "anchorId", LiveRepository.instance.anchorUid)
                }
                AppMethodBeat.o(48841)
            })
            // Each accepted tap builds a new popup through showNoticePopup, anchored to the notice
            // view.
            RxView.clicks(tvNotice!!).throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribeBy(onNext = {
                AppMethodBeat.i(48843)
                showNoticePopup(tvNotice!!)
                AppMethodBeat.o(48843)
            })
        }
        // Recomputed on every call, not only on inflation, so later count updates still respect
        // the current orientation.
        contributeView?.visibility = if (isVertical) View.VISIBLE else View.GONE
        // The weekly total is formatted by ConvertUtils.formatNumber and inserted into the
        // live_contribute_list_text template.
        tvContribute?.text = ResourceUtil.getFormattedString(R.string.live_contribute_list_text, ConvertUtils.formatNumber(contribute, "0"))
        // Only INIT/RESTORE pass true; gift and contribute messages skip the network fetch.
        if (refresh) refreshRank()
        AppMethodBeat.o(48863)
    }

    /**
     * Mirror of updatePersonPanel for ROUND rooms: it returns in any other room type and inflates
     * and wires the stub once. After that, every call re-renders the anchor area from micInfo, and
     * null micInfo means the no-anchor placeholder.
     */
    @SuppressLint("CheckResult")
    private fun updateRoundRoomPanel(micInfo: RoundMicInfo?) {
        AppMethodBeat.i(48864)
        if (LiveRepository.instance.roomTypeEnum != RoomType.ROUND) {
            AppMethodBeat.o(48864)
            return
        }
        if (shufflingView == null) {
            shufflingView = (getView(R.id.shufflingViewStub) as ViewStub?)?.inflate() as ViewGroup?
                    ?: run {
                        AppMethodBeat.o(48864)
                        return
                    }
            tvMicroSeq = shufflingView?.findViewById(R.id.tv_shuffling_room_micro_seq)
            ivShufflingIcon = shufflingView?.findViewById(R.id.iv_shuffling_anchorAvatar)
            ivShufflingName = shufflingView?.findViewById(R.id.tv_shuffling_anchorName)
            btnShufflingFollow = shufflingView?.findViewById(R.id.btn_shuffling_follow)

            val btnMicroSeqContainer = shufflingView?.findViewById<View>(R.id.ll_shuffling_micro_seq_container)
            val iconMicroSeq = shufflingView?.findViewById<TextView>(R.id.tv_shuffling_micro)
            val ivFirstMicGuide = shufflingView?.findViewById<View>(R.id.ivFirstMicGuide)

            // Applies the icon font to the mic icon and an alternate typeface to the queue count,
            // once at inflation.
            IconFontUtils.applyIconFont(iconMicroSeq)
            DinFontUtils.applyAlternateTypeface(tvMicroSeq!!)
            YppTracker.trackPage("ElementId-49DBAH6E", "PageId-H89A69BG", "roomId", LiveRepository.instance.liveRoomId)
            // Opens the mic sequence panel and hides the first-mic guide for the rest of this
            // view's life.
            RxView.clicks(btnMicroSeqContainer!!).throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribeBy(onNext = {
                AppMethodBeat.i(48845)
                postEvent(LiveEvent.MicSequencePanelEvent(1))
                ivFirstMicGuide?.visibility = View.GONE
                AppMethodBeat.o(48845)
            })
            // Avatar and name taps read the current RoundMicInfo at tap time rather than the
            // micInfo passed in, so they follow later TURN updates. A missing anchorUid posts
            // nothing.
            RxView.clicks(ivShufflingIcon!!).throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribeBy(onNext = {
                AppMethodBeat.i(48847)
                acquire(RoundMicInfo::class.java)?.anchorUid?.apply { postEvent(LiveEvent.UserClickEvent(this)) }
                AppMethodBeat.o(48847)
            })
            RxView.clicks(ivShufflingName!!).throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribeBy(onNext = {
                AppMethodBeat.i(48849)
                acquire(RoundMicInfo::class.java)?.anchorUid?.apply { postEvent(LiveEvent.UserClickEvent(this)) }
                AppMethodBeat.o(48849)
            })
            // Posts a follow request for the current anchor plus a tracker event. The button is
            // hidden only when a FollowResultEvent or a re-render reports the follow.
            RxView.clicks(btnShufflingFollow!!).throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribeBy(onNext = {
                AppMethodBeat.i(48851)
                acquire(RoundMicInfo::class.java)?.anchorUid?.apply {
                    postEvent(LiveEvent.FollowClickEvent(this, true, 302))
                    YppTracker.trackPage("ElementId-8D2C9F76", "PageId-H89A69BG", mapOf("targetUid" to this, "source" to "6"))
                }
                AppMethodBeat.o(48851)
            })
            // The guide can only appear at inflation time, when
            // LivePreference.shouldShowMicGuide() allows it; later renders never show it again.
            val pref = LivePreference.getInstance()
            if (pref.shouldShowMicGuide()) {
                ivFirstMicGuide?.visibility = View.VISIBLE
            }
        }
        shufflingView?.visibility = if (isVertical) View.VISIBLE else View.GONE

        // TextUtils.isEmpty treats a null uid, including one from a null micInfo, as empty, so
        // that case gets the placeholder branch.
        if (!TextUtils.isEmpty(micInfo?.anchorUid)) {
            ivShufflingIcon?.visibility = View.VISIBLE
            ivShufflingIcon?.setCircleType(1)?.loadUrl(micInfo?.avatar)
            ivShufflingName?.text = micInfo?.username
            ivShufflingName?.gravity = Gravity.START
            // The follow button is hidden when the anchor is already followed or is the current
            // user.
            if (micInfo?.isFollow == true || LiveUserManager.getInstance().isCurrentUser(micInfo?.anchorUid)) {
                updateFollowVisible(false)
            } else {
                updateFollowVisible(true)
            }
        } else {
            ivShufflingIcon?.visibility = View.GONE
            // Placeholder text is padded with spaces and centred, while a real name is
            // start-aligned.
            ivShufflingName?.text = "  暂无主播  "
            ivShufflingName?.gravity = Gravity.CENTER
            updateFollowVisible(false)
        }
        // A missing queue size shows "0". ShufflingRoomMicroOrderChangeMessage can later overwrite
        // this with roundCount.
        tvMicroSeq?.text = (micInfo?.roundQueueSize ?: 0).toString()
        AppMethodBeat.o(48864)
    }

    /**
     * The name gets 60dp beside the follow button and 72dp without it, so it takes the space the
     * button frees.
     */
    private fun updateFollowVisible(show: Boolean) {
        AppMethodBeat.i(48865)
        if (show) {
            ivShufflingName?.maxWidth = LuxScreenUtil.dp2px(60f)
            btnShufflingFollow?.visibility = View.VISIBLE
        } else {
            ivShufflingName?.maxWidth = LuxScreenUtil.dp2px(72f)
            btnShufflingFollow?.visibility = View.GONE
        }
        AppMethodBeat.o(48865)
    }

    /**
     * The x position comes from the view's on-screen location. Nothing is shown when context is
     * null.
     */
    private fun showNoticePopup(view: View) {
        AppMethodBeat.i(48866)
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        noticePopupWindow = NoticePopupwindow(context ?: return, location[0].toFloat())
        noticePopupWindow?.showAt(view)
        AppMethodBeat.o(48866)
    }

    // 刷新排行
    private fun refreshRank() {
        AppMethodBeat.i(48867)
        // The annual rank is fetched only when the remote config flag "annualRankSwitch" is true
        // (default false); headlines are always fetched.
        if (ConfigService.getInstance().getBoolean("annualRankSwitch", false)) getActivityRankInfo()
        getGrabHeadLinesInfo()
        AppMethodBeat.o(48867)
    }

    // 获取活动排行
    @SuppressLint("CheckResult")
    private fun getActivityRankInfo() {
        AppMethodBeat.i(48868)
        // The request is registered through addToComposite. Null data hides the rank and retries
        // with the current delay. An ended activity hides the rank and stops polling. Any other
        // response goes to renderRankInfo.
        addToComposite(
                LiveApi.getAnnualActivityInfo(LiveRepository.instance.liveRoomId).subscribeWith(object : ApiSubscriber<AnnualActivityInfo>() {
                    override fun onData(data: AnnualActivityInfo?) {
                        AppMethodBeat.i(48823)
                        handleActivityInfo(data)
                        AppMethodBeat.o(48823)
                    }

                    // Calls super.onData before handling, so the ApiSubscriber base still sees
                    // every response, null included.
                    protected fun handleActivityInfo(info: AnnualActivityInfo?) {
                        AppMethodBeat.i(48822)
                        super.onData(info)
                        if (info == null) {
                            activityRank?.setVisibility(View.GONE)
                            scheduleNextRefresh()
                            AppMethodBeat.o(48822)
                            return
                        }
                        // isEnd=true is the only case that stops polling here; a response that is
                        // not living also stops it, through renderRankInfo.
                        when (info.isEnd) {
                            true -> {
                                activityRank?.setVisibility(View.GONE)// 活动已结束
                                refreshAnnualActiveRankHandler.removeCallbacks(task)
                                activityRank?.stopScroll()
                            }
                            false -> renderRankInfo(info)
                        }
                        AppMethodBeat.o(48822)
                    }

                    // A failure retries after the last known interval; before any successful
                    // render delayTimes is 0 and no retry is posted.
                    override fun onFailure(e: Throwable) {
                        AppMethodBeat.i(48824)
                        super.onFailure(e)
                        scheduleNextRefresh()
                        AppMethodBeat.o(48824)
                    }

                    // Runs only while isLiving(). A non-empty list shows and updates the rank and
                    // tracks its exposure; an empty or null list hides it. Either way the next
                    // poll is scheduled from frequency, and frequency 0 ends polling. When not
                    // living, the rank hides and nothing is scheduled.
                    private fun renderRankInfo(info: AnnualActivityInfo) {
                        AppMethodBeat.i(48825)
                        if (this@XYZSecondaryTopPanelComponent.isLiving()) {
                            val rankList = info.list
                            if (rankList?.isNotEmpty() == true) {
                                activityRank?.setVisibility(View.VISIBLE)
                                activityRank?.updateData(rankList)
                                rankExposeTrack()
                            } else {
                                activityRank?.setVisibility(View.GONE)
                            }
                            delayTimes = info.frequency * 1000L
                            scheduleNextRefresh()
                        } else {
                            activityRank?.setVisibility(View.GONE)
                        }
                        AppMethodBeat.o(48825)
                    }

                    // Removing before posting keeps at most one pending refresh, even when a
                    // response arrives while a timer is already queued.
                    private fun scheduleNextRefresh() {
                        AppMethodBeat.i(48826)
                        if (delayTimes == 0L) {
                            AppMethodBeat.o(48826)
                            return
                        }
                        refreshAnnualActiveRankHandler.removeCallbacks(task)
                        refreshAnnualActiveRankHandler.postDelayed(task, delayTimes)
                        AppMethodBeat.o(48826)
                    }
                })
        )
        AppMethodBeat.o(48868)
    }

    // 获取抢头条
    @SuppressLint("CheckResult")
    private fun getGrabHeadLinesInfo() {
        // Headlines are keyed by the anchor uid. Only success is handled here, so a failed request
        // leaves the strip as it was.
        AppMethodBeat.i(48869)
        addToComposite(
                LiveApiNew.fetchGrabHeadLines(LiveRepository.instance.anchorUid)
                        .subscribeWith(object : XxqResultSubscriber<List<GrabHeadLinesInfo>>() {
                            override fun onSuccesses(data: List<GrabHeadLinesInfo>) {
                                AppMethodBeat.i(48828)
                                applyGrabHeadLines(data)
                                AppMethodBeat.o(48828)
                            }

                            // super.onSuccesses sees only a non-null list, while a null list still
                            // reaches refreshGrabHeadLinesView and hides the strip.
                            protected fun applyGrabHeadLines(list: List<GrabHeadLinesInfo>?) {
                                AppMethodBeat.i(48827)
                                list?.let { super.onSuccesses(it) }
                                refreshGrabHeadLinesView(list)
                                AppMethodBeat.o(48827)
                            }
                        })
        )
        AppMethodBeat.o(48869)
    }

    /**
     * Posting onto grabHeadLines runs the update on the UI thread even when it is called from
     * onReceiveMsg. When grabHeadLines is null, nothing is posted and the list is dropped.
     */
    private fun refreshGrabHeadLinesView(list: List<GrabHeadLinesInfo>?) {
        AppMethodBeat.i(48870)
        grabHeadLines?.post {
            AppMethodBeat.i(48838)
            if (list != null && !list.isEmpty()) {
                grabHeadLines?.setData(list)
                grabHeadLines?.setVisibility(View.VISIBLE)
            } else {
                grabHeadLines?.setVisibility(View.GONE)
            }
            AppMethodBeat.o(48838)
        }
        AppMethodBeat.o(48870)
    }

    /**
     * Fires once per arming of isExposeTracker, so repeated polls do not repeat the exposure
     * event.
     */
    private fun rankExposeTrack() {
        AppMethodBeat.i(48871)
        if (isExposeTracker) {
            YppTracker.trackPage("ElementId-3D72342D", "PageId-H89A69BG", null)
            isExposeTracker = false
        }
        AppMethodBeat.o(48871)
    }

    /**
     * Both the repository's live state and its live type must report living; either one alone
     * returns false.
     */
    private fun isLiving(): Boolean {
        AppMethodBeat.i(48872)
        val isLiving = LiveRepository.instance.isLiving() && LiveRepository.instance.liveTypeEnum.isLiving()
        AppMethodBeat.o(48872)
        return isLiving
    }
}
