/*
 * Holds a pattern-6 emoticon message built by CustomAttachmentParse. parseData deserializes
 * patternData into patternEmoticonInfo and then stores the pattern's "msg" text as its summary.
 * toJson returns the raw content unchanged.
 */
package com.ixrovio.im.msg.attachment

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.google.gson.reflect.TypeToken
import com.ixrovio.im.data.bean.EmoticonPatterInfo
import com.velvatra.imservice.attchment.MsgAttachment
import com.velvatra.util.base.JsonUtil

/**
 * Description: 表情
 */
class EmoticonPatternAttachment(private val content: String?) : MsgAttachment {

    var patternEmoticonInfo: EmoticonPatterInfo? = null

    fun parseData(data: JSONObject?, summary: String?): MsgAttachment {
        AppMethodBeat.i(13783)
        patternEmoticonInfo = JsonUtil.fromJsonType<EmoticonPatterInfo>(
            data?.toJSONString(),
            object : TypeToken<EmoticonPatterInfo>() {}.type
        )
        // This runs after deserialization, so a null result drops the summary silently instead of
        // failing.
        patternEmoticonInfo?.summary = summary
        AppMethodBeat.o(13783)
        return this
    }

    override fun toJson(send: Boolean): String? {
        return content
    }
}
