/*
 * Adapts the room's video component to the VideoPlayerPlugin interface and relays component events
 * to one registered VideoPlayerObserver. Each playback call fetches roomDriver.videoComponent()
 * again and safe-casts it to VideoPlayerComponent. So a call made while no such component is
 * loaded does nothing, and queries return null or false. Room-level data such as extra info and
 * game config comes from the driver's SonaRoomData instead. Incoming events enter through
 * dispatchMessage, which filters connection messages and forwards the rest through the observer
 * callbacks, so setObserver must run before events arrive for them to be delivered.
 */
package com.velvatra.sona.delegate

import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.pattern.Setter
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.component.connection.ConnectionMessage
import com.velvatra.sona.component.connection.MessageGroupEnum
import com.velvatra.sona.component.connection.MessageItemEnum
import com.velvatra.sona.component.video.SonaVideoMediaDataListener
import com.velvatra.sona.component.video.SonaVideoPlayInfoListener
import com.velvatra.sona.component.video.VideoPlayerComponent
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sona.data.entity.RoomInfo
import com.velvatra.sona.data.entity.SonaRoomData
import com.velvatra.sona.data.entity.UserVolume
import com.velvatra.sona.driver.ComponentType
import com.velvatra.sona.driver.RoomDriver
import com.velvatra.sona.plugin.SonaPlugin
import com.velvatra.sona.plugin.VideoPlayerPlugin
import com.velvatra.sona.plugin.config.VideoPlayerConfig
import com.velvatra.sona.plugin.entity.PluginEnum
import com.velvatra.sona.plugin.observer.LinkObserver
import com.velvatra.sona.plugin.observer.VideoPlayerObserver
import com.velvatra.sona.plugin.observer.VideoStatus

