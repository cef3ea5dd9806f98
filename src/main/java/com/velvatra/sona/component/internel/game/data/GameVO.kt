package com.velvatra.sona.component.internel.game.data

import java.io.Serializable

class GameVO : Serializable {
    var gameId: String? = null

    //游戏状态
    var status = 0

    //游戏缩略图
    var imgUrl: String? = null

    //游戏code
    var gameCode: String? = ""

    //游戏包id
    var gamePath: String? = ""

    //游戏类型
    var gameType = 0

    //是否是机器人
    var isRobot = 0

    //游戏url
    var gameUrl: String? = null

    //游戏名称
    var name: String? = null

    //游戏 屏幕宽/高值
    var gameRatio = 0f

    //游戏容量
    var gameSize = 0

    //游戏所有者id
    var ownerUid: String? = null
}
