package com.ixrovio.streaming.room.container.bottomcontainer.bottompanel

/**
 * Clicks of the screen room's bottom bar: chat, push settings, privacy (view), microphone,
 * play-with and more.
 */
interface ScreenBottomPanelListener {
    fun onChatClick()

    fun onPushSettingClick()

    fun onPrivacyToggle()

    fun onMuteToggle()

    fun onPlayWithClick()

    fun onMoreClick()
}
