package com.ixrovio.streaming.room.bottomcontainer.bottompanel

/**
 * Taps on the host's bottom bar: chat, fans group, link (RTP), game box, music, beauty and more.
 */
interface BottomPanelListener {
    fun onChatClick()

    fun onFansGroupClick()

    fun onRtpClick()

    fun onGameBoxClick()

    fun onMusicClick()

    fun onBeautyClick()

    fun onMoreClicked()
}
