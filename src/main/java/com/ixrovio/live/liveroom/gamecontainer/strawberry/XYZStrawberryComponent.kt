/*
 * Runs the current user's side of the strawberry game in a live room. It registers as the
 * repository's strawberry observer and reacts to prepare, apply and cancel messages for the
 * current user, and to end messages while a game is on. It opens, updates and closes the apply,
 * guide and shoot dialogs in response. One gaming flag is mirrored into a shared GameStatus, and a
 * SwipeConfirmEvent is posted whenever that flag changes. A first-order prepare that carries
 * stream ids joins a video room and renders it into a TextureView. Close, exit and destroy leave
 * that room, and delayed steps run on main-thread RxJava timers kept in the composite.
 */
package com.ixrovio.live.liveroom.gamecontainer.strawberry

import android.text.TextUtils
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import com.bx.soraka.Soraka
import com.github.pengfeizhou.jscore.JSONBuilder
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.StrawberryApplyCancelMessage
import com.ixrovio.baselive.im.msg.StrawberryApplyMessage
import com.ixrovio.baselive.im.msg.StrawberryEndMessage
import com.ixrovio.baselive.im.msg.StrawberryPrepareMessage
import com.ixrovio.baselive.im.msg.StrawberryStartMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.StrawberryObserver
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.ixrovio.live.liveroom.gamecontainer.strawberry.video.VideoCallBack
import com.ixrovio.live.liveroom.gamecontainer.strawberry.video.VideoManager
import com.mivomex.common.SimpleSubscriber
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.util.base.ScreenUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class XYZStrawberryComponent : BaseComponent(), StrawberryObserver,
    StrawberryShootDialog.OnShootListener {

    private var strawberryApplyDialog: StrawberryApplyDialog? = null
    private var strawberryShootDialog: StrawberryShootDialog? = null
    private var strawberryGuideDialog: StrawberryGuideDialog? = null

    /**
     * Set by onApply and cleared by onApplyCancel or an order-0 prepare. While it is true, exit
     * and destroy fire reportLiveRoomAction for the room and ignore the result.
     */
    private var isStrawberryApplying = false  // 是否正在报名草莓大作战
    /**
     * Changed through updateStrawberryStatus, except in onDestroy, which clears it directly
     * without touching GameStatus.
     */
    private var isStrawberryGaming = false  // 是否正在玩草莓大作战

    /**
     * Overwritten by every prepare for the current user, then sent with each onShoot rank and
     * written into video error logs.
     */
    var strawberryPlayId: String? = null    // 草莓大作战 playId

    /**
     * Looked up through R.id.flRtpVideoLayout on the first video start and reused after that.
     */
    var flRtpVideoLayout: FrameLayout? = null
    /**
     * True from onRTPStart to onRTPStop. It picks the delay in the end flow (none or 3 seconds)
     * and before later-order shoot dialogs (1 or 3 seconds).
     */
    var isRTPVideoing = false

    override fun onCreate() {
        super.onCreate()
        // Registering here is what routes onGamePrepare, onGameEnd, onApply and onApplyCancel to
        // this component; onDestroy clears it again.
        LiveRepository.instance.strawberryObserver = this
    }

    override fun onRoomReset(type: WhereType) {
    }

    override fun onRoomEnter(type: WhereType) {
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        when (type) {
            RefreshType.INIT, RefreshType.RESTORE -> {
                // 初始化与恢复时无需处理
            }
            RefreshType.SWITCH, RefreshType.TURN -> {

                // 直接刷新面板
                strawberryApplyDialog?.sendDataToPanel(getRoomData(false))
                // Does nothing unless a game was on; otherwise it ends gaming, updates GameStatus
                // and posts SwipeConfirmEvent.
                updateStrawberryStatus(false)
            }
            RefreshType.CLOSE -> {

                // 强制关闭时关闭所有弹窗
                strawberryGuideDialog?.dismiss()
                strawberryApplyDialog?.dismiss()
                strawberryShootDialog?.dismiss()
                updateStrawberryStatus(false)
                // 下播了需要退出视频
                VideoManager.getInstance().leaveRoom()
            }
        }
    }

    override fun onRoomExit(type: WhereType) {
        // 退出直播间取消举手状态
        if (isStrawberryApplying)
            // The returned stream is subscribed without keeping the disposable, so the call is
            // fire-and-forget.
            LiveApi.reportLiveRoomAction(LiveRepository.instance.liveRoomId.orEmpty()).subscribe()

        strawberryPlayId = null
        isStrawberryApplying = false
        strawberryGuideDialog?.dismiss()
        strawberryApplyDialog?.dismiss()
        strawberryShootDialog?.dismiss()

        // Goes through updateStrawberryStatus rather than clearing the flag, so GameStatus and
        // listeners stay in step.
        updateStrawberryStatus(false)


        VideoManager.getInstance().leaveRoom()
    }

    override fun onDestroy() {
        super.onDestroy()
        LiveRepository.instance.strawberryObserver = null
        // 取消举手状态
        if (isStrawberryApplying)
            LiveApi.reportLiveRoomAction(LiveRepository.instance.liveRoomId.orEmpty()).subscribe()

        strawberryPlayId = null
        isStrawberryApplying = false
        // Cleared directly here, so no SwipeConfirmEvent is posted during destroy.
        isStrawberryGaming = false

        flRtpVideoLayout = null

        strawberryGuideDialog?.dismiss()
        strawberryApplyDialog?.dismiss()
        strawberryShootDialog?.dismiss()
        VideoManager.getInstance().leaveRoom()
    }

    override fun onReceiveEvent(event: LiveEvent) {
        // 面板事件：1 显示报名dialog，3 关闭报名dialog
        if (event is LiveEvent.StrawberryPanelEvent) {
            // Any action other than 1 or 3 is ignored.
            if (event.action == 1) {
                showStrawberryApplyDialog()
            } else if (event.action == 3) {
                strawberryApplyDialog?.dismiss()
            }
        }

        // 显示大作战指引的dialog
        else if (event is LiveEvent.StrawberryGuideEvent) {
            showStrawberryGuideDialog()
        }
    }

    override fun onGamePrepare(prepareMessage: StrawberryPrepareMessage?) {
        prepareMessage ?: return
        // Prepare messages for other users are dropped before any state changes.
        if (!LiveUserManager.getInstance().isCurrentUser(prepareMessage.uid)) return
        if (!isVertical) postEvent(LiveEvent.OrientationChangeEvent(1))

        strawberryPlayId = prepareMessage.playId
        // Order 0 starts the game: applying ends, gaming turns on, and StrawberryTransStartEvent
        // follows after 5 seconds. Other orders skip this block and go only to the shoot dialog
        // step.
        if (prepareMessage.order == 0) {
            isStrawberryApplying = false
            updateStrawberryStatus(true)

            (Flowable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : SimpleSubscriber<Long>() {
                        override fun onResult(t: Boolean, result: Long?) {
                            postEvent(LiveEvent.StrawberryTransStartEvent)
                        }
                    })).addToComposite()

            // Both ids must be non-empty, but only streamRoomId is passed on to the video manager.
            if (!TextUtils.isEmpty(prepareMessage.streamRoomId) && !TextUtils.isEmpty(prepareMessage.streamId)) {
                onRTPVideoStart(prepareMessage.streamRoomId!!)
            }
        }

        // A later order is ignored unless an earlier order-0 prepare switched gaming on. For
        // example, order 2 after order 0 reaches the shoot dialog with its prop list.
        if (!isStrawberryGaming) return
        runOnUiThread {
            // Order 0 shows the dialog at once; other orders wait 1 second with video or 3 seconds
            // without it.
            showStrawberryShootDialog(prepareMessage.propList, prepareMessage.order)
        }
    }

    override fun onGameStart(startMessage: StrawberryStartMessage?) {

    }

    override fun onGameEnd(endMessage: StrawberryEndMessage?) {
        endMessage ?: return
        // 未在游戏中则忽略
        if (!isStrawberryGaming) return
        if (!isVertical) postEvent(LiveEvent.OrientationChangeEvent(1))

        // Gaming is turned off before the dialog step, so the shoot dialog receives
        // isStrawberryGaming as false.
        updateStrawberryStatus(false)

        // With video, the room is left and the result dialog opens at once; without video, both
        // the end event and the dialog wait 3 seconds.
        if (isRTPVideoing) {
            VideoManager.getInstance().leaveRoom()
            postEvent(LiveEvent.StrawberryTransEndEvent)
            // The default arguments mean no props and order 0, so showStrawberryShootDialog goes
            // straight to the impl without a timer.
            runOnUiThread { showStrawberryShootDialog() }
        } else
            (Flowable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : SimpleSubscriber<Long>() {
                        override fun onResult(t: Boolean, result: Long?) {
                            postEvent(LiveEvent.StrawberryTransEndEvent)
                            showStrawberryShootDialog()
                        }
                    })).addToComposite()
    }

    override fun onApply(applyMessage: StrawberryApplyMessage?) {
        applyMessage ?: return
        if (!LiveUserManager.getInstance().isCurrentUser(applyMessage.uid)) return

        isStrawberryApplying = true
    }

    override fun onApplyCancel(applyCancelMessage: StrawberryApplyCancelMessage?) {
        applyCancelMessage ?: return
        if (!LiveUserManager.getInstance().isCurrentUser(applyCancelMessage.uid)) return

        isStrawberryApplying = false
    }

    override fun onChangeOrientation(isVertical: Boolean) {}

    // 发送狙击命令
    override fun onShoot(order: Int, dropArea: Int) {
        // strawberryPlayId may still be null here if no prepare arrived; the request disposable
        // joins the composite like the timers.
        val disposable = LiveApi.submitPlayRank(strawberryPlayId, dropArea, order).subscribe()
        disposable.addToComposite()
    }

    // 重新显示报名面板
    override fun onReapply() {
        showStrawberryApplyDialog(true)
    }


    private fun updateStrawberryStatus(isGaming: Boolean) {
        // An unchanged value returns early, so repeated false calls from refresh, exit or end post
        // nothing.
        if (isStrawberryGaming == isGaming) return
        isStrawberryGaming = isGaming

        // GameStatus is shared through acquire and provide; the first change creates and provides
        // it, and later changes mutate that instance.
        var gameStatus = acquire(GameStatus::class.java)
        if (gameStatus == null)
            provide(GameStatus(isStrawberryGaming = isGaming))
        else
            gameStatus.isStrawberryGaming = isGaming

        postEvent(LiveEvent.SwipeConfirmEvent)
    }

    private fun onRTPVideoStart(streamRoomId: String) {

        VideoManager.getInstance().joinRoom(streamRoomId, object : VideoCallBack {
            override fun onRTPStart() {
                // The start event is posted before the render view is built.
                postEvent(LiveEvent.VideoRTPStartEvent())

                isRTPVideoing = true
                if (flRtpVideoLayout == null)
                    flRtpVideoLayout = getView(R.id.flRtpVideoLayout) as FrameLayout?
                flRtpVideoLayout?.apply {
                    // Old children are cleared, so only one TextureView is attached per video
                    // start.
                    if (childCount > 0) removeAllViews()
                    visibility = View.VISIBLE

                    val textureView = TextureView(getContext())
                    // In landscape the view is screen width with a 16:9 height, for example 1080
                    // wide gives 1080*9/16 = 607 high in integer math, placed 124dp from the top.
                    // In portrait it fills the layout (-1 by -1).
                    val layoutParams = if (LiveRepository.instance.isLandscape()) {
                        val screenWidth = ScreenUtil.getScreenWidth()
                        FrameLayout.LayoutParams(screenWidth,
                                (screenWidth * 9 / 16))
                                .apply { topMargin = ScreenUtil.dp2px(124f) }
                    } else {
                        FrameLayout.LayoutParams(-1, -1)
                    }
                    addView(textureView, layoutParams)
                    VideoManager.getInstance().setRenderView(textureView)
                }
            }

            override fun onRTPStop() {
                postEvent(LiveEvent.VideoRTPStopEvent)

                isRTPVideoing = false
                // The view is hidden and emptied inside runOnUiThread, while the flag and the
                // event are updated on the callback's own thread.
                runOnUiThread {
                    flRtpVideoLayout?.removeAllViews()
                    flRtpVideoLayout?.visibility = View.GONE
                }
            }

            override fun onRTPError(errorCode: Int) {
                // Logs the play id and error code, then leaves the video room.
                Soraka.logError("LIVE_AUDIENCE", "VIDEO_LINK_FAILED", "XXQ:视频连麦失败", "playId : $strawberryPlayId => error code : $errorCode")

                VideoManager.getInstance().leaveRoom()
            }
        })
    }


    // 显示草莓大作战申请面板dialog
    private fun showStrawberryApplyDialog(isReApply: Boolean = false) {
        // A dialog that is already showing is kept; otherwise a new instance is built with fresh
        // room data.
        if (strawberryApplyDialog?.dialog?.isShowing == true) return

        postEvent(LiveEvent.ShowDialogOrViewEvent(StrawberryApplyDialog::class.java))

        strawberryApplyDialog = StrawberryApplyDialog.newInstance(getRoomData(isReApply).toString())
        strawberryApplyDialog?.setDialogListener(object : BaseDialogFragment.DialogListener {
            override fun onDismiss() {
                // Clearing the reference on dismiss lets the next call create a new dialog instead
                // of reusing a dismissed one.
                strawberryApplyDialog = null
            }
        })

        // The dialog is shown only if the fragment manager lookup returns one.
        getFragmentManager("LiveRoomActivity")?.apply { strawberryApplyDialog?.show(this) }
    }

    // 显示草莓大作战指引dialog
    private fun showStrawberryGuideDialog() {
        if (strawberryGuideDialog?.dialog?.isShowing == true) return

        strawberryGuideDialog = StrawberryGuideDialog.newInstance(false)

        getFragmentManager("LiveRoomActivity")?.apply { strawberryGuideDialog?.show(this) }
    }


    /**
     * 显示草莓大作战Shoot Dialog
     */
    private fun showStrawberryShootDialog(propList: ArrayList<Int>? = null, order: Int = 0) {
        // Order 0, which includes the end-of-game call, is shown with no delay.
        if (order == 0) {
            showStrawberryShootDialogImpl(propList, order)
        } else if (isRTPVideoing) {
            (Flowable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : SimpleSubscriber<Long>() {
                        override fun onResult(t: Boolean, result: Long?) {
                            showStrawberryShootDialogImpl(propList, order)
                        }
                    })).addToComposite()
        } else {
            (Flowable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : SimpleSubscriber<Long>() {
                        override fun onResult(t: Boolean, result: Long?) {
                            showStrawberryShootDialogImpl(propList, order)
                        }
                    })).addToComposite()
        }
    }

    private fun showStrawberryShootDialogImpl(propList: ArrayList<Int>? = null, order: Int = 0) {
        // 有指引dialog在显示时直接关闭
        if (strawberryGuideDialog?.dialog?.isShowing == true)
            strawberryGuideDialog?.dismiss()

        // 有applyDialog在显示时直接关闭
        if (strawberryApplyDialog?.dialog?.isShowing == true)
            strawberryApplyDialog?.dismiss()

        // An open shoot dialog is updated in place with the new props, order and gaming flag
        // instead of being recreated.
        if (strawberryShootDialog?.dialog?.isShowing == true) {
            strawberryShootDialog?.updatePanel(propList, order, isStrawberryGaming)
            return
        }
        postEvent(LiveEvent.ShowDialogOrViewEvent(StrawberryShootDialog::class.java))

        strawberryShootDialog = StrawberryShootDialog
                .newInstance(propList, order, isStrawberryGaming, LiveRepository.instance.isLandscape())

        // This component receives the dialog's onShoot and onReapply callbacks.
        strawberryShootDialog?.setOnShootListener(this)

        getFragmentManager("LiveRoomActivity")?.apply { strawberryShootDialog?.show(this) }
    }

    /**
     * isStream is true only when both liveTypeEnum.isLiving() and isLiving() hold. applyAgain
     * carries the reapply flag from onReapply.
     */
    private fun getRoomData(isReApply: Boolean) = JSONBuilder()
            .put("liveRoomId", LiveRepository.instance.liveRoomId)
            .put("anchorId", LiveRepository.instance.anchorUid)
            .put("isStream", (LiveRepository.instance.liveTypeEnum.isLiving() && LiveRepository.instance.isLiving()))
            .put("applyAgain", isReApply)
            .toJSONObject()
}
