/*
 * Forwards messages for FLAG_LOGAN events to Logan after adding a mask field.
 */
package com.velvatra.sona.report.core

import com.bx.soraka.trace.core.AppMethodBeat
import com.dianping.logan.Logan
import com.velvatra.sona.report.SonaReportEvent
import org.json.JSONObject

/**
 * Logan report.
 *
 */
class LoganReport : MsgReport() {

    override fun writeMessage(flags: Int, msg: String) {
        AppMethodBeat.i(5456)
        // msg must be JSON object text, or JSONObject throws JSONException. An existing mask key
        // is overwritten with SonaRoom.
        Logan.w(JSONObject(msg).apply {
            put("mask", "SonaRoom")
        }.toString(), 3)
        AppMethodBeat.o(5456)
    }

    override fun acceptsFlags(flags: Int): Boolean {
        return (flags and SonaReportEvent.FLAG_LOGAN) != 0
    }
}
