/*
 * Defines the abstract base a video player component must implement: link start with an observer,
 * playback and audio/video switches, volume, the player view, listeners and release. Many members
 * carry an empty deprecation message, so the compiler warning offers no replacement. A subclass
 * must implement every member, deprecated ones included, because none has a body.
 */
package com.velvatra.sona.component.video

import android.view.View
import com.velvatra.sona.component.SonaComponent
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sona.plugin.observer.LinkObserver
import com.velvatra.sona.plugin.observer.VideoStatus

abstract class VideoPlayerComponent : SonaComponent() {

    // callback interface

    abstract fun startLink(data: LinkContentData, callback: (String, String) -> Unit)

    /**
     * Null detaches the observer.
     */
    abstract fun setLinkObserver(observer: LinkObserver?)

    // basic method

    @Deprecated("")
    abstract fun setStreamParam(type: String, param: Int)

    /**
     * setAudioEnabled below is the non-deprecated audio toggle alongside this one.
     */
    @Deprecated("")
    abstract fun setMuted(mute: Boolean)

    abstract fun setAudioEnabled(enabled: Boolean)

    @Deprecated("")
    abstract fun getVideoStatus(): VideoStatus

    @Deprecated("")
    abstract fun startPlayback()

    @Deprecated("")
    abstract fun stopPlayback()

    abstract fun isPlaying(): Boolean

    @Deprecated("")
    abstract fun setVolume(vol: Float)

    /**
     * Returns a nullable value, unlike the Float that setVolume takes, so callers must handle
     * null.
     */
    abstract fun getVolume(): Float?

    // view control

    abstract fun getPlayerView(): View?

    abstract fun setVideoEnabled(enabled: Boolean)

    @Deprecated("")
    abstract fun setRotation(degree: Int)

    @Deprecated("")
    abstract fun setMediaDataListener(listener: SonaVideoMediaDataListener?)

    @Deprecated("")
    abstract fun setPlayInfoListener(listener: SonaVideoPlayInfoListener?)

    // release

    abstract fun release()

    /**
     * Reports readiness separately from isPlaying, so a player can be prepared but not playing.
     */
    abstract fun isPrepared(): Boolean

    @Deprecated("")
    abstract fun <T> findComponent(clazz: Class<out T>): T?
}
