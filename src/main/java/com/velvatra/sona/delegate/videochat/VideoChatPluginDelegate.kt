/*
 * Wraps an inner video-chat plugin so that callers see one object that is both the plugin and its
 * observer. Control calls from the app are passed straight to the inner plugin. Events arrive from
 * two sides. Component messages come into dispatchMessage, which turns them into observer
 * callbacks, stream-control handling or tracker updates. Observer-style callbacks are forwarded to
 * the single registered observer. A VideoChatDataTracker kept in the room driver records local
 * state, and a successful init replays that state onto the new session.
 */
package com.velvatra.sona.delegate.videochat

import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.component.ComponentCallback
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.component.connection.ConnectionMessage
import com.velvatra.sona.component.connection.MessageItemEnum
import com.velvatra.sona.component.videochat.VideoChatStream
import com.velvatra.sona.data.StreamSupplierEnum
import com.velvatra.sona.delegate.SonaPluginDelegate
import com.velvatra.sona.delegate.internal.VideoChatDataTracker
import com.velvatra.sona.delegate.observer.VideoChatReconnectObserver
import com.velvatra.sona.driver.RoomDriver
import com.velvatra.sona.plugin.PluginCallback
import com.velvatra.sona.plugin.SonaPlugin
import com.velvatra.sona.plugin.config.VideoChatConfig
import com.velvatra.sona.plugin.entity.PluginEnum
import com.velvatra.sona.plugin.entity.SoundLevelInfoEntity
import com.velvatra.sona.plugin.entity.SpeakEntity
import com.velvatra.sona.plugin.observer.VideoChatPluginObserver
import com.velvatra.sona.plugin.videochat.VideoChatPlugin

/**
 * Every method brackets its body with AppMethodBeat.i and AppMethodBeat.o using the same number.
 * Value-returning methods store the result first, so that o runs before the return.
 */
class VideoChatPluginDelegate(roomDriver: RoomDriver) : SonaPluginDelegate(), VideoChatPluginObserver, VideoChatPlugin {

    /**
     * Inner implementation that every control call is forwarded to. It is created in init from the
     * same room driver.
     */
    private val videoChatPlugin: VideoChatPlugin
    private val infoReport: RoomInfoReport
    /**
     * Handles the stream silence, mute, stop and resume items of connection messages. It is given
     * this delegate twice as well as the inner plugin, so its work can route back through here.
     */
    private val streamControl: VideoChatStreamControl
    val roomDriver: RoomDriver
    /**
     * Set by registerObserver and cleared by release. Every forwarding callback uses a safe call,
     * so events arriving with no observer are dropped.
     */
    private var observer: VideoChatPluginObserver? = null

    /**
     * A fresh tracker is provided before the helpers are built. Any helper that looks it up in the
     * driver during construction therefore finds one.
     */
    init {
        AppMethodBeat.i(11795)
        this.roomDriver = roomDriver
        roomDriver.provide(VideoChatDataTracker())
        infoReport = RoomInfoReport(roomDriver, this)
        videoChatPlugin = VideoChatPluginImpl(roomDriver)
        streamControl = VideoChatStreamControl(roomDriver, this, this, videoChatPlugin)
        AppMethodBeat.o(11795)
    }

    override fun pluginType(): PluginEnum = PluginEnum.VIDEO_CHAT

    /**
     * After release, any later or already posted callback finds observer null and does nothing.
     * The config is also taken out of the room driver.
     */
    override fun release() {
        AppMethodBeat.i(11762)
        super.release()
        roomDriver.remove(VideoChatConfig::class.java)
        observer = null
        AppMethodBeat.o(11762)
    }

    override fun onLocalSpeakChanged(type: Int, speakEntity: SpeakEntity?) {
        AppMethodBeat.i(11763)
        observer?.onLocalSpeakChanged(type, speakEntity)
        AppMethodBeat.o(11763)
    }

