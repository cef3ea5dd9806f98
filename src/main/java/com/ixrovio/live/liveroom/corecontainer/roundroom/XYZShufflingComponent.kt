/*
 * Tracks the current user's place in a round room's microphone queue and keeps the queue UI,
 * dialogs and stream-screen navigation in step with it. Room lifecycle callbacks, panel events and
 * room messages all feed into changeMicSequence, which records the queue index and prepared flag
 * through updateMicState and then shows the lazily inflated tip and part views. State is shared
 * through provide/acquire holders (RoundMicInfo, RoundRoomPreviewState, MicStatus) plus the
 * currentSeq and online fields. A currentSeq of -1 means not queued, and exit and destroy read it
 * before resetting it to decide whether to call quitRound.
 */
package com.ixrovio.live.liveroom.corecontainer.roundroom

import android.view.ViewGroup
import android.view.ViewStub
import com.alibaba.android.arouter.launcher.ARouter
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomState
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.parse
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.ShufflingRoomAddAnchorMessage
import com.ixrovio.baselive.im.msg.ShufflingRoomAirTicketMessage
import com.ixrovio.baselive.im.msg.ShufflingRoomAnchorBlockMessage
import com.ixrovio.baselive.im.msg.ShufflingRoomAnchorSuccessOnlineMessage
import com.ixrovio.baselive.im.msg.ShufflingRoomBlockMessage
import com.ixrovio.baselive.im.msg.ShufflingRoomChangeMessage
import com.ixrovio.baselive.im.msg.ShufflingRoomEndMessage
import com.ixrovio.baselive.im.msg.ShufflingRoomMicroOrderChangeMessage
import com.ixrovio.baselive.im.msg.ShufflingRoomNextAnchorComingMessage
import com.ixrovio.baselive.im.msg.ShufflingRoomNotifyAnchorLiveMessage
import com.ixrovio.baselive.im.msg.ShufflingRoomRemoveAnchorMessage
import com.ixrovio.baselive.im.msg.ShufflingRoomSkipAnchorMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.localangle.LocalRoomUserInfoManager
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.LiveRoomDriver
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.RoundLiveInfo
import com.ixrovio.live.liveroom.common.data.bean.RoundMicInfo
import com.ixrovio.live.liveroom.common.data.bean.RoundOnBean
import com.ixrovio.live.liveroom.common.entity.MicStatus
import com.ixrovio.live.liveroom.common.entity.RoundRoomPreviewState
import com.ixrovio.live.liveroom.common.event.LiveCloseEvent
import com.ixrovio.live.liveroom.corecontainer.roundroom.view.MicSequencePartView
import com.ixrovio.live.liveroom.corecontainer.roundroom.view.MicSequenceTopTips
import com.ixrovio.live.liveroom.dialogcontainer.guide.GuideAirTicketDialog
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveTraceUtil
import com.ixrovio.network.ApiSubscriber
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.pattern.IObserver
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.util.app.AppLifecycleManager
import org.greenrobot.eventbus.EventBus

/**
 * @description : 轮播房管理
 * @module: liveroom
 */
class XYZShufflingComponent : BaseComponent() {

    /**
     * Recreated on every showMicSequenceDialog call; any showing instance is dismissed first, and
     * switch, turn, close, exit and destroy dismiss it too.
     */
    private var micSequenceDialog: MicSequenceDialog? = null

    /**
     * Recreated on every showPcMicRemoveDialog call; its countdown text is pushed from
     * seqPartView's timer callback, and an anchor block message dismisses it.
     */
    private var pcMicRemoveDialog: MicRemoveDialog? = null

    /**
     * Stays null until the first changeMicSequence inflates it from its view stub, so the hide
     * calls in reset and refresh do nothing before then.
     */
    private var seqTopTips: MicSequenceTopTips? = null

    /**
     * Inflated once in changeMicSequence; its click listeners and the RoundRoomPreviewState
     * observer are attached only at that moment, so they are never registered twice.
     */
    private var seqPartView: MicSequencePartView? = null

