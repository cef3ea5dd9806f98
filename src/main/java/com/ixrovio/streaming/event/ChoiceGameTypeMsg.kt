/*
 * Holds a chosen game type, name and subtype, all nullable and null by default.
 */
package com.ixrovio.streaming.event

/**
 *
 *  Description : 选择游戏类型的消息
 */
class ChoiceGameTypeMsg {
    var gameType: Int? = null
    var gameName: String? = null
    var gameSubType: Int? = null
}
