/*
 * Holds mutable audio state flags and an optional Player record. The Player tracks the current
 * playback's pattern, status, index, media URL and last position.
 */
package com.velvatra.sona.delegate.internal

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.component.audio.IAudioPlayer
import com.velvatra.sona.plugin.observer.AudioPlayerObserver

class AudioDataTracker {
    var playing = false
    var muted = false
    var enabled = true
    var paused = false
    var player: Player? = null

    /**
     * An inner class, so a Player can only be created from a tracker instance, as in
     * tracker.Player().
     */
    inner class Player {
        var observer: AudioPlayerObserver? = null
        var pattern: IAudioPlayer.PlayPattern = IAudioPlayer.PlayPattern.LOCAL
            set(value) {
                AppMethodBeat.i(11736)
                field = value
                AppMethodBeat.o(11736)
            }
        var status: IAudioPlayer.Status = IAudioPlayer.Status.IDLE
            set(value) {
                AppMethodBeat.i(11737)
                field = value
                AppMethodBeat.o(11737)
            }
        /**
         * currentIndex and lastPosition both start at -1 until something assigns them.
         */
        var currentIndex = -1
        var mediaUrl: String? = null
        var lastPosition = -1L
    }
}
