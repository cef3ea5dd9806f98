package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject

/**
 * 礼物高光时刻, 11467: a gift offered to the audience over a highlight background, ranked by
 * priority. The paths are filled in once the images have been downloaded.
 */
class GiftHighLightMessage : AbsCRoomMessage(11467) {
    var gameType: Int = 0
    var highLightType: Int? = null
    var priority: Int = 0
    var show: ShowInfo? = null
    var giftHighLightInfo: GiftHighLightInfo? = null

    override fun parseData(data: JSONObject) {
        super.parseData(data)
        gameType = data.getIntValue("gameType")
        highLightType = data.getInteger("highLightType")
        priority = data.getIntValue("priority")
        show = data.getJSONObject("show")?.let {
            ShowInfo().apply {
                showImgUrl = it.getString("showImgUrl")
                animationType = it.getInteger("animationType")
            }
        }
        giftHighLightInfo = data.getJSONObject("giftHighLightInfo")?.let {
            GiftHighLightInfo().apply {
                giftId = it.getLongValue("giftId")
                giftType = it.getIntValue("giftType")
                img = it.getString("img")
                diamond = it.getLong("diamond")
            }
        }
    }

    override fun needFilter() = true

    class ShowInfo {
        var showImgUrl: String? = null
        var animationType: Int? = null
        var path: String? = null

        /** An .svga background plays as an animation; anything else is a picture. */
        fun highlightImageType(): HighLightImageType =
            if (showImgUrl?.substringBefore('?')?.endsWith(".svga", true) == true) HighLightImageType.SVGA
            else HighLightImageType.PNG
    }

    class GiftHighLightInfo {
        var giftId: Long = 0
        var giftType: Int = 0
        var img: String? = null
        var diamond: Long? = null
        var path: String? = null
    }

    enum class HighLightImageType {
        PNG,
        SVGA
    }
}
