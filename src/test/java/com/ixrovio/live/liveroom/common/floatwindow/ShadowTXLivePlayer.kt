package com.ixrovio.live.liveroom.common.floatwindow

import com.tencent.rtmp.TXLivePlayer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** LiteAV's live player with its native engine left out: a start records the url and plays until stopped. */
@Implements(TXLivePlayer::class)
class ShadowTXLivePlayer {
    @Implementation
    fun startPlay(url: String?, type: Int): Int {
        started.add(url.orEmpty())
        return 0
    }

    @Implementation
    fun stopPlay(clear: Boolean): Int {
        started.clear()
        return 0
    }

    @Implementation
    fun isPlaying(): Boolean = started.isNotEmpty()

    companion object {
        val started = ArrayList<String>()
    }
}