    override fun onRemoteSpeakChanged(type: Int, speakEntity: SpeakEntity?) {
        AppMethodBeat.i(11764)
        observer?.onRemoteSpeakChanged(type, speakEntity)
        AppMethodBeat.o(11764)
    }

    override fun onDisconnect() {
        AppMethodBeat.i(11765)
        observer?.onDisconnect()
        AppMethodBeat.o(11765)
    }

    override fun onReconnect() {
        AppMethodBeat.i(11766)
        observer?.onReconnect()
        AppMethodBeat.o(11766)
    }

    override fun onError(code: Int) {
        AppMethodBeat.i(11767)
        observer?.onError(code)
        AppMethodBeat.o(11767)
    }

    /**
     * Unlike the other callbacks, this one is posted through the room driver rather than called
     * inline. The observer is read when the runnable runs, not when it is posted, so a release in
     * between drops the update.
     */
    override fun onSoundLevelInfo(soundLevels: List<SoundLevelInfoEntity>?) {
        AppMethodBeat.i(11768)
        roomDriver.post(Runnable {
            AppMethodBeat.i(11759)
            observer?.onSoundLevelInfo(soundLevels)
            AppMethodBeat.o(11759)
        })
        AppMethodBeat.o(11768)
    }

    /**
     * The data casts are unchecked against the message type. Wrong payload types throw
     * ClassCastException, and unlisted messages are ignored.
     */
    override fun dispatchMessage(message: ComponentMessage?, data: Any?) {
        AppMethodBeat.i(11760)
        when (message) {
            // Stream add and remove both become remote speak changes, with type 1 for added and 0
            // for removed. The third SpeakEntity field is left empty.
            ComponentMessage.VIDEO_CHAT_REV_ADD_STREAM -> {
                val s = data as VideoChatStream
                onRemoteSpeakChanged(1, SpeakEntity(s.userId, s.userName, "", s.streamId))
            }
            ComponentMessage.VIDEO_CHAT_REV_REMOVE_STREAM -> {
                val s = data as VideoChatStream
                onRemoteSpeakChanged(0, SpeakEntity(s.userId, s.userName, "", s.streamId))
            }
            // State is replayed before the reconnect observer hears onSuccess. That observer is
            // then removed, so it fires at most once per registration.
            ComponentMessage.VIDEO_CHAT_INIT_SUCCESS -> {
                restoreFromTracker()
                val obs: VideoChatReconnectObserver? = roomDriver.acquire(VideoChatReconnectObserver::class.java)
                if (obs != null) {
                    obs.onSuccess()
                    roomDriver.remove(VideoChatReconnectObserver::class.java)
                }
            }
            // The observer is removed even when it is absent. Because of the safe call, the String
            // cast of data runs only when an observer exists.
            ComponentMessage.VIDEO_CHAT_INIT_FAIL -> {
                val obs: VideoChatReconnectObserver? = roomDriver.acquire(VideoChatReconnectObserver::class.java)
                obs?.onFailure(51002, data as String)
                roomDriver.remove(VideoChatReconnectObserver::class.java)
            }
            // These go straight to the observer instead of through onDisconnect and onReconnect,
            // with the same effect. Sound levels, by contrast, go through onSoundLevelInfo so they
            // are posted.
            ComponentMessage.VIDEO_CHAT_DISCONNECT -> observer?.onDisconnect()
            ComponentMessage.VIDEO_CHAT_REV_SOUND_LEVEL_INFO -> onSoundLevelInfo(data as List<SoundLevelInfoEntity>)
            ComponentMessage.VIDEO_CHAT_RECONNECT -> observer?.onReconnect()
            ComponentMessage.VIDEO_CHAT_ERROR -> observer?.onError(data as Int)
            ComponentMessage.CONNECT_REV_MESSAGE -> handleConnectionMessage(data)
            // Only code 70001 is acted on. It clears the tracker's connected flag, so the next
            // restoreFromTracker will not call startPublish.
            ComponentMessage.ERROR_MSG -> {
                val code: Int = data as Int
                if (70001 == code) {
                    val tracker: VideoChatDataTracker? = roomDriver.acquire(VideoChatDataTracker::class.java)
                    if (tracker != null) {
                        tracker.connected = false
                    }
                }
            }
            else -> {
            }
        }
        AppMethodBeat.o(11760)
    }

