/*
 * Wraps several room messages in one JSON array. parseData only stores batchMsg, without calling
 * the base parse, and getBatchMsg later turns each element into its own message. It returns null
 * when batchMsg is absent.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 描述：
 * 批量消息，其中每条消息由 getBatchMsg 逐条解析
 */
class CRoomBatchMessage : AbsCRoomMessage(900) {
    private var batchMsg: JSONArray? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(18725)
        batchMsg = data.getJSONArray("batchMsg")
        AppMethodBeat.o(18725)
    }

    fun getBatchMsg(): MutableList<AbsCRoomMessage>? {
        AppMethodBeat.i(18727)
        batchMsg?.let {
            try {
                val absCRoomMessages = mutableListOf<AbsCRoomMessage>()

                // Each element is re-serialized and handed to LiveCustomMessageParser, and results
                // that are not AbsCRoomMessage are skipped. Any exception, such as an element that
                // is not a JSONObject, discards the partial list and returns null.
                for (jsonMsgObj in it) {
                    val jsonObj = jsonMsgObj as JSONObject
                    val absCRoomMessage = LiveCustomMessageParser.parse(jsonObj.toJSONString())
                    if (absCRoomMessage is AbsCRoomMessage) {
                        absCRoomMessages.add(absCRoomMessage)
                    }
                }

                AppMethodBeat.o(18727)
                return absCRoomMessages
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        AppMethodBeat.o(18727)
        return null
    }

    override fun needFilter(): Boolean = true

}
