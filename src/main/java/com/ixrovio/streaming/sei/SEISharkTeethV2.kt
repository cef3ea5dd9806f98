/*
 * Holds the shark game's SEI payload as a plain map that SEIPushManager stores under the shark
 * key, rebuilt from scratch on each update according to the game state.
 */
package com.ixrovio.streaming.sei

/**
 * 鲨鱼拔牙的游戏SEI数据
 */
object SEISharkTeethV2 {

    /**
     * 鲨鱼拔牙payload封装，按游戏状态生成
     */
    var payload: Map<String, Any?>? = null
        private set

    fun clear() {
        payload = null
    }

    fun update(state: Int, teeth: IntArray? = null,
               gameResult: Boolean = false,
               hasRedpacket: Boolean = false,
               turn: Map<String, Any?>? = null) {
        // State 1 carries teeth and, when given, the current turn; state 2 carries the result
        // flags with the turn; any unknown state sets the payload to null.
        payload = when (state) {
            1 -> {
                if (turn == null) {
                    mapOf("state" to state, "teeth" to teeth)
                } else {
                    mapOf("state" to state, "teeth" to teeth, "currentTurn" to turn)
                }
            }
            2 -> {
                mapOf("state" to state, "gameResult" to gameResult,
                        "hasRedpacket" to hasRedpacket, "currentTurn" to turn)
            }
            0 -> {
                mapOf("state" to state)
            }
            else -> {
                null
            }
        }
    }
}