    /**
     * Zero-based queue index of the current user, or -1 when not queued; changed through
     * updateMicState except for the direct reset in onDestroy.
     */
    private var currentSeq = -1
    /**
     * True after the user is marked prepared; while it is true, queue order messages no longer
     * move the user's index.
     */
    private var online = false

    /**
     * Only hides the views; currentSeq, online and the shared holders keep their values.
     */
    override fun onRoomReset(type: WhereType) {
        seqTopTips?.hide()
        seqPartView?.hide()
    }

    override fun onRoomEnter(type: WhereType) {
    }

    /**
     * INIT and RESTORE fetch mic info only for ROUND rooms. SWITCH hides views and dialogs, TURN
     * dismisses only the dialogs so the queue views stay visible, and CLOSE additionally drops the
     * shared RoundMicInfo.
     */
    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        when (type) {
            RefreshType.INIT, RefreshType.RESTORE -> {
                if (roomType == RoomType.ROUND) {
                    getRoundRoomMicInfo()
                }
            }
            RefreshType.SWITCH -> {
                seqTopTips?.hide()
                seqPartView?.hide()
                micSequenceDialog?.dismiss()
                pcMicRemoveDialog?.dismiss()
            }
            RefreshType.TURN -> {
                micSequenceDialog?.dismiss()
                pcMicRemoveDialog?.dismiss()
            }
            RefreshType.CLOSE -> {
                remove(RoundMicInfo::class.java)
                seqTopTips?.hide()
                seqPartView?.hide()
                micSequenceDialog?.dismiss()
                pcMicRemoveDialog?.dismiss()
            }
            else -> {
            }
        }
    }

    override fun onRoomExit(type: WhereType) {
        // The quit request goes out only while the user holds a queue index; subscribe() is called
        // without callbacks, so its outcome is not observed here.
        if (currentSeq >= 0) {
            LiveApi.quitRound(LiveRepository.getInstance().liveRoomId)
                .subscribe()
        }
        micSequenceDialog?.dismiss()
        pcMicRemoveDialog?.dismiss()
        // Resets the index and prepared flag and republishes MicStatus; it must run after the
        // currentSeq check above, or the quit call would be skipped.
        updateMicState(-1, false)
    }

    override fun onChangeOrientation(isVertical: Boolean) {
        seqPartView?.toggleOrientation(isVertical)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Same quit rule as onRoomExit, checked before currentSeq is cleared below.
        if (currentSeq >= 0) {
            LiveApi.quitRound(LiveRepository.getInstance().liveRoomId)
                .subscribe()
        }
        seqTopTips = null
        seqPartView = null
        micSequenceDialog?.dismiss()
        pcMicRemoveDialog?.dismiss()
        // Assigned directly rather than through updateMicState, so no MicStatus update or
        // SwipeConfirmEvent is posted on destroy.
        currentSeq = -1
        online = false
    }

    /**
     * Only MicSequencePanelEvent is handled; any action value other than 1, 2 or 3 does nothing.
     */
    override fun onReceiveEvent(event: LiveEvent) {
        if (event is LiveEvent.MicSequencePanelEvent) {
            when (event.action) {
                1 -> showMicSequenceDialog() //显示麦序列表
                2 -> micSequenceDialog?.dismiss() //关闭麦序列表
                3 -> showPcMicRemoveDialog() //显示下麦弹窗
            }
        }
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        // Several branches hop to the UI thread for view work, while holder updates in the
        // removal, skip, block, order and anchor branches run on the calling thread before any UI
        // step.
        if (message is ShufflingRoomNotifyAnchorLiveMessage) {
            runOnUiThread {
                val entity = acquire(RoundRoomPreviewState::class.java)
                // No preview state yet means no orientation was chosen, so one is created with the
                // current index and the user is sent to the stream screen with startPush true.
                // With an existing landscape state only the views change; portrait also jumps.
                if (entity == null) {
                    provide(
                        RoundRoomPreviewState(
                            LiveRepository.getInstance().liveRoomId,
                            LiveRepository.getInstance().getLiveTypeEnum(),
                            currentSeq
                        )
                    )
                    // Default arguments mean seq -1 and not prepared, so the user is taken out of
                    // the queue state before the jump.
                    changeMicSequence()
                    jumpShufflingStreamActivity(true)
                } else {
                    if (entity.isLandscape) {
                        // Marks the user as prepared with seq -1, which also shows the on-mic
                        // toast at the end of changeMicSequence.
                        changeMicSequence(true, true)
                    } else {
                        changeMicSequence()
                        jumpShufflingStreamActivity(true)
                    }
                }
            }
        } else if (message is ShufflingRoomAddAnchorMessage) {
            runOnUiThread {
                // The message carries the whole queue; the user's index in the list is the queue
                // position, so being the third entry gives seq 2.
                message.roundList.forEachIndexed { index, user ->
                    if (LiveUserManager.getInstance().isCurrentUser(user.uid)) {
                        changeMicSequence(true, seq = index, desc = "管理员已将你添加至麦序，请及时确认")
                    }
                }
            }
        } else if (message is ShufflingRoomRemoveAnchorMessage) {
            // The preview state is dropped first, so the part view shown below reads ready as
            // false.
            remove(RoundRoomPreviewState::class.java)
            runOnUiThread {
                changeMicSequence(desc = "管理员已将你从麦序中移除")
            }
        } else if (message is ShufflingRoomSkipAnchorMessage) {
            remove(RoundRoomPreviewState::class.java)
            runOnUiThread {
                changeMicSequence()
                LuxAlertDialog.Builder(context)
                    .setMessage("由于你长时间未准备，已被自动移除麦序")
                    .setPositiveButton("我知道了") { _, _ -> }
                    .show()
            }
        } else if (message is ShufflingRoomAnchorBlockMessage) {
            remove(RoundRoomPreviewState::class.java)
            runOnUiThread {
                changeMicSequence()
                pcMicRemoveDialog?.dismiss()
            }
        } else if (message is ShufflingRoomMicroOrderChangeMessage) {
            // The queue size is stored for every event type; when no RoundMicInfo exists, one is
            // created holding only the size.
            val entity = acquire(RoundMicInfo::class.java)
            if (entity == null) {
                provide(RoundMicInfo(roundQueueSize = message.roundCount))
            } else {
                entity.roundQueueSize = message.roundCount
            }
            runOnUiThread {
                // For "ORDER" events the tip shows a one-based position, e.g. index 0 shows 第1位;
                // other events update the views without text. Both paths skip when the index is
                // unchanged or the user is online.
                if (message.event == "ORDER") {
                    message.roundList.forEachIndexed { index, user ->
                        if (LiveUserManager.getInstance().isCurrentUser(user.uid)) {
                            if (currentSeq != index && !online) {
                                changeMicSequence(true, seq = index, desc = "管理员在麦序中将你调整至第${index + 1}位")
                            }
                        }
                    }
                } else {
                    message.roundList.forEachIndexed { index, user ->
                        if (LiveUserManager.getInstance().isCurrentUser(user.uid)) {
                            if (currentSeq != index && !online) {
                                changeMicSequence(true, seq = index)
                            }
                        }
                    }
                }
            }
        } else if (message is ShufflingRoomNextAnchorComingMessage) {
            // Starts an asynchronous refetch, then writes the anchor fields from the message right
            // away; when the fetch succeeds, its onData provides a fresh RoundMicInfo.
            getRoundRoomMicInfo()
            val entity = acquire(RoundMicInfo::class.java)
            if (entity == null) {
                provide(
                    RoundMicInfo(
                        message.uid,
                        message.username,
                        message.avatar
                    )
                )
            } else {
                entity.anchorUid = message.uid
                entity.username = message.username
                entity.avatar = message.avatar
            }
            // Any exception from parsing or the repository update is swallowed, and the
            // orientation event and TURN refresh after it are then skipped.
            try {
                val info =
                    message.parse(message.data?.toJSONString(), RoundLiveInfo::class.java)
                // Passes false here, while the success-online branch passes true for the same
                // parsed data.
                LiveRepository.getInstance().updateRoundLiveInfo(info, false)
                if (!isVertical) {
                    // 即将上线
                    postEvent(LiveEvent.OrientationChangeEvent(1))
                }
                runOnUiThread {
                    // Requests a TURN refresh; in this component that only dismisses the two
                    // dialogs.
                    LiveRoomDriver.getInstance().changeRoomState(
                        RoomState.REFRESH(
                            RefreshType.TURN,
                            LiveRepository.getInstance().roomTypeEnum,
                            LiveRepository.getInstance().getLiveTypeEnum()
                        )
                    )
                }
            } catch (ignore: Throwable) {
            }
        } else if (message is ShufflingRoomAnchorSuccessOnlineMessage) {
            try {
                val info =
                    message.parse(message.data?.toJSONString(), RoundLiveInfo::class.java)
                LiveRepository.getInstance().updateRoundLiveInfo(info, true)
                if (!isVertical) {
                    // 已上线
                    postEvent(LiveEvent.OrientationChangeEvent(1))
                }
                val micInfo = acquire(RoundMicInfo::class.java)
                // A refresh is requested only when the uid coming online differs from the one
                // already recorded, so a next-anchor message followed by a success message for the
                // same uid triggers one refresh. A missing holder counts as different.
                if (micInfo?.anchorUid != message.uid) {
                    runOnUiThread {
                        LiveRoomDriver.getInstance().changeRoomState(
                            RoomState.REFRESH(
                                RefreshType.TURN,
                                LiveRepository.getInstance().roomTypeEnum,
                                LiveRepository.getInstance().getLiveTypeEnum()
                            )
                        )
                    }
                }
            } catch (ignore: Throwable) {
            }
        } else if (message is ShufflingRoomAirTicketMessage) {
            runOnUiThread {
                // Null uid, avatar or username are passed on as empty strings.
                showShufflingAirTicketDialog(
                    message.getNavigationStr(),
                    message.uid ?: "",
                    message.avatar ?: "",
                    message.username ?: ""
                )
            }
        } else if (message is ShufflingRoomChangeMessage) {
            // Only the repository is updated; no view changes happen for this message.
            LiveRepository.getInstance().updateRoundLiveType(
                message.liveType,
                message.topCategoryId
            )
        } else if (message is ShufflingRoomEndMessage) {
            // Closing is delegated to EventBus subscribers through LiveCloseEvent codes, 3 here
            // and 4 for the block message.
            EventBus.getDefault().post(LiveCloseEvent(3))
        } else if (message is ShufflingRoomBlockMessage) {
            EventBus.getDefault().post(LiveCloseEvent(4))
        }
    }

    /**
     * On success builds RoundMicInfo with 0 and false for missing size, follow and fans values,
     * updates the label list, provides it and posts RefreshMicInfo. On failure an empty
     * RoundMicInfo is provided so listeners still get the refresh event. The subscription joins
     * the component's composite.
     */
    private fun getRoundRoomMicInfo() {
        val subscribe = LiveApi.getRoundOnInfo(LiveRepository.getInstance().liveRoomId)
            .subscribeWith(object : ApiSubscriber<RoundOnBean?>() {
                override fun onData(bean: RoundOnBean?) {
                    val info = RoundMicInfo(
                        bean?.anchorUid,
                        bean?.username,
                        bean?.avatar,
                        bean?.fansClubInfo?.fansClubName,
                        bean?.roundQueueSize ?: 0,
                        bean?.isFollow ?: false,
                        bean?.fansClubInfo?.isFans ?: false
                    )
                    LocalRoomUserInfoManager.updateLabelList(bean?.labelList)
                    provide(info)
                    postEvent(LiveEvent.RefreshMicInfo)
                }

                override fun onFailure(e: Throwable) {
                    provide(RoundMicInfo())
                    postEvent(LiveEvent.RefreshMicInfo)
                }
            })
        addToComposite(subscribe)
    }

    private fun showMicSequenceDialog() {
        // Dismisses any showing instance so at most one list is visible; the second argument is
        // true for admins and the room's own anchor.
        if (micSequenceDialog?.getDialog()?.isShowing == true) {
            micSequenceDialog?.dismiss()
        }
        micSequenceDialog = MicSequenceDialog.newInstance(
            "",
            LiveRepository.getInstance().isAdmin() || LiveRepository.getInstance().isSelfAnchor()
        )
        val manager = getFragmentManager("LiveRoomActivity")
        // Showing and click tracking happen only when the fragment manager is found.
        manager?.let {
            micSequenceDialog?.show(manager)
            LiveTraceUtil.trackRoomClick(LiveRepository.getInstance().liveRoomId)
        }
    }

    private fun showPcMicRemoveDialog() {
        if (pcMicRemoveDialog?.getDialog()?.isShowing == true) {
            pcMicRemoveDialog?.dismiss()
        }
        pcMicRemoveDialog = MicRemoveDialog()
        // On confirm it requests room status without observing the result, hides the part view and
        // toasts; currentSeq is not changed here.
        pcMicRemoveDialog?.setCallback {
            LiveApi.getLiveRoomStatus(
                LiveRepository.getInstance().liveRoomId
            ).subscribe()
            seqPartView?.hide()
            LuxToast.show("已在轮播房下麦")
        }
        val manager = getFragmentManager("LiveRoomActivity")
        manager?.let { pcMicRemoveDialog?.show(manager) }
    }

    //轮播房 手机开播准备弹窗
    private fun showShufflingPrepareDialog() {
        // The chosen orientation is stored in the preview state, creating it with the current
        // index when absent, then the stream screen opens without starting a push.
        val manager = getFragmentManager("LiveRoomActivity")
        manager?.let {
            ShufflingMicroPrepareDialog.newInstance()
                .setCallback { isLandscape: Boolean ->
                    val entity = acquire(RoundRoomPreviewState::class.java)
                    if (entity == null) {
                        provide(
                            RoundRoomPreviewState(
                                LiveRepository.getInstance().liveRoomId,
                                LiveRepository.getInstance().getLiveTypeEnum(),
                                currentSeq,
                                isLandscape = isLandscape
                            )
                        )
                    } else {
                        entity.isLandscape = isLandscape
                    }
                    jumpShufflingStreamActivity(false)
                }
                .show(manager)
        }
    }

    //轮播房 飞影提示弹窗
    private fun showShufflingAirTicketDialog(
        uri: String?,
        uid: String,
        avatar: String,
        username: String
    ) {
        val manager = getFragmentManager("LiveRoomActivity")
        // The guide dialog is skipped when no fragment manager is available.
        manager?.let {
            GuideAirTicketDialog.newInstance(
                uri,
                uid,
                avatar,
                username
            ).show(manager)
        }
    }

    //跳转主播推流界面
    private fun jumpShufflingStreamActivity(
        startPush: Boolean
    ) {
        val entity = acquire(RoundRoomPreviewState::class.java)
        // Refreshes the preview state just before navigation; onlyShowPC is true for category id 3
        // or 77. With no preview state, null is passed as the parcelable.
        entity?.apply {
            liveType = LiveRepository.getInstance().getLiveTypeEnum()
            order = currentSeq
            onlyShowPC =
                LiveRepository.getInstance().getCategoryId() == 3 || LiveRepository.getInstance()
                    .getCategoryId() == 77
        }
        if (startPush) {
            // Posted before the activity check below, so it is sent even when no navigation
            // follows.
            EventBus.getDefault().post(LiveCloseEvent(6))
        }
        val activityList = AppLifecycleManager.getInstance().allActivities
        // Returns early when any live activity's simple class name is StreamingActivity, after the
        // state update and close event above.
        for (activity in activityList) {
            if ("StreamingActivity" == activity.javaClass.simpleName) return
        }
        ARouter.getInstance()
            .build("/stream/start")
            .withString("roomType", RoomType.ROUND.type)
            .withBoolean("startPush", startPush)
            .withParcelable("roundRoomData", entity)
            .navigation(context)
    }

    //更新麦序UI
    private fun changeMicSequence(
        onMicSequence: Boolean = false,
        isPrepared: Boolean = false,
        seq: Int = -1,
        desc: String = ""
    ) {
        // Updates the index and MicStatus before touching views, so the state is current even when
        // the view stubs are absent.
        updateMicState(seq, isPrepared)
        if (seqTopTips == null) {
            val micSequenceTipsViewStub = getView(R.id.micSequenceTipsViewStub) as ViewStub?
            seqTopTips = micSequenceTipsViewStub?.inflate() as MicSequenceTopTips?
            (seqTopTips?.layoutParams as ViewGroup.MarginLayoutParams?)?.let {
                // The status bar height is added once, at inflation, so the margin does not grow
                // on later calls.
                it.topMargin += QMUIStatusBarHelper.getStatusbarHeight(context)
            }
        }
        seqTopTips?.showTip(onMicSequence, desc)
        if (seqPartView == null) {
            val micSequenceViewStub = getView(R.id.micSequenceViewStub) as ViewStub?
            seqPartView = micSequenceViewStub?.inflate() as MicSequencePartView?
            seqPartView?.setOnMicClickListener({
                // Without a preview state or while not ready, users outside category ids 3 and 77
                // get the prepare dialog and stop here; those two categories proceed to the jump
                // even when not ready, with a landscape preview state created if missing.
                val entity = acquire(RoundRoomPreviewState::class.java)
                if (entity == null || !entity.ready) {
                    val id = LiveRepository.getInstance().getCategoryId()
                    if (id == 3 || id == 77) {
                    } else {
                        showShufflingPrepareDialog()
                        return@setOnMicClickListener
                    }
                }
                val entity2 = acquire(RoundRoomPreviewState::class.java)
                if (entity2 == null) {
                    provide(
                        RoundRoomPreviewState(
                            LiveRepository.getInstance().liveRoomId,
                            LiveRepository.getInstance().getLiveTypeEnum(),
                            currentSeq,
                            isLandscape = true
                        )
                    )
                }
                jumpShufflingStreamActivity(false)
            }, {
                // The second listener opens the remove dialog.
                showPcMicRemoveDialog()
            })
            seqPartView?.setOnTimerCallback {
                // Timer ticks are forwarded only while a remove dialog exists.
                pcMicRemoveDialog?.setTimeText(it)
            }
            // Registered once with the part view; every later preview-state change updates the
            // ready icon, and null values are ignored.
            observe(RoundRoomPreviewState::class.java)?.addObserver(IObserver {
                it ?: return@IObserver
                seqPartView?.setReadyIconVisible(it.ready)
            })
        }
        // Ready comes from the preview state and is false when none exists.
        seqPartView?.show(
            onMicSequence,
            isPrepared,
            seq,
            acquire(RoundRoomPreviewState::class.java)?.ready ?: false
        )
        if (isPrepared) {
            LuxToast.show("已在轮播房上麦")
        }
    }

    private fun updateMicState(sequence: Int, isPrepared: Boolean) {
        // Returns when neither value changed, so repeated calls post no extra SwipeConfirmEvent.
        if (currentSeq == sequence && online == isPrepared) return
        currentSeq = sequence
        online = isPrepared
        val micStatus = acquire(MicStatus::class.java)
        // Any index of 0 or more counts as queued: seq 0 gives inQueue true, -1 gives false.
        val seq = if (sequence < 0) false else true
        if (micStatus == null) {
            provide(
                MicStatus(
                    inQueue = seq,
                    online = isPrepared
                )
            )
        } else {
            micStatus.inQueue = seq
            micStatus.online = isPrepared
        }
        // Posted after every real change so other components can read the updated MicStatus.
        postEvent(LiveEvent.SwipeConfirmEvent)
    }
}
