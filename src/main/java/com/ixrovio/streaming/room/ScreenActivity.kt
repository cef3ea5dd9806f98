/*
 * Hosts the live-streaming room and swaps one container between the preview fragment and the live
 * fragment based on a streaming flag. The flag is saved to the instance state and read back in
 * onCreate, and onSetupWindow uses it to pick the fragment after a rebuild. EventBus subscribers
 * turn start events into a stream restart, close events into forced-close posts, and live events
 * into mute or pause calls on streamManager. onPushStopSuccess opens the end screen and returns
 * the activity to preview. The app-level foreground callback closes a share panel if one is the
 * current activity.
 */
package com.ixrovio.streaming.room

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.Soraka
import com.bx.soraka.SorakaLifecycle
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.helper.common.utils.OutLoginUtils
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.data.HelperRepository
import com.ixrovio.live.liveroom.common.monitor.LiveMonitor
import com.ixrovio.streaming.common.utils.service.ScreenServiceControler
import com.ixrovio.streaming.data.bean.StreamEndInfo
import com.ixrovio.streaming.event.ScreenCloseEvent
import com.ixrovio.streaming.event.ScreenStartEvent
import com.ixrovio.streaming.room.manager.ScreenRoomManager
import com.elralix.ui.util.ActivityUtils
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.share.share.SharePanelActivity
import com.velvatra.share.share.model.YppShareResultEvent
import com.velvatra.util.app.AppLifecycleManager
import com.velvatra.util.log.LogUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference

/**
 * 推流入口页
 *
 * 预览-开始直播-直播中-结束
 *
 */
@SorakaLifecycle(pageName = "HelperAnchor")
class ScreenActivity : BaseStreamingActivity(), AppLifecycleManager.AppStatusListener {
    /**
     * A lazily fetched shared instance, used only to receive the stream manager's audio/video
     * status in syncAudioVideoStatus.
     */
    private val driver: ScreenRoomDriver by lazy { ScreenRoomDriver.getInstance() }

    override fun onSaveInstanceState(outState: Bundle) {
        AppMethodBeat.i(24845);
        super.onSaveInstanceState(outState)
        //处理销毁重建逻辑
        outState.putBoolean("isStreaming", isStreaming())
        LogUtil.i("[LiveRoom][Push] instance save ${isStreaming()}")
        AppMethodBeat.o(24845);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(24847);
        ARouter.getInstance().inject(this)
        //处理销毁重建逻辑
        setStreaming(savedInstanceState?.getBoolean("isStreaming") ?: false)
        LogUtil.i("[LiveRoom][Push] instance get ${isStreaming()}")
        super.onCreate(savedInstanceState)
        // Nothing is forwarded while streamManager or its status is null.
        syncAudioVideoStatus()
        // Registered here and removed in onDestroy, so the listener's lifetime matches the
        // activity's.
        AppLifecycleManager.getInstance().addAppStatusListener(this)
        AppMethodBeat.o(24847);
    }

    override fun onDestroy() {
        AppMethodBeat.i(24849);
        AppLifecycleManager.getInstance().removeAppStatusListener(this)
        super.onDestroy()
        AppMethodBeat.o(24849);
    }

    override val layoutResId: Int
        get() {
            return R.layout.screen_activity_streaming
        }

    override fun isLightStatusBar(): Boolean {
        return true
    }

    override fun onSetupWindow() {
        AppMethodBeat.i(24853);
        super.onSetupWindow()
        ScreenRoomManager.getInstance().register(this)
        ScreenServiceControler.registerAppStateListener()
        // The listener is stored in OutLoginUtils, so holding only a weak reference keeps that
        // stored callback from keeping this activity alive. The callback skips the work if the
        // activity is gone or destroyed.
        val activityRef = WeakReference(this)
        // Assigning here replaces any listener that was set before.
        OutLoginUtils.listener = object : OutLoginUtils.OutLoginListener {
            override fun onLogout() {
                AppMethodBeat.i(23796);
                val activity = activityRef.get()
                if (activity != null && !activity.isDestroyed) {
                    activity.pauseStream()
                    activity.setStreaming(false)
                    LogUtil.i("[LiveRoom][Push] instance replace loginout")
                }
                AppMethodBeat.o(23796);
            }
        }
        LogUtil.i("[LiveRoom][Push] instance judge ${isStreaming()}")
        // For example, a rebuild during a live session restores true and shows ScreenFragment,
        // while a fresh launch shows ScreenPreviewFragment.
        if (isStreaming()) {
            ActivityUtils.replaceFragment(
                supportFragmentManager,
                ScreenFragment.newInstance(), R.id.fl_container
            )
        } else {
            ActivityUtils.replaceFragment(
                supportFragmentManager,
                ScreenPreviewFragment.newInstance(), R.id.fl_container
            )
        }
        AppMethodBeat.o(24853);
    }

    override fun onBackPressed() {
        AppMethodBeat.i(24855);
        // When not live, the normal back handling applies. When live, the activity is not finished
        // here; the live page receives the event instead.
        if (!isStreaming()) {
            super.onBackPressed()
            AppMethodBeat.o(24855);
            return
        }
        // 直播中的返回键交给直播页处理
        LiveHelper.postEvent(LiveEvent.BackPressEvent);
        AppMethodBeat.o(24855);
    }

