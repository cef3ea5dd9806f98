/*
 * Holds one process-wide YPPSuperPlayer and forwards play, pause, mute, display and listener calls
 * to it. The instance is created lazily under a lock on first access through instance or
 * getInstance(), and creation calls setPlayMode(0) before any caller receives it. Every caller
 * shares this one player, so a listener added here stays attached until that same object is
 * removed, and stopPlayer's release affects all users.
 */
package com.ixrovio.live.player

import android.graphics.Bitmap
import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.superplayer.ILiveListener
import com.velvatra.superplayer.IPlayerStateListener
import com.velvatra.superplayer.YPPSuperPlayer

class LivePlayerSingleton private constructor() {

    companion object {
        @JvmStatic
        fun getInstance(): LivePlayerSingleton = instance

        /**
         * JvmName makes Java see this getter as instance(), alongside getInstance(); both return
         * the same lazy object.
         */
        @get:JvmName("instance")
        val instance: LivePlayerSingleton by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppMethodBeat.i(8173)
            val instance = LivePlayerSingleton()
            // Play mode 0 is applied once at creation; later setPlayMode calls replace it.
            instance.setPlayMode(0)
            AppMethodBeat.o(8173)
            instance
        }
    }

    /**
     * Created with the singleton and never reassigned, so stopPlayer calls release on this same
     * object, which later calls keep using.
     */
    val player: YPPSuperPlayer = YPPSuperPlayer()

    fun setPlayMode(playMode: Int) {
        AppMethodBeat.i(8177)
        // The play mode is passed to the player's onIdle rather than to a dedicated setter.
        player.onIdle(playMode)
        AppMethodBeat.o(8177)
    }

    fun stopPlayer() {
        AppMethodBeat.i(8178)
        player.release()
        AppMethodBeat.o(8178)
    }

    fun playUrl(url: String, playType: Int, isMuted: Boolean) {
        AppMethodBeat.i(8179)
        player.play(url, playType, isMuted)
        AppMethodBeat.o(8179)
    }


    fun setMuted(isMuted: Boolean) {
        AppMethodBeat.i(8180)
        player.setMuted(isMuted)
        AppMethodBeat.o(8180)
    }


    fun pausePlayer() {
        AppMethodBeat.i(8181)
        player.pause()
        AppMethodBeat.o(8181)
    }

    fun resumePlayer() {
        AppMethodBeat.i(8182)
        player.resume()
        AppMethodBeat.o(8182)
    }

    fun setDisplayMode(displayMode: Int) {
        AppMethodBeat.i(8183)
        // displayMode is forwarded as the player's position.
        player.setPosition(displayMode)
        AppMethodBeat.o(8183)
    }

    /**
     * Sets the player's mute state, as its callers use it: true silences the stream (while a
     * voice link runs, or in the muted preview window), false brings its sound back.
     */
    fun setLooping(looping: Boolean) {
        AppMethodBeat.i(8184)
        player.setMuted(looping)
        AppMethodBeat.o(8184)
    }

    fun isPlaying(): Boolean {
        AppMethodBeat.i(8185)
        val result = player.isPlaying
        AppMethodBeat.o(8185)
        return result
    }

    fun captureFrame(url: String, func: (Bitmap) -> Unit) {
        AppMethodBeat.i(8186)
        // func runs only for a non-null frame; a null result is dropped without any callback, so
        // callers get no signal that the capture failed.
        player.prepareWithFrame(url) { it?.let(func) }
        AppMethodBeat.o(8186)
    }

    fun getPlayerView(): View? {
        AppMethodBeat.i(8187)
        // Throws when the player has no view yet, so the result is never null despite the nullable
        // return type.
        val result = player.playerView!!
        AppMethodBeat.o(8187)
        return result
    }

    fun addPlayerStateListener(playerStateListener: IPlayerStateListener?) {
        AppMethodBeat.i(8188)
        player.addPlayerStateListener(playerStateListener)
        AppMethodBeat.o(8188)
    }

    fun addLiveListener(liveListener: ILiveListener?) {
        AppMethodBeat.i(8189)
        player.addLiveListener(liveListener)
        AppMethodBeat.o(8189)
    }

    fun removePlayerStateListener(playerStateListener: IPlayerStateListener?) {
        AppMethodBeat.i(8190)
        player.removePlayerStateListener(playerStateListener)
        AppMethodBeat.o(8190)
    }

    fun removeLiveListener(liveListener: ILiveListener?) {
        AppMethodBeat.i(8191)
        player.removeLiveListener(liveListener)
        AppMethodBeat.o(8191)
    }
}
