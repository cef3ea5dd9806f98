/*
 * Chat room message of type 10221 that builds a fresh AchievementItem from a fastjson object.
 * Missing received and gamePlay keys become false and 0 rather than null. Rewards are always set
 * to a list, which is empty when the array is absent. Each reward element is turned back into a
 * JSON string and parsed with Gson into a RewardItem.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.google.gson.Gson

class AchievementMessage : AbsCRoomMessage(10221) {


    var achievementItem: AchievementItem? = null

    override fun parseData(obj: JSONObject) {
        AppMethodBeat.i(18618)
        super.parseData(obj)
        achievementItem = AchievementItem()
        // icon is non-null, so a missing key leaves the default "" in place instead of assigning
        // null.
        obj.getString("icon")?.let { achievementItem?.icon = it }
        achievementItem?.name = obj.getString("name")
        achievementItem?.btnDesc = obj.getString("btnDesc")
        achievementItem?.bottomContent = obj.getString("bottomContent")
        // getBooleanValue returns false for a missing key, so received is never null after
        // parsing.
        achievementItem?.received = obj.getBooleanValue("received")
        achievementItem?.jumpEdenUrl = obj.getString("jumpEdenUrl")
        achievementItem?.jumpTaskString = obj.getString("jumpTaskString")
        achievementItem?.jumpTaskUrl = obj.getString("jumpTaskUrl")
        achievementItem?.bubbleString = obj.getString("bubbleString")
        achievementItem?.gamePlay = obj.getIntValue("gamePlay")
        // Unlike the Parcel path, rewards becomes an empty list rather than null when no array is
        // sent.
        achievementItem?.rewards = arrayListOf<RewardItem>()
        if (obj.getJSONArray("rewards") != null) {
            val jsonArray = obj.getJSONArray("rewards").size
            for (i in 0 until jsonArray) {
                val jsonObject = obj.getJSONArray("rewards").getJSONObject(i)
                // Each element is serialized to text and parsed by Gson, so RewardItem's field
                // names must match the JSON keys.
                val item = Gson().fromJson(jsonObject.toString(), RewardItem::class.java)
                achievementItem?.rewards?.add(item)
            }
        }

        AppMethodBeat.o(18618)
    }

    override fun needFilter(): Boolean {
        return true
    }
}
