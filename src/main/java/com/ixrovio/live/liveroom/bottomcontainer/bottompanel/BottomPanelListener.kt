/*
 * Callbacks the bottom panel sends to its host. Toggles carry their new boolean state, share
 * changes carry the URL, and button presses carry nothing.
 */
package com.ixrovio.live.liveroom.bottomcontainer.bottompanel

interface BottomPanelListener {
    fun onPanelDismiss()
    fun onShareUrlChange(url: String)
    fun onMicStateChanged(enable: Boolean)
    fun onCameraSwitch()
    fun onBeautyToggle(isOpen: Boolean)
    fun onGameClick()
    fun onMuteChanged(isMute: Boolean)
    fun onFinsClick()
    fun onFlashToggle(enableFlash: Boolean)
    fun onMoreClick()
    fun onLikeClick()
    fun onBokeClick()
    fun onLinkClick()
}
