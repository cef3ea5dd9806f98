package com.ixrovio.streaming.room.gamecontainer.avlink

/**
 * 连麦状态
 */
data class AVLinkStatus(var avLinkStatus: Int = 3, var avLinkKind: String = "TOPIC")
