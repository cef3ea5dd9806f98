/*
 * Handles room event 11519 the same way as event 11494: the full payload is parsed into
 * CpLoveInfo, and needFilter always returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.parse

class CRoomCpLoveValentineMessage : AbsCRoomMessage(11519) {
    var cpLoveInfo: CpLoveInfo? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(18745)
        super.parseData(data)
        // Exceptions from the conversion are caught and dropped, so cpLoveInfo may remain null.
        kotlin.runCatching {

            cpLoveInfo = parse(data.toString(), CpLoveInfo::class.java)
        }
        AppMethodBeat.o(18745)
    }

    override fun needFilter(): Boolean {
        return true
    }

}
