/*
 * Builds a plain system notice from the parsed text, always appending " >" and using the system
 * message colour. build forces plain format whatever richFormat is passed, and it adds no image.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

class BokePetUpgradeMessage : AbsCRoomMessage(11471) {

    var text: String = ""

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(18708)
        super.parseData(data)
        text = data.getString("text")
        AppMethodBeat.o(18708)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(18709)
        this.richFormat = false
        val content = SpanUtils()
        buildContent(content, "$text >", LiveColorHelper.getSysMsgColor(), 11471)
        this.content = content.create()
        AppMethodBeat.o(18709)
        return this
    }


}
