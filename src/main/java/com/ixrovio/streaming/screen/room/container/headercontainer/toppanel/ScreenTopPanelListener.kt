package com.ixrovio.streaming.screen.room.container.headercontainer.toppanel

/**
 * Taps on the online count or an audience avatar of the top panel.
 */
interface ScreenTopPanelListener {
    fun onOnlineMemberClick()
}