internal class VideoPlayerPluginDelegate(roomDriver: RoomDriver) : SonaPluginDelegate(), VideoPlayerPlugin,
        VideoPlayerObserver {

    private val roomDriver: RoomDriver
    /**
     * The single external listener, replaced by each setObserver call; while it is null, every
     * forwarded event is dropped.
     */
    private var observer: VideoPlayerObserver? = null

    init {
        AppMethodBeat.i(11118);
        this.roomDriver = roomDriver
        AppMethodBeat.o(11118);
    }

    fun getRoomDriver(): RoomDriver {
        return roomDriver
    }

    override fun pluginEnum(): PluginEnum {
        return PluginEnum.VIDEO_PLAYER
    }

    /**
     * Only hands the URL and stream parameter to setStreamParam, and the call is silently dropped
     * when no VideoPlayerComponent is loaded.
     */
    override fun playUrl(url: String, streamParam: Int) {
        AppMethodBeat.i(11087);
        (roomDriver.videoComponent() as? VideoPlayerComponent)?.setStreamParam(url, streamParam)
        AppMethodBeat.o(11087);
    }



    override fun setMuted(muted: Boolean) {
        AppMethodBeat.i(11088);
        (roomDriver.videoComponent() as? VideoPlayerComponent)?.setMuted(muted)
        AppMethodBeat.o(11088);
    }


    override fun getStatus(): VideoStatus? {
        AppMethodBeat.i(11089);
        val status = (roomDriver.videoComponent() as? VideoPlayerComponent)?.getVideoStatus()
        AppMethodBeat.o(11089);
        return status
    }

    override fun start() {
        AppMethodBeat.i(11090);
        (roomDriver.videoComponent() as? VideoPlayerComponent)?.startPlayback()
        AppMethodBeat.o(11090);
    }

    /**
     * Uses stopPlayback, the same call stop() makes, so pause and stop behave alike through this
     * delegate.
     */
    override fun pause() {
        AppMethodBeat.i(11091);
        (roomDriver.videoComponent() as? VideoPlayerComponent)?.stopPlayback()
        AppMethodBeat.o(11091);
    }

    /**
     * The rate value is passed unchanged to the component's setVolume.
     */
    override fun setRate(rate: Float) {
        AppMethodBeat.i(11092);
        (roomDriver.videoComponent() as? VideoPlayerComponent)?.setVolume(rate)
        AppMethodBeat.o(11092);
    }

    /**
     * Despite its name, this asks the driver to load the VIDEO component rather than calling any
     * playback method on an existing one.
     */
    @Deprecated(message = "Deprecated", replaceWith = ReplaceWith(expression = "init"))
    override fun resume() {
        AppMethodBeat.i(11093);
        roomDriver.loadComponent(ComponentType.VIDEO)
        AppMethodBeat.o(11093);
    }

    override fun stop() {
        AppMethodBeat.i(11094);
        (roomDriver.videoComponent() as? VideoPlayerComponent)?.stopPlayback()
        AppMethodBeat.o(11094);
    }

    /**
     * Runs the base release first, then asks the driver to release the VIDEO component; reset()
     * instead calls release on the component itself.
     */
    override fun release() {
        AppMethodBeat.i(11095);
        super.release()
        roomDriver.releaseComponent(ComponentType.VIDEO)
        AppMethodBeat.o(11095);
    }

    /**
     * Looks up clz inside the video component with findComponent and returns it with an unchecked
     * cast to T; when no VideoPlayerComponent is loaded the result is null, so callers should ask
     * for a nullable T.
     */
    override fun <T : Any?> getComponent(clz: Class<out T?>): T {
        AppMethodBeat.i(11096);
        val component = roomDriver.videoComponent() as? VideoPlayerComponent
        val result = component?.findComponent(clz)
        AppMethodBeat.o(11096);
        return result as T
    }


    /**
     * The rotation argument goes to setRotation unchanged.
     */
    override fun setScaleMode(rotation: Int) {
        AppMethodBeat.i(11097);
        (roomDriver.videoComponent() as? VideoPlayerComponent)?.setRotation(rotation)
        AppMethodBeat.o(11097);
    }


    override fun setPlayInfoListener(listener: SonaVideoPlayInfoListener?) {
        AppMethodBeat.i(11098);
        (roomDriver.videoComponent() as? VideoPlayerComponent)?.setPlayInfoListener(listener)
        AppMethodBeat.o(11098);
    }

    override fun setMediaDataListener(listener: SonaVideoMediaDataListener?) {
        AppMethodBeat.i(11099);
        (roomDriver.videoComponent() as? VideoPlayerComponent)?.setMediaDataListener(listener)
        AppMethodBeat.o(11099);
    }


    override fun getExtraInfo(): Map<String, Any>? {
        AppMethodBeat.i(11100);
        // Returns null when the driver holds no SonaRoomData; getGameConfig below follows the same
        // pattern.
        val roomData = roomDriver.acquire(SonaRoomData::class.java)
        var extraInfo : Map<String, Any>? = null
        if (roomData != null) {
            extraInfo = roomData.extra
        }
        AppMethodBeat.o(11100);
        return extraInfo
    }

    override fun getGameConfig(): RoomInfo.GameConfig? {
        AppMethodBeat.i(11101);
        var gameConfig: RoomInfo.GameConfig? = null
        val roomData = roomDriver.acquire(SonaRoomData::class.java)
        if (roomData != null) {
            gameConfig = roomData.gameConfig
        }
        AppMethodBeat.o(11101);
        return gameConfig
    }

    /**
     * Not traced or synchronized; the new observer sees only events dispatched after this
     * assignment.
     */
    override fun setObserver(observer: VideoPlayerObserver?) {
        this.observer = observer
    }

    /**
     * Status and volume messages are forwarded unconditionally, connection messages only after
     * filtering, and any other message is ignored. The obj payload is cast with as, so it must
     * match the message type or a ClassCastException is thrown.
     */
    override fun dispatchMessage(message: ComponentMessage?, obj: Any?) {
        AppMethodBeat.i(11103);
         when (message) {
             ComponentMessage.VIDEO_PLAY_STATUS_CHANGE -> {
                 onVideoStatus(obj as VideoStatus)
             }
             ComponentMessage.CONNECT_REV_MESSAGE -> {
                 // For example, a VIDEO message with item HD_HOT_SWITCH is forwarded. A VIDEO
                 // message with any other item is dropped, as is a message from a group other than
                 // VIDEO, GAME or ADMIN.
                 val mge = obj as ConnectionMessage
                 //需要过滤的消息-- 只有这类消息才会被通知到外部1.视频相关的消息2.连麦相关  3.游戏房间
                 //视频流相关  视频流切流信息  视频流连麦信息
                 if (mge.group == MessageGroupEnum.VIDEO) {
                     if (mge.item == MessageItemEnum.HD_HOT_SWITCH || mge.item == MessageItemEnum.XXQ_VIDEO_LINK || mge.item == MessageItemEnum.XXQ_VIDEO_LINK_END) {
                         onConnectionMessage(mge)
                     }
                 } else if (mge.group == MessageGroupEnum.GAME || mge.group == MessageGroupEnum.ADMIN) {
                     // GAME and ADMIN share one allow-list, so for example
                     // STREAM_SILENT_SET_CANCEL passes in either group.
                     val item = mge.item
                     //游戏收到邀请 游戏结束 取消禁麦 发送准备
                     if (item == MessageItemEnum.GAME_RECEIVE_INVITE || item == MessageItemEnum.GAME_GAME_OVER
                             || item == MessageItemEnum.STREAM_SILENT_SET_CANCEL
                             || item == MessageItemEnum.GAME_TEAM_COMPLETE) {
                         onConnectionMessage(mge)
                     }
                 }
            }
             ComponentMessage.VIDEO_USER_VOLUME -> {
                 // The cast to ArrayList<UserVolume> is unchecked, and the same list instance is
                 // handed to the observer.
                 onUserVolumes(obj as ArrayList<UserVolume>)
             }
             else -> {}
        }
        AppMethodBeat.o(11103);
    }

    /**
     * With a non-null config, this replaces the observed VideoPlayerConfig through a Setter whose
     * update ignores the current value t and returns the given config. A null config, or a null
     * result from observe, leaves the stored config untouched. Returns this so calls can be
     * chained.
     */
    override fun initPlugin(config: VideoPlayerConfig?): SonaPlugin<*, *> {
        AppMethodBeat.i(11104);
             config?.let {
                roomDriver.observe(VideoPlayerConfig::class.java)?.update(object : Setter<VideoPlayerConfig?> {
                   override fun update(t: VideoPlayerConfig?): VideoPlayerConfig? {
                       AppMethodBeat.i(11086);
                       val applyConfig = applyConfig(t)
                       AppMethodBeat.o(11086);
                       return applyConfig
                   }

                    private fun applyConfig(t: VideoPlayerConfig?): VideoPlayerConfig? {
                        return config
                    }
                })
            }
        AppMethodBeat.o(11104);
        return this
    }

    /**
     * This and the next two callbacks are the forwarding end of dispatchMessage; each does nothing
     * while observer is null.
     */
    override fun onVideoStatus(videoStatus: VideoStatus) {
        AppMethodBeat.i(11106);
        observer?.onVideoStatus(videoStatus)
        AppMethodBeat.o(11106);
    }

    override fun onConnectionMessage(msg: ConnectionMessage) {
        AppMethodBeat.i(11107);
        observer?.onConnectionMessage(msg)
        AppMethodBeat.o(11107);
    }

    override fun onUserVolumes(userVolumes: ArrayList<UserVolume>) {
        AppMethodBeat.i(11108);
        observer?.onUserVolumes(userVolumes)
        AppMethodBeat.o(11108);
    }

    /**
     * Releases only the component, without the base release or the driver's releaseComponent that
     * release() performs.
     */
    override fun reset() {
        AppMethodBeat.i(11109);
        (roomDriver.videoComponent() as? VideoPlayerComponent)?.release()
        AppMethodBeat.o(11109);
    }

    override fun isPlaying(): Boolean {
        AppMethodBeat.i(11110);
        // Reports false when the video component is absent or is not a VideoPlayerComponent.
        val videoPlayerComponent = roomDriver.videoComponent() as? VideoPlayerComponent
        val playing = videoPlayerComponent?.isPlaying() ?: false
        AppMethodBeat.o(11110);
        return playing
    }

    /**
     * When no VideoPlayerComponent is loaded, startLink is skipped and callBack is never invoked.
     */
    override fun openLink(data: LinkContentData, callBack : (code : String, errMsg : String) -> Unit) {
        AppMethodBeat.i(11111);
        (roomDriver.videoComponent() as? VideoPlayerComponent)?.startLink(data,callBack)
        AppMethodBeat.o(11111);
    }

    /**
     * The looping flag is passed to setAudioEnabled.
     */
    override fun setLooping(looping: Boolean) {
        AppMethodBeat.i(11112);
        (roomDriver.videoComponent() as? VideoPlayerComponent)?.setAudioEnabled(looping)
        AppMethodBeat.o(11112);
    }

    /**
     * The fullScreen flag is passed to setVideoEnabled.
     */
    override fun setFullScreen(fullScreen: Boolean) {
        AppMethodBeat.i(11113);
        (roomDriver.videoComponent() as? VideoPlayerComponent)?.setVideoEnabled(fullScreen)
        AppMethodBeat.o(11113);
    }

    /**
     * Forwards to setLinkObserver, passing null through as well.
     */
    override fun addLinkObserver(linkObserver: LinkObserver?) {
        AppMethodBeat.i(11114);
        (roomDriver.videoComponent() as? VideoPlayerComponent)?.setLinkObserver(linkObserver)
        AppMethodBeat.o(11114);
    }

    override fun getView(): View? {
        AppMethodBeat.i(11115);
        val v = (roomDriver.videoComponent() as? VideoPlayerComponent)?.getPlayerView()
        AppMethodBeat.o(11115);
        return v
    }


    /**
     * False both when the player is not prepared and when no VideoPlayerComponent is loaded.
     */
    override fun isReady(): Boolean {
        AppMethodBeat.i(11116);
        val r = (roomDriver.videoComponent() as? VideoPlayerComponent)?.isPrepared() ?: false
        AppMethodBeat.o(11116);
        return r
    }

    override fun getVolume(): Float? {
        AppMethodBeat.i(11117);
        // Null when no VideoPlayerComponent is loaded, as well as whenever the component's
        // getVolume itself returns null.
        val r = (roomDriver.videoComponent() as? VideoPlayerComponent)?.getVolume()
        AppMethodBeat.o(11117);
        return r
    }
}
