/*
 * Callbacks a ScreenTopPanel reports to its owner: a panel action and online-member taps.
 */
package com.ixrovio.streaming.room.container.headercontainer.toppanel

interface ScreenTopPanelListener {

    fun onTopPanelAction()

    fun onOnlineMemberClick()
}