    /**
     * 强制性关闭直播
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseScreening(event: ScreenCloseEvent) {
        AppMethodBeat.i(24857);
        // Actions 1, 4 and 5 pass on the event's reason, with null becoming an empty string.
        // Action 7 uses a fixed message and also logs an error. Any other action is only logged.
        when (event.action) {
            7 -> {
                postForceClose("IM连接失败")
                Soraka.logError(
                    "LIVE_AUDIENCE",
                    "CHAT_ENTER_FAILED",
                    "XXQ:进入聊天室失败 : IM ERROR",
                    "IM异常"
                )
            }
            1 -> {
                postForceClose(event.reason ?: "")
            }
            4 -> {
                postForceClose(event.reason ?: "")
            }
            5 -> {
                postForceClose(event.reason ?: "")
            }
        }
        LogUtil.i("[LiveRoom][Push] push stop event ${event.action}")
        AppMethodBeat.o(24857);
    }

    private fun postForceClose(message: String) {
        AppMethodBeat.i(24858);
        LiveHelper.postEvent(LiveEvent.ForceCloseEvent(message));
        AppMethodBeat.o(24858);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStmStart(event: ScreenStartEvent) {
        AppMethodBeat.i(24861);
        val info = event.roomInfo
        if (info != null) {
            // Stopping first means a stream that is already running is replaced by one using the
            // event's quality. An event with a null roomInfo is ignored entirely.
            stopStream()
            startStream(event.quality)
            ActivityUtils.replaceFragment(
                supportFragmentManager,
                ScreenFragment.newInstance(info.popupVO),
                R.id.fl_container)
            LuxToast.show("已经开始直播啦，快去进入游戏吧~")
            // The flag is set after the fragment swap so that back presses and saved state treat
            // the room as live from now on.
            setStreaming(true)
            showLogStatInfo()
            // 上报开播时的推流参数
            LiveMonitor.of(LiveMonitor.Type.STREAM).startMonitor { liveMonitor ->
                AppMethodBeat.i(23477);
                liveMonitor.report(
                    liveRoomId = HelperRepository.getInstance().liveRoomId,
                    anchorId = HelperRepository.getInstance().anchorUid,
                    vid = info.streamId ?: "",
                    liveType = "1",
                    protoType = streamManager?.getProtocol() ?: "",
                    definition = streamManager?.getQualityLabel() ?: "",
                    supplier = streamManager?.getChannelType(),
                    streamWH = (streamManager?.getVideoResolution() ?: 0).toString()
                )
                AppMethodBeat.o(23477);
            }
        }
        AppMethodBeat.o(24861);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(24863);
        dispatchLiveEvent(event)
        AppMethodBeat.o(24863);
    }

    private fun dispatchLiveEvent(event: LiveEvent) {
        AppMethodBeat.i(24865);
        // Only mute and pause events act on the stream. Every other LiveEvent, or a null
        // streamManager, leads to no change.
        when (event) {
            is LiveEvent.MuteEvent -> {
                streamManager?.setMuted(event.mute)
            }
            is LiveEvent.PriPushEvent -> {
                streamManager?.setPaused(event.use)
            }
        }
        AppMethodBeat.o(24865);
    }

    /**
     * 同步状态
     */
    private fun syncAudioVideoStatus() {
        AppMethodBeat.i(24867);
        streamManager?.getAudioVideoStatus()?.let {
            driver.updateAudioVideoStatus(it)
        }
        AppMethodBeat.o(24867);
    }

    fun onPushStopSuccess(
        endInfo: StreamEndInfo?,
        success: Boolean?,
        message: String?
    ) {
        AppMethodBeat.i(24869);
        LogUtil.i("[LiveRoom][Push] push stop end success")
        // A null success is passed as false, and a null message as an empty string.
        ScreenEndActivity.start(this, endInfo, success ?: false, message ?: "")
        // Returns to preview and clears the flag, then pauses the stream and resyncs so the driver
        // gets the paused status. All monitors are then released.
        ActivityUtils.replaceFragment(
            supportFragmentManager,
            ScreenPreviewFragment.newInstance(), R.id.fl_container
        )
        setStreaming(false)
        pauseStream()
        syncAudioVideoStatus()
        LiveMonitor.releaseAll()
        AppMethodBeat.o(24869);
    }

    override fun onForeground() {
        AppMethodBeat.i(24871);
        closeSharePanelIfOpen()
        AppMethodBeat.o(24871);
    }

    override fun onBackground() {
    }

    override fun onExit() {
    }

    /**
     * 关闭分享面板
     */
    // 在onAppForeground 回调中 执行 activity.finish
    private fun closeSharePanelIfOpen() {
        AppMethodBeat.i(24875);
        try {
            // The current activity may be one shown above this one, such as the share panel opened
            // from the live page.
            val activity = AppLifecycleManager.getInstance().currentActivity
            if (activity != null && !activity.isFinishing && activity is SharePanelActivity) {
                // A successful share result is posted before the panel finishes, so subscribers
                // still receive a result for the panel being closed.
                val eventInputPage = YppShareResultEvent()
                eventInputPage.isSuccess = 1
                eventInputPage.channel = "wechatFriends"
                EventBus.getDefault().post(eventInputPage)
                activity.finish()
            }
        } catch (e: Throwable) {
        }
        AppMethodBeat.o(24875);
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The focus state is passed on together with this activity.
        AppMethodBeat.at(this, hasFocus)
    }

}
