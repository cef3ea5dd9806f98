/*
 * Wraps a MediaPlayer handed in through setMediaPlayer so that an H5 audio plugin starts playback
 * only after AudioHelper grants audio focus. handleAudioFocus asks for focus, reports the outcome
 * to the caller's callback, and starts the player on success. pause, stop, release and playback
 * completion each give up focus again. The three Boolean flags are read at call time, so changing
 * them affects later calls.
 */
package com.velvatra.android.h5container.plugin.audio

import android.media.MediaPlayer
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.audioservice.ActionType
import com.velvatra.util.log.LogUtil

class MediaSessionDelegateImp : IMediaSessionDelegate {

    /**
     * Stays null until setMediaPlayer is called; every player call uses ?. so it does nothing
     * while unset.
     */
    private var mediaPlayer: MediaPlayer? = null
    private val tag = "MediaSessionDelegateImp"

    /**
     * When false, handleAudioFocus skips the focus request and starts playback at once.
     */
    var audioSessionCheck: Boolean = true
    var releaseAudioOnStop: Boolean = true
    var releaseAudioOnComplete: Boolean = true

    override fun release() {
        AppMethodBeat.i(5585)
        mediaPlayer?.pause()
        // Every focus release passes the same flag, which is true only when both
        // releaseAudioOnStop and releaseAudioOnComplete are set.
        AudioHelper.abandonFocus(releaseAudioOnStop && releaseAudioOnComplete)
        AppMethodBeat.o(5585)
    }

    override fun stop() {
        AppMethodBeat.i(5586)
        mediaPlayer?.stop()
        AudioHelper.abandonFocus(releaseAudioOnStop && releaseAudioOnComplete)
        AppMethodBeat.o(5586)
    }

    override fun setMediaPlayer(player: MediaPlayer?) {
        AppMethodBeat.i(5587)
        mediaPlayer = player
        // Finishing playback gives up focus, so a completed clip stops holding it.
        mediaPlayer?.setOnCompletionListener {
            AppMethodBeat.i(5583)
            AudioHelper.abandonFocus(releaseAudioOnStop && releaseAudioOnComplete)
            AppMethodBeat.o(5583)
        }
        AppMethodBeat.o(5587)
    }

    override fun handleAudioFocus(autoPause: Boolean, callback: Function1<Boolean, Boolean>?) {
        AppMethodBeat.i(5588)
        if (audioSessionCheck) {
            AudioHelper.requestFocusOptionallyPause(
                releaseAudioOnStop,
                object : AudioHelper.ProcessAudioSessionCallback {
                    override fun onResult(status: Int, msg: String?, actionType: ActionType) {
                        AppMethodBeat.i(5584)
                        val isSuccess = status == 0
                        // The caller's callback runs before playback starts, on both success and
                        // failure; status 0 is the only value treated as success.
                        checkSessionResult(isSuccess, autoPause, callback)
                        if (isSuccess) {
                            // 获取音频焦点成功时，开始播放
                            startPlayer()
                        } else {
                            LogUtil.e(
                                tag,
                                "status: " + status + ", msg: " + msg + ", actionType: " + actionType.name
                            )
                        }
                        AppMethodBeat.o(5584)
                    }
                })
        } else {
            startPlayer()
        }
        AppMethodBeat.o(5588)
    }

    /**
     * start player
     */
    private fun startPlayer() {
        AppMethodBeat.i(5589)
        // 开始音频播放
        mediaPlayer?.start()
        AppMethodBeat.o(5589)
    }

    private fun checkSessionResult(
        isSuccess: Boolean,
        autoPause: Boolean,
        callback: Function1<Boolean, Boolean>?
    ) {
        AppMethodBeat.i(5590)
        // A callback that returns true suppresses the fallback dialog, and a missing callback
        // counts as false. Example: focus fails, autoPause is true and the callback returns false,
        // so the dialog is shown.
        val showDefaultDialog = callback?.invoke(isSuccess) ?: false
        if (!showDefaultDialog && !isSuccess && autoPause) {
            MediaUtil.showConfirmDialog()
        }
        AppMethodBeat.o(5590)
    }

    override fun pause() {
        AppMethodBeat.i(5591)
        mediaPlayer?.pause()
        AudioHelper.abandonFocus(releaseAudioOnStop && releaseAudioOnComplete)
        AppMethodBeat.o(5591)
    }

}
