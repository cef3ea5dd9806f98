/*
 * Room message 11511 carrying accompany-mode settings: seat price, switch, reset flag, the invited
 * seat id list and a game description, all refreshed in parseData.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.google.gson.reflect.TypeToken
import com.ixrovio.baselive.extension.parse
import com.ixrovio.baselive.user.model.UnContractGameInfo
import com.velvatra.util.base.JsonUtil
import java.lang.reflect.Type

class UnContractConfigChangeMsg : AbsCRoomMessage(11511) {
    /**
     * 座位价格
     */
    var seatPrice: Int? = 0

    /**
     * 陪听开关
     */
    var accompanySwitch: Boolean? = false

    /**
     * true：复位（取消游戏，撤销邀请等）
     */
    var isReset:Boolean? = false
    /**
     * 邀请陪玩用户id列表
     */
    var seatIdList: ArrayList<String>? = ArrayList()
    var game: UnContractGameInfo? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(26788)
        super.parseData(data)
        // Absent numeric and boolean keys read as 0 and false, overwriting any earlier values.
        seatPrice = data.getIntValue("seatPrice")
        accompanySwitch = data.getBooleanValue("accompanySwitch")
        isReset = data.getBooleanValue("isReset")
        data.getJSONArray("seatIdList")?.let {
            // The array is turned back into JSON text and decoded by JsonUtil with a Gson
            // TypeToken, so the list keeps its String element type; without the key the previous
            // list stays.
            val collectionType: Type = object : TypeToken<ArrayList<String>>() {}.type
            seatIdList = JsonUtil.fromJsonType(it.toString(), collectionType)
        }
        // gameInfo
        data.getString("game")?.let {
            game = parse(it, UnContractGameInfo::class.java)
        }
        AppMethodBeat.o(26788)
    }

    override fun needFilter() = true
}
