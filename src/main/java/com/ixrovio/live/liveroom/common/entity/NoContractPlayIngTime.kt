/*
 * Pairs a playing-time value with a seat id that defaults to empty.
 */
package com.ixrovio.live.liveroom.common.entity

data class NoContractPlayIngTime(var playIngTime:Long, var seatId:String = "")
