/*
 * Adapts a video room component to the plugin API. Each call fetches the driver's current
 * component, safe-casts it to VideoComponent and forwards to it, so a missing component or one of
 * another type turns the call into a silent no-op or a null result. Some methods first require
 * roomDriver.isRoomReady(), and several callback-taking ones report failure with code 50001 when
 * that check or the component check fails. In the other direction, component events arrive through
 * dispatchMessage, which decodes the untyped payload per ComponentMessage and relays it to the
 * single VideoPluginObserver set with setObserver. Most methods are bracketed by AppMethodBeat.i/o
 * calls that share one id.
 */
package com.velvatra.sona.delegate

import android.text.TextUtils
import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.api.ApiSubscriber
import com.velvatra.sona.api.SonaApi
import com.velvatra.sona.component.ComponentCallback
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.component.connection.ConnectionMessage
import com.velvatra.sona.component.connection.MessageGroupEnum
import com.velvatra.sona.component.connection.MessageItemEnum
import com.velvatra.sona.component.video.IMixBuffer
import com.velvatra.sona.component.video.OnVideoBeautyControlListener
import com.velvatra.sona.component.video.SEIProvider
import com.velvatra.sona.component.video.VideoComponent
import com.velvatra.sona.component.video.VideoMediaSource
import com.velvatra.sona.component.video.VoiceLinkStream
import com.velvatra.sona.data.entity.AudioVideoStatus
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sona.data.entity.LivePushErrorData
import com.velvatra.sona.data.entity.SonaRoomData
import com.velvatra.sona.data.entity.StreamStatus
import com.velvatra.sona.data.entity.UserVolume
import com.velvatra.sona.data.entity.VideolinkData
import com.velvatra.sona.driver.ComponentType
import com.velvatra.sona.driver.RoomDriver
import com.velvatra.sona.plugin.PluginCallback
import com.velvatra.sona.plugin.SonaPlugin
import com.velvatra.sona.plugin.VideoPlugin
import com.velvatra.sona.plugin.config.VideoConfig
import com.velvatra.sona.plugin.entity.PluginEnum
import com.velvatra.sona.plugin.entity.VideoDefinitionEnum
import com.velvatra.sona.plugin.observer.LinkObserver
import com.velvatra.sona.plugin.observer.VideoPluginObserver
import java.util.ArrayList

/**
 * Acts both as the VideoPlugin facade and as a VideoPluginObserver, so it can pass component
 * events on. It keeps no component reference of its own, so every call sees whatever component the
 * driver holds at that moment.
 */
