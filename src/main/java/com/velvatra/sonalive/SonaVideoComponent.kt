/*
 * Holds one push-stream manager at a time and forwards most calls to it. connect() picks a video,
 * audio or screen manager from the acquired VideoConfig's stream type, so methods called before
 * connect reach no manager and have no effect. Features that belong to one kind of stream, such as
 * camera, beauty, preview or screen capture, go through only when the manager is that kind;
 * otherwise they do nothing or return null or false. For audio mic links, setExtraInfo starts a
 * 10-second timeout on the handler. The listener then records push and pull readiness, and
 * checkLinkReady with notifyLinkConnected reports the link once both are ready.
 */
package com.velvatra.sonalive

import android.os.Handler
import android.view.View

import com.velvatra.sona.component.ComponentCallback
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.component.video.IMixBuffer
import com.velvatra.sona.component.video.SEIProvider
import com.velvatra.sona.component.video.VideoComponent
import com.velvatra.sona.data.StreamTypeEnum
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sona.data.entity.VideolinkData
import com.velvatra.sona.plugin.config.VideoConfig
import com.velvatra.sona.plugin.observer.LinkObserver

class SonaVideoComponent : VideoComponent() {
    /**
     * Stays null until connect sees a VideoConfig, and connect replaces it; disconnect keeps the
     * reference, so getters can still reach a disconnected manager.
     */
    private var pushStreamManager: BasePushStreamManager? = null
    /**
     * Set by the push callback and by the pull callback (next field); both are cleared only by
     * checkLinkReady, once both are true at the same time.
     */
    private var localLinkReady = false
    private var remoteLinkReady = false
    /**
     * Set by disconnect() so the next connect() knows the current manager is already torn down.
     * The VIDEO branch then rebuilds it instead of reusing it and does not disconnect it a second
     * time.
     */
    private var managerDisconnected = false
    // Fires when the mic link does not become ready in time
    private val handler: Handler = Handler(Handler.Callback {
        // When the timeout fires, the link gets one last check: if both sides became ready in the
        // meantime, it reports connected; otherwise it dispatches VIDEO_LINK_STATE false.
        if (checkLinkReady()) {
            notifyLinkConnected()
        } else {
            dispatchMessage(ComponentMessage.VIDEO_LINK_STATE, false)
        }
        return@Callback true
    })

    override fun connect() {
        // With no VideoConfig available, connect does nothing and any previous manager stays in
        // place.
        val config = acquire(VideoConfig::class.java)
        if (config != null) {
            when (config.streamType) {
                StreamTypeEnum.VIDEO -> {
                    // A later VIDEO connect keeps an active video manager and only reports
                    // success. On the first connect, this branch dispatches no success message
                    // itself.
                    if (pushStreamManager !is VideoPushManager || managerDisconnected) {
                        // For example, after disconnect() then connect() with VIDEO,
                        // managerDisconnected is true, so the old manager is rebuilt without a
                        // second disconnect call.
                        if (!managerDisconnected) pushStreamManager?.disconnect()
                        managerDisconnected = false
                        pushStreamManager = VideoPushManager(this)
                        pushStreamManager?.connect()
                    } else {
                        dispatchMessage(ComponentMessage.VIDEO_INIT_SUCCESS, "")
                    }
                }
                StreamTypeEnum.AUDIO -> {
                    // Any existing manager is replaced, even an AudioPushManager, and it is
                    // disconnected whatever managerDisconnected says. Success is dispatched right
                    // after connect() returns.
                    if (pushStreamManager != null) {
                        pushStreamManager?.disconnect()
                    }
                    pushStreamManager = AudioPushManager(this)
                    managerDisconnected = false
                    pushStreamManager?.connect()
                    dispatchMessage(ComponentMessage.VIDEO_INIT_SUCCESS, "")
                }
                StreamTypeEnum.SCREEN -> {
                    if (pushStreamManager != null) {
                        pushStreamManager?.disconnect()
                    }
                    pushStreamManager = ScreenPushManager(this)
                    managerDisconnected = false
                    pushStreamManager?.connect()
                    dispatchMessage(ComponentMessage.VIDEO_INIT_SUCCESS, "")
                }
            }
        }
    }

    override fun disconnect() {
        // Cancelling the pending timeout first stops a late VIDEO_LINK_STATE false from arriving
        // after teardown.
        handler.removeCallbacksAndMessages(null)
        pushStreamManager?.disconnect()
        managerDisconnected = true
    }

