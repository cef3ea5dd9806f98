/*
 * Models the link-failure public-screen message of type 10218, reading faceId after the base
 * fields and defaulting it to an empty string.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject

/**
 * @desc    ：连麦失败公屏消息
 */
class AVLinkErrorMessage : AbsCRoomMessage(10218) {

    /**
     * 活动Id
     */
    var faceId: String = ""

    override fun parseData(data: JSONObject) {
        super.parseData(data)
        data.apply {
            faceId = getString("faceId") ?: ""
        }
    }

    override fun needFilter(): Boolean = true
}