    /**
     * Payloads that are not a ConnectionMessage, including null, are ignored. Only four item kinds
     * are routed to streamControl.
     */
    private fun handleConnectionMessage(data: Any?) {
        AppMethodBeat.i(11761)
        val message = data as? ConnectionMessage
        if (message != null) {
            when (message.item) {
                MessageItemEnum.STREAM_SILENT_MATCH -> streamControl.handleSpeakControlMessage(message)
                MessageItemEnum.STREAM_SILENT_SET_CANCEL -> streamControl.handleMuteMessage(message)
                MessageItemEnum.STREAM_STOP_PUSH -> streamControl.handleStopMessage(message)
                MessageItemEnum.STREAM_START_PUSH -> streamControl.handleResumeMessage(message)
                else -> {
                }
            }
        }
        AppMethodBeat.o(11761)
    }

    /**
     * Takes the current tracker, then at once replaces it in the driver with a fresh one, so the
     * old flags are read only once. For example, muted=true, connected=true, screenSharing=false
     * and localVideoEnabled=true lead to muteLocalAudio and then startPublish, both with no
     * callback. Mute is replayed before publishing.
     */
    private fun restoreFromTracker() {
        AppMethodBeat.i(11769)
        val tracker: VideoChatDataTracker? = roomDriver.acquire(VideoChatDataTracker::class.java)
        roomDriver.provide(VideoChatDataTracker())
        if (tracker != null) {
            if (tracker.muted) {
                muteLocalAudio(null)
            }
            if (tracker.connected) {
                startPublish(null)
            }
            if (tracker.screenSharing) {
                enableScreenShare(true, null)
            }
            // Local video is only re-applied when it was off. The enabled case needs no call.
            if (!tracker.localVideoEnabled) {
                enableLocalVideo(false, null)
            }
        }
        AppMethodBeat.o(11769)
    }

    override fun startPublish(callback: PluginCallback?) {
        AppMethodBeat.i(11770)
        videoChatPlugin.startPublish(callback)
        AppMethodBeat.o(11770)
    }

    override fun stopPublish(callback: PluginCallback?) {
        AppMethodBeat.i(11771)
        videoChatPlugin.stopPublish(callback)
        AppMethodBeat.o(11771)
    }

    override fun startPlay(streamId: String, callback: PluginCallback?) {
        AppMethodBeat.i(11772)
        videoChatPlugin.startPlay(streamId, callback)
        AppMethodBeat.o(11772)
    }

    override fun muteLocalAudio(callback: PluginCallback?) {
        AppMethodBeat.i(11773)
        videoChatPlugin.muteLocalAudio(callback)
        AppMethodBeat.o(11773)
    }

    override fun stopPlay(streamId: String, callback: PluginCallback?) {
        AppMethodBeat.i(11774)
        videoChatPlugin.stopPlay(streamId, callback)
        AppMethodBeat.o(11774)
    }

    override fun unmuteLocalAudio(callback: PluginCallback?) {
        AppMethodBeat.i(11775)
        videoChatPlugin.unmuteLocalAudio(callback)
        AppMethodBeat.o(11775)
    }

    /**
     * Stores arbitrary data in the room driver, the same store that holds the tracker, the config
     * and the reconnect observer.
     */
    override fun provideData(data: Any) {
        AppMethodBeat.i(11776)
        roomDriver.provide(data)
        AppMethodBeat.o(11776)
    }

    override fun switchCamera() {
        AppMethodBeat.i(11777)
        videoChatPlugin.switchCamera()
        AppMethodBeat.o(11777)
    }

