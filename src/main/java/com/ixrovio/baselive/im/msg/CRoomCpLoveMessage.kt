/*
 * Parses room event 11494 by mapping the whole JSON payload into a CpLoveInfo after the base
 * parse; needFilter always returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.parse

class CRoomCpLoveMessage : AbsCRoomMessage(11494) {
    var cpLoveInfo: CpLoveInfo? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(18740)
        super.parseData(data)
        // A parse failure is swallowed, so cpLoveInfo stays null on a fresh message.
        kotlin.runCatching {

            cpLoveInfo = parse(data.toString(), CpLoveInfo::class.java)
        }
        AppMethodBeat.o(18740)
    }

    override fun needFilter(): Boolean {
        return true
    }
}
