/*
 * Parses the voice-room guide notice, type 10231, reading only its content text and label list on
 * top of the base fields; needFilter returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject

/**
 * @desc  语聊房导播信息
 */
class CRoomGuideMessage : AbsCRoomMessage(10231) {

    override fun parseData(data: JSONObject) {
        super.parseData(data)
        content = data.getString("content")
        parseLabelList(data)
    }

    override fun needFilter(): Boolean {
        return true
    }
}
