/*
 * Holds a pattern-2 (cp bubble) message. The parser builds it with the raw message content, then
 * parseData deserializes the patternData object into patternCoupleInfo through JsonUtil and a Gson
 * TypeToken. toJson returns the stored raw content unchanged.
 */
package com.ixrovio.im.msg.attachment

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.google.gson.reflect.TypeToken
import com.ixrovio.im.data.bean.CouplePatterInfo
import com.velvatra.imservice.attchment.MsgAttachment
import com.velvatra.util.base.JsonUtil

class CouplePatternAttachment(private val content: String?) : MsgAttachment {
    var patternCoupleInfo: CouplePatterInfo? = null

    /**
     * Returns this, so the parser can construct and parse in one expression; null data passes null
     * on to JsonUtil.
     */
    fun parseData(data: JSONObject?): MsgAttachment {
        AppMethodBeat.i(13777)
        patternCoupleInfo = JsonUtil.fromJsonType<CouplePatterInfo>(
            data?.toJSONString(),
            object : TypeToken<CouplePatterInfo>() {}.type
        )
        AppMethodBeat.o(13777)
        return this
    }

    /**
     * The send flag is ignored, so sending and storing both emit the original content string.
     */
    override fun toJson(send: Boolean): String? {
        return content
    }
}
