package com.velvatra.android.h5container.plugin.audio

import android.media.MediaPlayer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The delegate starts the page's player, pauses it and starts it again. */
@RunWith(RobolectricTestRunner::class)
class MediaSessionDelegateImpTest {

    @Test
    fun pausedPlayerStartsAgain() {
        val source = DataSource.toDataSource("http://127.0.0.1/audio.mp3")
        ShadowMediaPlayer.addMediaInfo(source, ShadowMediaPlayer.MediaInfo(10_000, 0))
        val player = MediaPlayer()
        // As on a device: a call in a state that does not allow it fails (start after release throws).
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)
        player.setDataSource("http://127.0.0.1/audio.mp3")
        player.prepare()
        val delegate = MediaSessionDelegateImp().apply { audioSessionCheck = false }
        delegate.setMediaPlayer(player)

        delegate.handleAudioFocus(false, null)
        delegate.pause()
        assertFalse(player.isPlaying)
        delegate.handleAudioFocus(false, null)
        assertTrue(player.isPlaying)
        player.release()
    }
}
