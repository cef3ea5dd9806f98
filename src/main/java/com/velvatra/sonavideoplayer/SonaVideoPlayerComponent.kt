/*
 * Drives a voice link behind the video-player component contract. startLink builds one ILink
 * through the audio factory and forwards its per-user volume reports as component messages. Most
 * other overrides forward to that link, or return defaults while none exists. The link lives from
 * the first startLink until release; disconnect only disposes Rx subscriptions and leaves the link
 * in place.
 */
package com.velvatra.sonavideoplayer

import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.component.video.SonaVideoMediaDataListener
import com.velvatra.sona.component.video.SonaVideoPlayInfoListener
import com.velvatra.sona.component.video.VideoPlayerComponent
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sona.plugin.observer.LinkObserver
import com.velvatra.sona.plugin.observer.VideoStatus
import com.velvatra.sonavideoplayer.link.ILink
import com.velvatra.sonavideoplayer.link.audio.RTCAudioLinkFactory
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 播放器组件，驱动播放
 */
class SonaVideoPlayerComponent : VideoPlayerComponent() {

    /**
     * Null until startLink and again after release; every forwarding call does nothing while it is
     * null.
     */
    private var link: ILink? = null
    /**
     * disconnect clears this rather than disposing it, so it keeps accepting subscriptions
     * afterwards.
     */
    private val disposables = CompositeDisposable()

    override fun getVideoStatus(): VideoStatus = VideoStatus.IDLE

    /**
     * Always yields null, so no component lookup succeeds through this player.
     */
    override fun <T> findComponent(clazz: Class<out T>): T? {
        AppMethodBeat.i(102)
        AppMethodBeat.o(102)
        return null
    }

    fun addDisposable(disposable: Disposable) {
        AppMethodBeat.i(90)
        disposables.add(disposable)
        AppMethodBeat.o(90)
    }

    fun clearDisposables() {
        AppMethodBeat.i(91)
        disposables.clear()
        AppMethodBeat.o(91)
    }

    override fun connect() {

    }

    override fun startLink(data: LinkContentData, callBack: (String, String) -> Unit) {
        AppMethodBeat.i(92)
        // Only the first call creates a link; later calls, even with different data or a different
        // callback, are ignored until release resets the field.
        if (link == null) {
            link = RTCAudioLinkFactory.createLink(data)
            // Each volume report from the link is re-sent unchanged as a VIDEO_USER_VOLUME
            // message.
            link?.setUserVolumeListener { userVolume ->
                AppMethodBeat.i(89)
                dispatchMessage(ComponentMessage.VIDEO_USER_VOLUME, userVolume)
                AppMethodBeat.o(89)
            }
            link?.setCallback(callBack)
        }
        AppMethodBeat.o(92)
    }

    /**
     * Reports whether a link exists, not whether it is running; isPrepared checks the link's own
     * state.
     */
    override fun isPlaying(): Boolean {
        return link != null
    }

    override fun startPlayback() {

    }

    override fun stopPlayback() {

    }

    override fun setRotation(degrees: Int) {

    }

    override fun setAudioEnabled(enabled: Boolean) {
        AppMethodBeat.i(93)
        link?.setMicMuted(enabled)
        AppMethodBeat.o(93)
    }

    /**
     * Applies only to an existing link; an observer passed before startLink is not kept.
     */
    override fun setLinkObserver(observer: LinkObserver?) {
        AppMethodBeat.i(94)
        link?.setObserver(observer)
        AppMethodBeat.o(94)
    }

    override fun setMediaDataListener(listener: SonaVideoMediaDataListener?) {

    }

    override fun release() {
        AppMethodBeat.i(95)
        // Detaches the observer first, so it is no longer attached while the link is torn down.
        link?.setObserver(null)
        link?.release()
        // Clearing the field lets a later startLink build a fresh link.
        link = null
        AppMethodBeat.o(95)
    }

    override fun disconnect() {
        AppMethodBeat.i(96)
        clearDisposables()
        AppMethodBeat.o(96)
    }

    override fun getPlayerView(): View? {
        AppMethodBeat.i(97)
        val playerView = link?.getView()
        AppMethodBeat.o(97)
        return playerView
    }

    override fun getVolume(): Float? {
        AppMethodBeat.i(98)
        // Null when no link exists, otherwise the value the link reports.
        val volume = link?.getVolume()
        AppMethodBeat.o(98)
        return volume
    }

    override fun setVolume(volume: Float) {

    }

    override fun setVideoEnabled(enabled: Boolean) {
        AppMethodBeat.i(99)
        link?.setSpeakerMuted(enabled)
        AppMethodBeat.o(99)
    }

    override fun isPrepared(): Boolean {
        AppMethodBeat.i(100)
        // False whenever no link exists.
        val prepared = link?.isRunning() ?: false
        AppMethodBeat.o(100)
        return prepared
    }

    override fun setPlayInfoListener(listener: SonaVideoPlayInfoListener?) {

    }

    override fun setStreamParam(url: String, index: Int) {
       AppMethodBeat.i(101)
       AppMethodBeat.o(101)
    }

    override fun setMuted(muted: Boolean) {

    }
}
