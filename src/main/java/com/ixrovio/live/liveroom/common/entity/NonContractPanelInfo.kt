package com.ixrovio.live.liveroom.common.entity

/**
 * 默认游戏信息
 */
data class NonContractPanelInfo(
    var gameName: String = "", //默认游戏名称
    var gameIcon: String = "", //默认游戏图标
    var gameBg: String = "", //默认游戏背景图URL
    var gameId: String = "",
    var seatPrice: Int = 0, //	1 = 1元
    var landScapeGameBg: String = "",
    var landScapeIcon: String = "",
    var gamePkgUrl: String = "", // 游戏包地址
    var fillUrl: String = "",// 填充动效url
    var playingTime: Long = 0L,//游戏时长(毫秒)
    var isFill: Boolean? = false,
    val accompanySwitch: Boolean = true, // 游戏伴侣开关
)
