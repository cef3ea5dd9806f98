/*
 * Callbacks for taps on the controls of the room's top panel, one method per control.
 */
package com.ixrovio.live.liveroom.headercontainer.toppanel

/**
 * 顶部面板的点击：退出、清晰度、主播头像/关注、轮播麦位主播头像/关注、在线人数、贡献榜
 */
interface TopPanelListener {
    fun onExitRoomClick()
    fun onSharpnessClick()
    fun onAnchorAvatarClick()
    fun onAnchorFollowClick()
    fun onMicAvatarClick()
    fun onMicFollowClick()
    fun onOnlineClick()
    fun onContributeClick()
}
