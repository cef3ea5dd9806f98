/*
 * Holds the latest adventure state as a JSON string for the video component to fetch through
 * SEIProvider. setAdventure serializes and caches the values, getSeiMessage returns that cached
 * text, and resetSei discards it.
 */
package com.ixrovio.streaming.sei

import com.bx.soraka.trace.core.AppMethodBeat
import com.google.gson.Gson
import com.velvatra.sona.component.video.SEIProvider

object SEIAdventure : SEIProvider {

    private val gson = Gson()
    private var json: String? = null

    override fun getSeiMessage(): String {
        AppMethodBeat.i(45751)
        val msg = getJson()
        AppMethodBeat.o(45751)
        return msg
    }

    override fun resetSei() {
        json = null
    }

    fun setAdventure(state: Int, point: Int, forwardIndex: Int) {
        AppMethodBeat.i(45753)
        val data = mapOf(
            "adventure" to mapOf(
                "state" to state,
                "point" to point,
                "forwardIndex" to forwardIndex
            )
        )

        // For example, setAdventure(1, 30, 2) stores
        // {"adventure":{"state":1,"point":30,"forwardIndex":2}}.
        json = gson.toJson(data)
        AppMethodBeat.o(45753)
    }

    private fun getJson(): String {
        json?.also {
            return it
        }

        // Reached before any setAdventure call or after resetSei.
        return ""
    }
}
