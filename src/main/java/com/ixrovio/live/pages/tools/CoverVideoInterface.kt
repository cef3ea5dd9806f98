/*
 * Contract for a cover video player bound to a view, played by URL and tagged by index.
 */
package com.ixrovio.live.pages.tools

import com.tencent.rtmp.ui.TXCloudVideoView

interface CoverVideoInterface {

    fun setPlayerView(playerView: TXCloudVideoView?)

    fun startPlay(url: String?)

    fun stopPlay()

    fun setCurrentIndex(index: Int?)

    fun isPlaying(): Boolean
}
