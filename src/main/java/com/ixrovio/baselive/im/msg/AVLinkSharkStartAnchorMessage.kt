package com.ixrovio.baselive.im.msg

/**
 * 视频连麦游戏开始,主播端
 */
class AVLinkSharkStartAnchorMessage : AVLinkSharkStartMessage(10229)