    /**
     * Returns the inner plugin's result unchanged. enableSpeaker behaves the same way.
     */
    override fun enableMic(enable: Boolean): Boolean {
        AppMethodBeat.i(11778)
        val action = videoChatPlugin.enableMic(enable)
        AppMethodBeat.o(11778)
        return action
    }

    override fun enableSpeaker(enable: Boolean): Boolean {
        AppMethodBeat.i(11779)
        val action = videoChatPlugin.enableSpeaker(enable)
        AppMethodBeat.o(11779)
        return action
    }

    override fun startRemoteView(userId: String, userName: String, view: View) {
        AppMethodBeat.i(11780)
        videoChatPlugin.startRemoteView(userId, userName, view)
        AppMethodBeat.o(11780)
    }

    override fun stopRemoteView(userId: String, userName: String, view: View) {
        AppMethodBeat.i(11781)
        videoChatPlugin.stopRemoteView(userId, userName, view)
        AppMethodBeat.o(11781)
    }

    override fun setLocalView(view: View) {
        AppMethodBeat.i(11782)
        videoChatPlugin.setLocalView(view)
        AppMethodBeat.o(11782)
    }

    override fun switchView(view: View, targetView: View, callback: ComponentCallback?) {
        AppMethodBeat.i(11783)
        videoChatPlugin.switchView(view, targetView, callback)
        AppMethodBeat.o(11783)
    }

    override fun switchUserView(userId: String, targetView: View, callback: ComponentCallback?) {
        AppMethodBeat.i(11784)
        videoChatPlugin.switchUserView(userId, targetView, callback)
        AppMethodBeat.o(11784)
    }

    override fun muteUser(userId: String, mute: Boolean, callback: PluginCallback?) {
        AppMethodBeat.i(11785)
        videoChatPlugin.muteUser(userId, mute, callback)
        AppMethodBeat.o(11785)
    }

    override fun enableLocalVideo(enable: Boolean, callback: PluginCallback?) {
        AppMethodBeat.i(11786)
        videoChatPlugin.enableLocalVideo(enable, callback)
        AppMethodBeat.o(11786)
    }

    override fun enableScreenShare(enable: Boolean, callback: PluginCallback?) {
        AppMethodBeat.i(11787)
        videoChatPlugin.enableScreenShare(enable, callback)
        AppMethodBeat.o(11787)
    }

    override fun getStreamList(): MutableList<VideoChatStream> {
        AppMethodBeat.i(11788)
        val list = videoChatPlugin.getStreamList()
        AppMethodBeat.o(11788)
        return list
    }

    override fun getStreamSupplier(): StreamSupplierEnum {
        AppMethodBeat.i(11789)
        val supplier = videoChatPlugin.getStreamSupplier()
        AppMethodBeat.o(11789)
        return supplier
    }

    override fun stopAllStreams(callback: PluginCallback?) {
        AppMethodBeat.i(11790)
        videoChatPlugin.stopAllStreams(callback)
        AppMethodBeat.o(11790)
    }

    /**
     * The same observer, possibly null, is kept here and also handed to the inner plugin. Events
     * may therefore reach it from both objects.
     */
    override fun registerObserver(observer: VideoChatPluginObserver?) {
        AppMethodBeat.i(11791)
        this.observer = observer
        videoChatPlugin.registerObserver(observer)
        AppMethodBeat.o(11791)
    }

    /**
     * Returns whatever the inner plugin returns, which may not be this delegate.
     */
    override fun configurePlugin(config: VideoChatConfig?): SonaPlugin<*, *> {
        AppMethodBeat.i(11793)
        val plugin = videoChatPlugin.configurePlugin(config)
        AppMethodBeat.o(11793)
        return plugin
    }

    override fun printLog(log: String) {
        AppMethodBeat.i(11796)
        // The qualified super picks VideoChatPlugin's printLog implementation from among this
        // class's supertypes.
        super<VideoChatPlugin>.printLog(log)
        AppMethodBeat.o(11796)
    }
}