    override fun setExtraInfo(pushUrl: String?, pullUrl: String?) {
        // Only the audio manager runs the push/pull handshake. The video manager just receives the
        // URLs, and with a screen manager or no manager the call does nothing.
        if (pushStreamManager is AudioPushManager) {
            // Message 0 is posted with a 10000 ms delay before push starts; checkLinkReady removes
            // it once both sides report ready.
            handler.sendEmptyMessageDelayed(0, 10000)
            (pushStreamManager as AudioPushManager).apply {
                startPush(pushUrl, pullUrl, object : LinkMicStateListener {
                    override fun onPushStateChanged(pushRtcSuccess: Boolean) {
                        // A false report clears this side's flag. If push reports true and then
                        // pull reports true, the second call sees both flags set, clears them,
                        // cancels the timeout and reports connected.
                        localLinkReady = pushRtcSuccess
                        if (checkLinkReady()) {
                            notifyLinkConnected()
                        }
                    }

                    override fun onPullStateChanged(pullRtcSuccess: Boolean) {
                        remoteLinkReady = pullRtcSuccess
                        if (checkLinkReady()) {
                            notifyLinkConnected()
                        }
                    }

                    override fun onUserInOutStateChanged(success: Boolean) {
                        // Only failures are dispatched, and they go out with the value true; a
                        // successful in/out report sends nothing.
                        if (!success) {
                            dispatchMessage(ComponentMessage.VIDEO_USER_INOUT_STATE, true)
                        }
                    }

                    override fun onLinkStateChanged(linkSuccess: Boolean) {
                        // Only a failed link is reported here; success reaches listeners through
                        // notifyLinkConnected. Cancelling the timeout keeps it from sending a
                        // second false.
                        if (!linkSuccess) {
                            dispatchMessage(ComponentMessage.VIDEO_LINK_STATE, linkSuccess)
                            handler.removeCallbacksAndMessages(null)
                        }
                    }

                    override fun onPushFailed(pushErrorCode: Int) {
                        // The push and pull error codes are passed on unchanged as the message
                        // payload.
                        dispatchMessage(ComponentMessage.MIC_LINK_PUSH_FAILED, pushErrorCode)
                    }

                    override fun onPullFailed(pullErrorCode: Int) {
                        dispatchMessage(ComponentMessage.MIC_LINK_GET_FAILED, pullErrorCode)
                    }
                })
            }
        } else if (pushStreamManager is VideoPushManager) {
            (pushStreamManager as VideoPushManager).setExtraInfo(pushUrl, pullUrl)
        }
    }

    override fun startPush(url: String, callback: ComponentCallback?) {
        // With no manager yet, the call is dropped and the callback is never invoked.
        pushStreamManager?.startPush(url, callback)
    }

    override fun startLinkWithStream(streamUrl: String, data: LinkContentData?, callback: ComponentCallback?) {
        pushStreamManager?.startLinkWithStream(streamUrl, data, callback)
    }

    override fun startStream(streamInfo: VideolinkData) {
        pushStreamManager?.startStream(streamInfo)
    }

    override fun setCallback(callback: ComponentCallback?) {
        // These setters reach only the manager present when they are called, so they need to come
        // after connect.
        pushStreamManager?.setCallback(callback)
    }

    override fun setStateCallback(callback: ComponentCallback?) {
        pushStreamManager?.setStateCallback(callback)
    }

    override fun setMediaCallback(callback: ComponentCallback?) {
        pushStreamManager?.setMediaCallback(callback)
    }

    override fun setLinkCallback(callback: ComponentCallback?) {
        pushStreamManager?.setLinkCallback(callback)
    }

    override fun <T : Any?> findComponent(clz: Class<out T>): T? {
        // Lookup is only offered by the video manager; audio, screen or no manager yields null.
        if (pushStreamManager is VideoPushManager) {
            return (pushStreamManager as VideoPushManager).findComponent<T>(clz)
        }
        return null
    }


    override fun resumeVideo() {
        if (pushStreamManager is VideoPushManager) {
            (pushStreamManager as VideoPushManager).resumeVideo()
        }
    }


    /**
     * Reports false for audio and screen managers, whatever their own state, because only the
     * video manager is asked.
     */
    override fun isPushing() = if (pushStreamManager is VideoPushManager) {
        (pushStreamManager as VideoPushManager).isPushing()
    } else {
        false
    }


    override fun pauseVideo() {
        if (pushStreamManager is VideoPushManager) {
            (pushStreamManager as VideoPushManager).pauseVideo()
        }
    }


    override fun setBeautyEnabled(enable: Boolean) {
        if (pushStreamManager is VideoPushManager) {
            (pushStreamManager as VideoPushManager).apply {
                setBeautyEnabled(enable)
            }
        }
    }


    /**
     * Null unless the current manager is a VideoPushManager.
     */
    override fun getBeautyControlListener() = if (pushStreamManager is VideoPushManager) {
        (pushStreamManager as VideoPushManager).getBeautyControlListener()
    } else {
        null
    }


    override fun setAnimojiBlockId(
        blockId: Int,
        gender: Int,
        resourceType: Int,
        callback: ((Int) -> Unit)?
    ) {
        if (pushStreamManager is VideoPushManager) {
            (pushStreamManager as VideoPushManager).setAnimojiBlockId(
                    blockId,
                    gender,
                    resourceType,
                    callback
            )
        }
    }