class VideoPluginDelegate constructor(val roomDriver: RoomDriver) : SonaPluginDelegate()
    , VideoPlugin, VideoPluginObserver {

    /**
     * The single downstream listener, assigned only by setObserver. While it is null, every
     * relaying on* method below does nothing.
     */
    private var observer: VideoPluginObserver? = null

    /**
     * Returns null when the driver has no component or the component is not a VideoComponent;
     * otherwise it returns whatever findComponent gives for clz.
     */
    override fun <T> getPluginByType(clz: Class<out T>): T? {
        AppMethodBeat.i(11134);
        val videoComponent = roomDriver.getComponent() as? VideoComponent
        val plugin = videoComponent?.findComponent(clz)
        AppMethodBeat.o(11134);
        return plugin
    }

    /**
     * Calls resumeVideo on the component when it is a VideoComponent, whether or not the room is
     * ready.
     */
    override fun flipCamera() {
        AppMethodBeat.i(11135);
        val videoComponent = roomDriver.getComponent() as? VideoComponent
        videoComponent?.resumeVideo()
        AppMethodBeat.o(11135);
    }

    /**
     * A null result means there is no VideoComponent, which is distinct from false coming from
     * isPushing(). The .also runs the closing bracket after the value is computed.
     */
    override fun isVideoLinking(): Boolean? {
        AppMethodBeat.i(11136);
        return (roomDriver.getComponent() as? VideoComponent)?.isPushing()
                .also { AppMethodBeat.o(11136); }
    }

    /**
     * Calls pauseVideo only while the room is ready; otherwise nothing happens and nothing is
     * reported.
     */
    override fun stopLive() {
        AppMethodBeat.i(11137);
        if (roomDriver.isRoomReady()) {
            ((roomDriver.getComponent() as? VideoComponent)?.pauseVideo())
        }
        AppMethodBeat.o(11137);
    }

    /**
     * Guarded by room readiness; when the room is not ready the call is dropped without notice.
     */
    override fun setBeautyEnabled(enabled: Boolean) {
        AppMethodBeat.i(11138);
        if (roomDriver.isRoomReady()) {
            ((roomDriver.getComponent() as? VideoComponent)?.setBeautyEnabled(enabled))
        }
        AppMethodBeat.o(11138);
    }

    override fun getBeautyControlListener(): OnVideoBeautyControlListener? {
        AppMethodBeat.i(11139);
        return (roomDriver.getComponent() as? VideoComponent)?.getBeautyControlListener()
                .also { AppMethodBeat.o(11139); }
    }

    /**
     * Passes all three ints and the callback through unchanged. When the room is not ready the
     * callback is never invoked, so a caller must not wait on it.
     */
    override fun setAnimojiBlockId(bid: Int, effectid: Int, value: Int, callback: ((Int) -> Unit)?) {
        AppMethodBeat.i(11140);
        if (roomDriver.isRoomReady()) {
            (roomDriver.getComponent() as? VideoComponent)?.setAnimojiBlockId(bid, effectid, value, callback)
        }
        AppMethodBeat.o(11140);
    }

    /**
     * Forwards role and level to setBeautyLevel, guarded by room readiness like the other beauty
     * calls.
     */
    override fun setUserRole(role: String?, level: Int) {
        AppMethodBeat.i(11141);
        if (roomDriver.isRoomReady()) {
            (roomDriver.getComponent() as? VideoComponent)?.setBeautyLevel(role, level)
        }
        AppMethodBeat.o(11141);
    }

    /**
     * Calls releaseCamera on the component, with no readiness check.
     */
    override fun startPreview() {
        AppMethodBeat.i(11142);
        (roomDriver.getComponent() as? VideoComponent)?.releaseCamera()
        AppMethodBeat.o(11142);
    }

    /**
     * Calls switchCamera on the component, with no readiness check.
     */
    override fun leaveRoom() {
        AppMethodBeat.i(11143);
        (roomDriver.getComponent() as? VideoComponent)?.switchCamera()
        AppMethodBeat.o(11143);
    }

    /**
     * Hands the link data and the result callback to startLink. With no VideoComponent the
     * callback is never called.
     */
    override fun startVideoLink(data: LinkContentData, callback: ((String) -> Unit)?) {
        AppMethodBeat.i(11144);
        (roomDriver.getComponent() as? VideoComponent)?.startLink(data, callback)
        AppMethodBeat.o(11144);
    }

    /**
     * Calls stopPush on the component, with no readiness check.
     */
    override fun enableBeauty() {
        AppMethodBeat.i(11145);
        (roomDriver.getComponent() as? VideoComponent)?.stopPush()
        AppMethodBeat.o(11145);
    }

    /**
     * Returns the component's preview view, or null when there is no VideoComponent; there is no
     * readiness check.
     */
    override fun getVideoView(): View? {
        AppMethodBeat.i(11146);
        return (roomDriver.getComponent() as? VideoComponent)?.getPreviewView()
                .also { AppMethodBeat.o(11146); }
    }

    /**
     * When the room is ready, calls startPush with an empty URL and a null component callback.
     */
    override fun stopPreview(callback: PluginCallback?) {
        AppMethodBeat.i(11147);
        if (roomDriver.isRoomReady()) {
            (roomDriver.getComponent() as? VideoComponent)?.startPush("", null)
        }
        AppMethodBeat.o(11147);
    }

    /**
     * Both the readiness check and the non-null component are required. Otherwise the call does
     * nothing, and the component never receives a room or stream id.
     */
    override fun joinRoom(roomId: String?, streamId: String?) {
        AppMethodBeat.i(11148);
        if (roomDriver.isRoomReady() && roomDriver.getComponent() != null) {
            // Without both ids the stream info is fetched from the server first
            if (TextUtils.isEmpty(streamId) || TextUtils.isEmpty(roomId)) {
                // The fallback request takes its room id from the SonaRoomData held by the driver,
                // not from the roomId argument. For example, roomId "r1" with an empty streamId
                // still queries with the stored room's id. The resulting subscription is handed to
                // register.
                register(SonaApi.getVoiceLinkStream(roomDriver.acquire(SonaRoomData::class.java)?.roomId).subscribeWith(object : ApiSubscriber<VoiceLinkStream>() {
                    // Reads the room id from the streamRoomId map under a fixed key and passes it,
                    // with the stream id, to setExtraInfo. Either value may be null when the
                    // response lacks it.
                    override fun onSuccess(linkStream: VoiceLinkStream?) {
                        AppMethodBeat.i(11120);
                        (roomDriver.getComponent() as? VideoComponent)?.setExtraInfo(linkStream?.streamRoomId?.get("ZEGO"), linkStream?.streamId)
                        AppMethodBeat.o(11120);
                    }

                    // Errors end silently: setExtraInfo is not called and the caller gets no
                    // signal.
                    override fun onError(e: Throwable) {
                    }
                }))
            } else {
                (roomDriver.getComponent() as? VideoComponent)?.setExtraInfo(roomId, streamId)
            }
        }
        AppMethodBeat.o(11148);
    }

    /**
     * Returns the component's push URL while the room is ready, and null otherwise. The closing
     * bracket is called on both branches, so each return is paired with the opening call.
     */
    override fun getSdkUserId(): String? {
        AppMethodBeat.i(11149);
        return if (roomDriver.isRoomReady()) {
            (roomDriver.getComponent() as? VideoComponent)?.getPushUrl()
                    .also { AppMethodBeat.o(11149); }
        } else {
            AppMethodBeat.o(11149);
            null
        }
    }

    /**
     * Same ready-or-null pattern as getSdkUserId, returning getPullUrl().
     */
    override fun getRoomId(): String? {
        AppMethodBeat.i(11150);
        return if (roomDriver.isRoomReady()) {
            (roomDriver.getComponent() as? VideoComponent)?.getPullUrl()
                    .also { AppMethodBeat.o(11150); }
        } else {
            AppMethodBeat.o(11150);
            null
        }
    }

    /**
     * Same ready-or-null pattern, returning the component's getStreamId().
     */
    override fun getStreamId(): String? {
        AppMethodBeat.i(11151);
        return if (roomDriver.isRoomReady()) {
            (roomDriver.getComponent() as? VideoComponent)?.getStreamId()
                    .also { AppMethodBeat.o(11151); }
        } else {
            AppMethodBeat.o(11151);
            null
        }
    }

    /**
     * Same ready-or-null pattern, returning getStreamName().
     */
    override fun getChannelId(): String? {
        AppMethodBeat.i(11152);
        return if (roomDriver.isRoomReady()) {
            (roomDriver.getComponent() as? VideoComponent)?.getStreamName()
                    .also { AppMethodBeat.o(11152); }
        } else {
            AppMethodBeat.o(11152);
            null
        }
    }

    /**
     * Same ready-or-null pattern, returning getStreamType().
     */
    override fun getUid(): String? {
        AppMethodBeat.i(11153);
        return if (roomDriver.isRoomReady()) {
            (roomDriver.getComponent() as? VideoComponent)?.getStreamType()
                    .also { AppMethodBeat.o(11153); }
        } else {
            AppMethodBeat.o(11153);
            null
        }
    }

    /**
     * Forwards to startScreenCapture, the same component call that setVolumeListener makes. With
     * no VideoComponent the callback is never invoked.
     */
    override fun connectOtherRoom(config: String, callback: (Int) -> Unit) {
        (roomDriver.getComponent() as? VideoComponent)?.startScreenCapture(config, callback)
    }

    /**
     * Asks the driver to stop the VIDEO component regardless of room readiness; destroy, by
     * contrast, asks the driver to destroy it.
     */
    override fun stop() {
        AppMethodBeat.i(11154);
        roomDriver.stopComponent(ComponentType.VIDEO)
        AppMethodBeat.o(11154);
    }

    /**
     * Same ready-or-null pattern, returning the component's stream status.
     */
    override fun getStreamStatus(): StreamStatus? {
        AppMethodBeat.i(11155);
        return if (roomDriver.isRoomReady()) {
            (roomDriver.getComponent() as? VideoComponent)?.getStreamStatus()
                    .also { AppMethodBeat.o(11155); }
        } else {
            AppMethodBeat.o(11155);
            null
        }
    }

    /**
     * Both mix buffers are passed on together, with no readiness check.
     */
    override fun setMixBuffers(ambientMix: IMixBuffer, bgmMix: IMixBuffer) {
        AppMethodBeat.i(11156);
        (roomDriver.getComponent() as? VideoComponent)?.setMixBuffers(ambientMix, bgmMix)
        AppMethodBeat.o(11156);
    }

    /**
     * Relays the component's push outcome to the plugin callback. The callback fires at most once
     * per component report, and it fires synchronously only on the no-component path.
     */
    override fun startVideoPushWithDefinition(pushUrl: String, definition: VideoDefinitionEnum?, enableBalance: Boolean?, callback: PluginCallback?) {
        AppMethodBeat.i(11157);
        // Only nullness is checked here. A non-null component of another type makes the safe cast
        // fail, so neither startPush nor the callback runs.
        if (roomDriver.getComponent() != null) {
            (roomDriver.getComponent() as? VideoComponent)?.startPush(pushUrl, object : ComponentCallback {
                override fun onSuccess() {
                    AppMethodBeat.i(11128);
                    callback?.onSuccess()
                    AppMethodBeat.o(11128);
                }

                override fun onFailure(code: Int, message: String?) {
                    AppMethodBeat.i(11129);
                    // The failure text is a fixed prefix joined to the component's message. A null
                    // message becomes the literal text null after the prefix, because Kotlin
                    // string concatenation renders null that way.
                    callback?.onFailure(code, "推流失败" + message)
                    AppMethodBeat.o(11129);
                }
            })
        } else {
            // Reported synchronously with code 50001 when the driver has no component at all.
            callback?.onFailure(50001, "video 为空")
        }
        AppMethodBeat.o(11157);
    }

    /**
     * Works like startVideoPushWithDefinition but goes through startLinkWithStream with the
     * optional link data. Success and failure are relayed the same way, with the same message
     * prefix and the same 50001 path.
     */
    override fun startVideoPush(pushUrl: String, data: LinkContentData?, callback: PluginCallback?) {
        AppMethodBeat.i(11158);
        if (roomDriver.getComponent() != null) {
            (roomDriver.getComponent() as? VideoComponent)?.startLinkWithStream(pushUrl, data, object : ComponentCallback {
                override fun onSuccess() {
                    AppMethodBeat.i(11130);
                    callback?.onSuccess()
                    AppMethodBeat.o(11130);
                }

                override fun onFailure(code: Int, message: String?) {
                    AppMethodBeat.i(11131);
                    callback?.onFailure(code, "推流失败" + message)
                    AppMethodBeat.o(11131);
                }
            })
        } else {
            callback?.onFailure(50001, "video 为空")
        }
        AppMethodBeat.o(11158);
    }

    /**
     * Asks the driver to destroy the VIDEO component, without a readiness check.
     */
    override fun destroy() {
        AppMethodBeat.i(11159);
        roomDriver.destroyComponent(ComponentType.VIDEO)
        AppMethodBeat.o(11159);
    }

    /**
     * Wraps the plugin callback in a ComponentCallback and installs it with setCallback; the
     * wrapper forwards code and message unchanged. A null callback still installs a wrapper, which
     * then ignores events. When the room is not ready the callback fails at once with 50001 and
     * nothing is installed.
     */
    override fun setPluginCallback(callback: PluginCallback?) {
        AppMethodBeat.i(11160);
        if (roomDriver.isRoomReady()) {
            (roomDriver.getComponent() as? VideoComponent)?.apply {
                setCallback(object : ComponentCallback {
                    override fun onSuccess() {
                        AppMethodBeat.i(11125);
                        callback?.onSuccess()
                        AppMethodBeat.o(11125);
                    }

                    override fun onFailure(code: Int, message: String?) {
                        AppMethodBeat.i(11124);
                        callback?.onFailure(code, message)
                        AppMethodBeat.o(11124);
                    }
                })
            }
        } else {
            callback?.onFailure(50001, "房间状态不对")
        }
        AppMethodBeat.o(11160);
    }

    /**
     * Same pattern as setPluginCallback, but the wrapper is installed through setStateCallback.
     */
    override fun stopVideoPush(callback: PluginCallback?) {
        AppMethodBeat.i(11161);
        if (roomDriver.isRoomReady()) {
            (roomDriver.getComponent() as? VideoComponent)?.apply {
                setStateCallback(object : ComponentCallback {
                    override fun onSuccess() {
                        AppMethodBeat.i(11133);
                        callback?.onSuccess()
                        AppMethodBeat.o(11133);
                    }

                    override fun onFailure(code: Int, message: String?) {
                        AppMethodBeat.i(11132);
                        callback?.onFailure(code, message)
                        AppMethodBeat.o(11132);
                    }
                })
            }
        } else {
            callback?.onFailure(50001, "房间状态不对")
        }
        AppMethodBeat.o(11161);
    }

    /**
     * Installs a wrapper through setMediaCallback without checking room readiness, so it has no
     * 50001 path. With no VideoComponent nothing happens.
     */
    override fun stopRecord(callback: PluginCallback?) {
        AppMethodBeat.i(11162);
        (roomDriver.getComponent() as? VideoComponent)?.setMediaCallback(object : ComponentCallback {
            override fun onSuccess() {
                AppMethodBeat.i(11127);
                callback?.onSuccess()
                AppMethodBeat.o(11127);
            }

            override fun onFailure(code: Int, message: String?) {
                AppMethodBeat.i(11126);
                callback?.onFailure(code, message)
                AppMethodBeat.o(11126);
            }
        })
        AppMethodBeat.o(11162);
    }

    /**
     * Same pattern as setPluginCallback, but the wrapper is installed through setLinkCallback.
     */
    override fun stopVideoLink(callback: PluginCallback?) {
        AppMethodBeat.i(11163);
        if (roomDriver.isRoomReady()) {
            (roomDriver.getComponent() as? VideoComponent)?.apply {
                setLinkCallback(object : ComponentCallback {
                    override fun onSuccess() {
                        AppMethodBeat.i(11123);
                        callback?.onSuccess()
                        AppMethodBeat.o(11123);
                    }

                    override fun onFailure(code: Int, message: String?) {
                        AppMethodBeat.i(11122);
                        callback?.onFailure(code, message)
                        AppMethodBeat.o(11122);
                    }
                })
            }
        } else {
            callback?.onFailure(50001, "房间状态不对")
        }
        AppMethodBeat.o(11163);
    }

    /**
     * Replaces any previous observer; passing null silences every relaying method.
     */
    override fun setObserver(observer: VideoPluginObserver?) {
        this.observer = observer
    }

    /**
     * A non-null config is handed to the driver through provide, while null leaves the driver
     * untouched. Returns this so the call can be chained.
     */
    override fun initPlugin(conf: VideoConfig?): SonaPlugin<*, *> {
        AppMethodBeat.i(11165);
        if (conf != null) roomDriver.provide(conf)
        return this.also { AppMethodBeat.o(11165); }
    }

    /**
     * The on* methods from here relay to the observer when one is set. dispatchMessage reaches all
     * of them except onVideoMessage, onVideoStarted and onVideoStopped.
     */
    override fun onVideoLinkState(link: Boolean) {
        AppMethodBeat.i(11167);
        observer?.onVideoLinkState(link)
        AppMethodBeat.o(11167);
    }

    override fun onVideoUserInOut(screen: Boolean) {
        AppMethodBeat.i(11168);
        observer?.onVideoUserInOut(screen)
        AppMethodBeat.o(11168);
    }

    override fun onVideoDataChange(media: VideoMediaSource) {
        AppMethodBeat.i(11169);
        observer?.onVideoDataChange(media)
        AppMethodBeat.o(11169);
    }

    override fun onVolumeChange(data: Double?) {
        AppMethodBeat.i(11170);
        observer?.onVolumeChange(data)
        AppMethodBeat.o(11170);
    }

    override fun onUserVolume(userVolumes: ArrayList<UserVolume>) {
        AppMethodBeat.i(11171);
        observer?.onUserVolume(userVolumes)
        AppMethodBeat.o(11171);
    }

    override fun onSoundLevelInfo(data: Pair<*, *>?) {
        AppMethodBeat.i(11172);
        observer?.onSoundLevelInfo(data)
        AppMethodBeat.o(11172);
    }

    override fun onVideoMessage(code: String?) {
        AppMethodBeat.i(11173);
        observer?.onVideoMessage(code)
        AppMethodBeat.o(11173);
    }

    override fun micLinkGetFailed(name: String?) {
        AppMethodBeat.i(11174);
        observer?.micLinkGetFailed(name)
        AppMethodBeat.o(11174);
    }

    /**
     * Unlike its neighbours it has no i/o bracket; it still only forwards.
     */
    override fun micLinkPushFailed(name: String?) {
        observer?.micLinkPushFailed(name)
    }

    override fun onRtcVideoLinkState(code: String) {
        AppMethodBeat.i(11175);
        observer?.onRtcVideoLinkState(code)
        AppMethodBeat.o(11175);
    }

    /**
     * dispatchMessage calls this only for the filtered group and item combinations.
     */
    override fun onConnectionMessage(msg: ConnectionMessage) {
        AppMethodBeat.i(11176);
        observer?.onConnectionMessage(msg)
        AppMethodBeat.o(11176);
    }

    /**
     * Identifies this delegate as the VIDEO plugin.
     */
    override fun pluginEnum(): PluginEnum {
        return PluginEnum.VIDEO
    }

    /**
     * Decodes the untyped payload according to the message kind and calls the matching relay
     * method. Kinds not listed fall into the empty else branch and are dropped.
     */
    override fun dispatchMessage(message: ComponentMessage?, data: Any?) {
        AppMethodBeat.i(11193);
        // Inside apply, this is the ComponentMessage. A null message skips everything except the
        // closing bracket.
        message?.apply {
            when (this) {
                // Hard casts throw when data is null or of another type. For example,
                // VIDEO_LINK_STATE with null data throws instead of notifying, and the exception
                // leaves this method before the closing bracket runs.
                ComponentMessage.VIDEO_USER_INOUT_STATE -> onVideoUserInOut(data as Boolean)
                ComponentMessage.VIDEO_LINK_STATE -> onVideoLinkState(data as Boolean)
                ComponentMessage.VIDEO_DATA_CHANGE -> onVideoDataChange(data as VideoMediaSource)
                // Soft casts turn a mismatched payload into null, so the observer is still called,
                // only with null.
                ComponentMessage.MIC_LINK_PUSH_FAILED -> micLinkPushFailed(data as? String)
                ComponentMessage.MIC_LINK_GET_FAILED -> micLinkGetFailed(data as? String)
                // A payload of Int 3 gives null here, not 3.0, because as? does not convert
                // between number types.
                ComponentMessage.VIDEO_VOLUME_CHANGE -> { onVolumeChange(data as? Double) }
                // Only the list type is checked at runtime. The element type is erased, so wrong
                // elements fail later, where they are read.
                ComponentMessage.VIDEO_USER_VOLUME -> { onUserVolume(data as ArrayList<UserVolume>) }
                ComponentMessage.VIDEO_SOUND_LEVEL_INFO -> { onSoundLevelInfo(data as? Pair<*,*>) }
                ComponentMessage.RTC_VIDEO_LINK_STATE -> { onRtcVideoLinkState(data as String) }
                // Any payload is ignored for this kind.
                ComponentMessage.SCREEN_NET_FAILED -> { onScreenNetFailed() }
                ComponentMessage.VIDEO_PUSH_ERROR -> { onPushError(data as LivePushErrorData) }
                ComponentMessage.CONNECT_REV_MESSAGE -> {
                    // This local shadows the method's message parameter, and the cast throws if
                    // data is not a ConnectionMessage.
                    val message = data as ConnectionMessage
                    val group = message.group
                    // Only video/game group messages of these kinds reach the observer
                    if ((group == MessageGroupEnum.VIDEO || group == MessageGroupEnum.GAME)
                            && (message.item == MessageItemEnum.GAME_GAME_OVER
                            || message.item == MessageItemEnum.GAME_TEAM_COMPLETE
                            || message.item == MessageItemEnum.XXQ_VIDEO_LINK
                            || message.item == MessageItemEnum.XXQ_VIDEO_LINK_END)) {
                        // Group and item are checked independently. For example, a GAME-group
                        // message whose item is XXQ_VIDEO_LINK also passes.
                        onConnectionMessage(message)
                    }
                }
                else -> {
                }
            }
        }
        AppMethodBeat.o(11193);
    }

    /**
     * dispatchMessage does not reach this method; it relays only when called directly.
     */
    override fun onVideoStarted() {
        AppMethodBeat.i(11189);
        observer?.onVideoStarted()
        AppMethodBeat.o(11189);
    }

    override fun onVideoStopped() {
        AppMethodBeat.i(11190);
        observer?.onVideoStopped()
        AppMethodBeat.o(11190);
    }

    override fun onScreenNetFailed() {
        AppMethodBeat.i(11191);
        observer?.onScreenNetFailed()
        AppMethodBeat.o(11191);
    }

    override fun onPushError(msg: LivePushErrorData) {
        AppMethodBeat.i(11192);
        observer?.onPushError(msg)
        AppMethodBeat.o(11192);
    }

    /**
     * Asks the component to acquire a service of class c. Because T is erased, the cast to T is
     * unchecked, so a mismatch surfaces as ClassCastException where the caller uses the value.
     * Returns null with no VideoComponent.
     */
    override fun <T> getService(c: Class<T>?): T? {
        AppMethodBeat.i(11182);
        val videoComponent = roomDriver.getComponent() as? VideoComponent
        @Suppress("UNCHECKED_CAST")
        val plugin = videoComponent?.acquire(c as Class<Any>?) as T?
        AppMethodBeat.o(11182);
        return plugin
    }

    /**
     * Passes the flag unchanged to setVideoMuted. Like the forwarders that follow, there is no
     * readiness check.
     */
    override fun setCameraEnabled(enabled: Boolean) {
        AppMethodBeat.i(11183);
        (roomDriver.getComponent() as? VideoComponent)?.setVideoMuted(enabled)
        AppMethodBeat.o(11183);
    }

    /**
     * Calls stopLink on the component.
     */
    override fun switchCamera() {
        AppMethodBeat.i(11184);
        (roomDriver.getComponent() as? VideoComponent)?.stopLink()
        AppMethodBeat.o(11184);
    }

    /**
     * Passes the flag unchanged to setAudioMuted.
     */
    override fun setMicEnabled(enabled: Boolean) {
        AppMethodBeat.i(11185);
        (roomDriver.getComponent() as? VideoComponent)?.setAudioMuted(enabled)
        AppMethodBeat.o(11185);
    }

    /**
     * Calls setConfig, whereas initConfig calls applyConfig with the same kind of argument.
     */
    override fun updateConfig(videoConfig: VideoConfig) {
        AppMethodBeat.i(11186);
        (roomDriver.getComponent() as? VideoComponent)?.setConfig(videoConfig)
        AppMethodBeat.o(11186);
    }

    /**
     * The link data goes to startStream unchanged.
     */
    override fun updateVideoLinkData(streamInfo: VideolinkData) {
        AppMethodBeat.i(11187);
        (roomDriver.getComponent() as? VideoComponent)?.startStream(streamInfo)
        AppMethodBeat.o(11187);
    }

    /**
     * Calls stopPreview on the component.
     */
    override fun startRecord() {
        AppMethodBeat.i(11181);
        (roomDriver.getComponent() as? VideoComponent)?.stopPreview()
        AppMethodBeat.o(11181);
    }

    /**
     * Calls applyConfig on the component.
     */
    override fun initConfig(videoConfig: VideoConfig) {
        AppMethodBeat.i(11188);
        (roomDriver.getComponent() as? VideoComponent)?.applyConfig(videoConfig)
        AppMethodBeat.o(11188);
    }

    override fun setLegacyMode(enabled: Boolean) {
    }

    /**
     * frameInterval is passed unchanged to setRotation.
     */
    override fun startSendSei(frameInterval: Int) {
        AppMethodBeat.i(11177);
        (roomDriver.getComponent() as? VideoComponent)?.setRotation(frameInterval)
        AppMethodBeat.o(11177);
    }

    /**
     * Calls startPreview on the component.
     */
    override fun pausePreview() {
        AppMethodBeat.i(11178);
        (roomDriver.getComponent() as? VideoComponent)?.startPreview()
        AppMethodBeat.o(11178);
    }

    /**
     * A null provider is passed through as is.
     */
    override fun setSeiProvider(seiProvider: SEIProvider?) {
        AppMethodBeat.i(11179);
        (roomDriver.getComponent() as? VideoComponent)?.setSeiProvider(seiProvider)
        AppMethodBeat.o(11179);
    }

    /**
     * The key and value go to setVideoProfile unchanged.
     */
    override fun setStreamMode(data: String, value: Int) {
        AppMethodBeat.i(11180);
        (roomDriver.getComponent() as? VideoComponent)?.setVideoProfile(data, value)
        AppMethodBeat.o(11180);
    }

    /**
     * View and coordinates pass through unchanged, with no range check here.
     */
    override fun setViewRect(view: View?, x: Float, y: Float, w: Float, h: Float) {
        AppMethodBeat.i(11194);
        (roomDriver.getComponent() as? VideoComponent)?.setViewTransform(view, x, y, w, h)
        AppMethodBeat.o(11194);
    }

    /**
     * Returns null when there is no VideoComponent; there is no readiness check.
     */
    override fun getAudioVideoStatus(): AudioVideoStatus? {
        AppMethodBeat.i(11195);
        return (roomDriver.getComponent() as? VideoComponent)?.getAudioVideoStatus()
                .also { AppMethodBeat.o(11195); }
    }

    /**
     * Calls the same startScreenCapture that connectOtherRoom does, but inside an i/o bracket.
     */
    override fun setVolumeListener(jsonStr: String, callback: (Int) -> Unit) {
        AppMethodBeat.i(11196);
        (roomDriver.getComponent() as? VideoComponent)?.startScreenCapture(jsonStr, callback)
        AppMethodBeat.o(11196);
    }

    /**
     * The callback goes to stopScreenCapture and is never invoked when there is no VideoComponent.
     */
    override fun setNetworkListener(callback: (Int) -> Unit) {
        AppMethodBeat.i(11197);
        (roomDriver.getComponent() as? VideoComponent)?.stopScreenCapture(callback)
        AppMethodBeat.o(11197);
    }

    /**
     * The flag goes to setScreenSharing unchanged.
     */
    override fun setMuted(isEnable: Boolean) {
        AppMethodBeat.i(11198);
        (roomDriver.getComponent() as? VideoComponent)?.setScreenSharing(isEnable)
        AppMethodBeat.o(11198);
    }

    /**
     * Hands the link observer to the component's setLinkObserver, passing null on as is. It is not
     * stored in the observer field, so dispatchMessage never relays to it.
     */
    override fun addLinkObserver(observer: LinkObserver?) {
        AppMethodBeat.i(11199);
        (roomDriver.getComponent() as? VideoComponent)?.setLinkObserver(observer)
        AppMethodBeat.o(11199);
    }
}
