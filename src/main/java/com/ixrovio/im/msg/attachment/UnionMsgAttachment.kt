/*
 * Type-304 custom attachment carrying a single content string, written to and read from a JSON
 * object under the "content" key.
 */
package com.ixrovio.im.msg.attachment

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.imservice.attchment.CustomAttachment

/**
 * Description: 公会二级消息
 */
class UnionMsgAttachment : CustomAttachment(304) {
    /**
     * Defaults to "" so packData never writes a null content.
     */
    var content = ""
        set(value) {
            AppMethodBeat.i(13784)
            field = value
            AppMethodBeat.o(13784)
        }

    override fun packData(): JSONObject {
        AppMethodBeat.i(13785)
        val ret = JSONObject().apply {
            put("content", content)
        }
        AppMethodBeat.o(13785)
        return ret
    }

    /**
     * Null data, or data without "content", leaves the current value unchanged.
     */
    override fun parseData(data: JSONObject?) {
        AppMethodBeat.i(13786)
        data ?: run {
            AppMethodBeat.o(13786)
            return
        }
        if (data.containsKey("content")) {
            content = data.getString("content")
        }
        AppMethodBeat.o(13786)
    }
}
