/*
 * Holds game state that defaults to an empty description, not playing, and an empty seat id.
 */
package com.ixrovio.live.liveroom.common.entity

data class NoContractGameState(var gameDesc: CharSequence = "", var isPlaying: Boolean = false, var seatId:String = "")
