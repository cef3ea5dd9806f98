/*
 * Holds a yearly-bill room message of type 11423. After the parent parse it reads its text, style,
 * jump and dialog fields from a fastjson object, and it always reports that it should be filtered.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.google.gson.reflect.TypeToken
import com.velvatra.util.base.JsonUtil

/**
 * Description 直播间年度账单消息
 */
class CRoomYearMessage : AbsCRoomMessage(11423) {
    /**
     * 动画持续时间
     */
    var duration: String? = ""

    /**
     * 通知类型
     */
    var notifyType: String? = ""

    /**
     * 文案对应样式
     */
    var contentType: String? = ""

    /**
     * 直播间图标图片 URL
     */
    var contentUrl: String? = ""

    /**
     * 文案文字
     */
    var text: String? = ""

    /**
     * 跳转的schema
     */
    var jumpSchema: String? = ""

    /**
     * 是否显示弹窗 1：是 0：否
     */
    var showDialog = 0

    /**
     * 活动id
     */
    var activityId: String? = ""

    /**
     * 0关闭 1开启游客招呼
     */
    var enableGuest = 0

    /**
     * 结算信息
     */
    var dialog: DialogInfo? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19397)
        super.parseData(data)
        this.duration = data.getString("duration")
        this.notifyType = data.getString("notifyType")
        this.contentType = data.getString("contentType")
        this.contentUrl = data.getString("contentUrl")
        this.text = data.getString("text")
        this.jumpSchema = data.getString("jumpSchema")
        // getIntValue yields 0 for a missing key, so showDialog and enableGuest default to the
        // "off" value their docs give.
        this.showDialog = data.getIntValue("showDialog")
        this.activityId = data.getString("activityId")
        this.enableGuest = data.getIntValue("enableGuest")

        // getJSONObject returns null when the key is absent, which leaves dialog null; otherwise
        // the object is re-serialized and mapped onto DialogInfo through JsonUtil with the
        // TypeToken's type.
        val dialogJsonObject = data.getJSONObject("dialog")
        val listDataType = object : TypeToken<DialogInfo>() {}.type
        dialog = dialogJsonObject?.let { JsonUtil.fromJsonType(it.toString(), listDataType) as DialogInfo? }
        AppMethodBeat.o(19397)
    }

    override fun needFilter(): Boolean {
        return true
    }

}
