/*
 * Callbacks that ScreenBottomPanel invokes, one per bottom button, after one-second click
 * throttling.
 */
package com.ixrovio.streaming.screen.room.container.bottomcontainer.bottompanel

interface ScreenBottomPanelListener {
    fun onViewClicked()
    fun onMicClicked()
    fun onChatClicked()
    fun onPushClicked()
    fun onMoreClicked()
}