    override fun setBeautyLevel(param: String?, progress: Int) {
        if (pushStreamManager is VideoPushManager) {
            (pushStreamManager as VideoPushManager).setBeautyLevel(param, progress)
        }
    }

    override fun releaseCamera() {
        if (pushStreamManager is VideoPushManager) {
            (pushStreamManager as VideoPushManager).releaseCamera()
        }
    }


    override fun switchCamera() {
        (pushStreamManager as? VideoPushManager)?.switchCamera()
    }

    override fun startLink(data: LinkContentData, callback: ((stream: String) -> Unit)?) {
        pushStreamManager?.startLink(data, callback)
    }

    override fun stopLink() {
        pushStreamManager?.stopLink()
    }

    override fun stopPush() {
        pushStreamManager?.stopPush()
    }

    override fun stopPreview() {
        pushStreamManager?.stopPreview()
    }

    override fun setVideoMuted(mute: Boolean) {
        pushStreamManager?.setVideoMuted(mute)
    }


    /**
     * Null unless the current manager is a ScreenPushManager.
     */
    override fun getAudioVideoStatus() = (pushStreamManager as? ScreenPushManager)?.getAudioVideoStatus()


    override fun startScreenCapture(jsonStr: String, callback: (Int) -> Unit) {
        (pushStreamManager as? ScreenPushManager)?.startScreenCapture(jsonStr, callback)
    }


    override fun stopScreenCapture(callback: (Int) -> Unit) {
        (pushStreamManager as? ScreenPushManager)?.stopScreenCapture(callback)
    }


    override fun setScreenSharing(started: Boolean) {
        (pushStreamManager as? ScreenPushManager)?.setScreenSharing(started)
    }




    override fun getPreviewView() = (pushStreamManager as? VideoPushManager)?.getPreviewView()

    override fun setViewTransform(
        view: View?,
        tx: Float,
        ty: Float,
        sx: Float,
        sy: Float
    ) {
        (pushStreamManager as? VideoPushManager)?.setViewTransform(view, tx, ty, sx, sy)
    }


    /**
     * These getters return null before the first connect.
     */
    override fun getPushUrl() = pushStreamManager?.getPushUrl()


    override fun getPullUrl() = pushStreamManager?.getPullUrl()


    override fun getStreamId() = pushStreamManager?.getStreamId()


    override fun getStreamName() = pushStreamManager?.getStreamName()


    override fun getStreamType() = pushStreamManager?.getStreamType()


    override fun getStreamStatus() = pushStreamManager?.getStreamStatus()


    override fun setMixBuffers(ambientMix: IMixBuffer, bgmMix: IMixBuffer) {
        pushStreamManager?.setMixBuffers(ambientMix, bgmMix)
    }


    override fun setRotation(rotation: Int) {
        pushStreamManager?.setRotation(rotation)
    }

    override fun startPreview() {
        pushStreamManager?.startPreview()
    }


    override fun setSeiProvider(provider: SEIProvider?) {
        pushStreamManager?.setSeiProvider(provider)
    }


    override fun setVideoProfile(data: String, profile: Int) {
        pushStreamManager?.setVideoProfile(data, profile)
    }


    override fun setAudioMuted(muted: Boolean) {
        pushStreamManager?.setAudioMuted(muted)
    }


    override fun setConfig(videoConfig: VideoConfig) {
        // Unlike applyConfig below, this goes to whatever manager is current, including the audio
        // one.
        pushStreamManager?.setConfig(videoConfig)
    }


    /**
     * At most one of the two casts succeeds, so a video or screen manager gets the config once and
     * an audio manager gets nothing.
     */
    override fun applyConfig(videoConfig: VideoConfig) {
        (pushStreamManager as? VideoPushManager)?.applyConfig(videoConfig)
        (pushStreamManager as? ScreenPushManager)?.applyConfig(videoConfig)
    }

    override fun setLinkObserver(observer: LinkObserver?) {
        (pushStreamManager as? ScreenPushManager)?.setLinkObserver(observer)
    }

    /**
     * Called after checkLinkReady returns true, from the listener or the timeout. It acts only for
     * an audio manager and otherwise dispatches nothing.
     */
    fun notifyLinkConnected() {
        if (pushStreamManager is AudioPushManager) {
            (pushStreamManager as AudioPushManager).resumeVideo()
            dispatchMessage(ComponentMessage.VIDEO_LINK_STATE, true)
        }
    }

    // True once both push and pull sides are ready; resets the flags and cancels the timeout
    @Synchronized
    private fun checkLinkReady(): Boolean {
        // Because the flags are cleared here, a single later callback cannot report connected
        // again; both sides must report ready anew.
        if (localLinkReady && remoteLinkReady) {
            localLinkReady = false
            remoteLinkReady = false
            handler.removeCallbacksAndMessages(null)
            return true
        }

        return false
    }
}
