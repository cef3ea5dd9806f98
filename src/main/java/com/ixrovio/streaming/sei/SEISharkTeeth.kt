/*
 * Standalone SEI provider for the shark game that builds its JSON itself and wraps it in an
 * SEIPackage each time a message is requested, without going through SEIPackEngine. encodeState
 * sets the body for the following messages, and resetSei drops both the body and the package.
 */
package com.ixrovio.streaming.sei

import com.google.gson.Gson
import com.velvatra.sona.component.video.SEIProvider

object SEISharkTeeth : SEIProvider {

    private var packet: SEIPackage? = null
    private var source: String? = null
    private val gson = Gson()

    override fun getSeiMessage(): String {
        val json = getSource()
        if (packet == null) {
            // The first package takes the current counter and then advances it, so a counter of 4
            // gives 4 and leaves 5.
            packet = SEIPackage(SEIHeader(1, 0, 0, 0, json.length, counter++, System.currentTimeMillis()))
        } else {
            packet?.h?.apply {
                // This comparison runs before b is overwritten below: an unchanged body keeps the
                // previous n, while a new one gets the pre-incremented counter, so 5 becomes 6.
                if (packet?.b == json) {
                    d = 1
                } else {
                    d = 0
                    n = ++counter
                }
                l = json.length
                ts = System.currentTimeMillis()
            }
        }
        packet?.b = json
        return gson.toJson(packet)
    }

    override fun resetSei() {
        packet = null
        source = null
    }


    fun encodeState(state: Int, teeth: IntArray? = null,
                    gameResult: Boolean = false,
                    hasRedpacket: Boolean = false,
                    turn: Map<String, Any?>? = null) {
        // Any state other than 0, 1 or 2 yields an empty body, which getSeiMessage still wraps and
        // sends.
        source = when (state) {
            1 -> {
                if (turn == null) {
                    gson.toJson(mapOf("shark" to mapOf<String, Any?>("state" to state, "teeth" to teeth)))
                } else {
                    gson.toJson(mapOf("shark" to mapOf<String, Any?>("state" to state, "teeth" to teeth, "currentTurn" to turn)))
                }
            }
            2 -> {
                gson.toJson(mapOf("shark" to mapOf<String, Any?>("state" to state, "gameResult" to gameResult,
                        "hasRedpacket" to hasRedpacket, "currentTurn" to turn)))
            }
            0 -> {
                gson.toJson(mapOf("shark" to mapOf<String, Any?>("state" to state)))
            }
            else -> {
                ""
            }
        }
    }

    private fun getSource(): String {
        return source ?: ""
    }
}
