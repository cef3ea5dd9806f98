/*
 * Wraps the first-entry recommendation notice, type 11419, and keeps its raw JSON payload unparsed
 * in data.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject

/**
 * 首次进房推荐
 */
class CRoomFirstRecMessage : AbsCRoomMessage(11419) {

    var data: JSONObject? = null

    override fun parseData(data: JSONObject) {
        super.parseData(data)
        // The parameter shadows the field, so this is required.
        this.data = data
    }

    override fun needFilter(): Boolean {
        return true
    }
}
