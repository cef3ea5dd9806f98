/*
 * Turns a fastjson room-event object about a noble opening into chat-room message objects. parse
 * casts its input and delegates to parseNobleMessages, which reads the sender and receiver objects
 * once and then walks msgTypeArray. Each recognised integer code there appends one message, built
 * by a private builder from the same data object. Label lists are read through Gson and the mp4
 * and md5 lists through JsonUtil, and a failure stops the walk but still returns the messages
 * already added.
 */
package com.ixrovio.live.liveroom.giftcontainer.localangle

import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixrovio.baselive.im.msg.AbsCRoomMessage
import com.ixrovio.baselive.im.msg.NobilityOpenChatMessage
import com.ixrovio.baselive.im.msg.NobilityOpenMessage
import com.ixrovio.baselive.im.msg.NobilitySpecialMessage
import com.ixrovio.baselive.localangle.BaseLocalAngleMsgParser
import com.ixrovio.baselive.user.model.LabelList
import com.velvatra.util.base.JsonUtil

/** 贵族打开时的IM消息解析 */
class LocalAngleNobleParser: BaseLocalAngleMsgParser<Any>() {

    private val gson = Gson()

    override fun parse(data: Any): MutableList<AbsCRoomMessage> {
        // The cast sits outside the try in parseNobleMessages, so input that is not a JSONObject
        // throws ClassCastException to the caller.
        return parseNobleMessages(data as JSONObject)
    }

    fun parseNobleMessages(data: JSONObject): MutableList<AbsCRoomMessage> {
        val messages = mutableListOf<AbsCRoomMessage>()
        // Everything below is guarded: if msgTypeArray is absent, getJSONArray returns null and
        // forEach throws, so the catch yields an empty list.
        try {
            val userInfo = data.getJSONObject("userInfo")
            val receiveUserInfo = data.getJSONObject("receiveUserInfo")
            val msgType = data.getJSONArray("msgTypeArray")
            msgType.forEach {
                // Only boxed Int elements are dispatched, so codes sent as strings and unknown
                // numbers are skipped. Codes run in array order and duplicates repeat, so [11474,
                // 11474] adds two NobilityOpenMessage entries.
                if (it is Int) {
                    when(it) {
                        11475 -> addOpenNobleModel(data, messages, userInfo, receiveUserInfo)
                        11474 -> addNobleOpenMessage(data, messages, userInfo, receiveUserInfo)
                        11481 -> addNobleSpecialMessage(data, messages, userInfo)
                    }
                }
            }
        } catch (e: Throwable) {
            // 解析异常时忽略，返回已解析出的消息
        }
        return messages
    }

    private fun addOpenNobleModel(data: JSONObject, messages: MutableList<AbsCRoomMessage>,
                                  userInfo: JSONObject?, receiveUserInfo: JSONObject?) {
        val nobilityModel = NobilityOpenChatMessage()
        // userInfo and receiveUserInfo may be null, and the safe calls then leave these id and
        // name fields null instead of failing.
        nobilityModel.uid = userInfo?.getString("uid")
        nobilityModel.avatar = userInfo?.getString("avatar")
        nobilityModel.username = userInfo?.getString("username")
        nobilityModel.receiveUid = receiveUserInfo?.getString("uid")
        nobilityModel.receiveName = receiveUserInfo?.getString("username")
        // getIntValue yields 0 when the key is missing, so openType and nobleLevel default to 0.
        nobilityModel.openType = data.getIntValue("openType")
        nobilityModel.scheme = data.getString("scheme")
        nobilityModel.nobleName = data.getString("nobleName")
        nobilityModel.liveRoomId = data.getString("liveRoomId")
        nobilityModel.nobleLevel = data.getIntValue("nobleLevel")
        // A malformed labelList makes Gson throw, which ends the whole parse in the catch and
        // drops this message and any later codes.
        nobilityModel.labelList = parseLabelList(data)
        messages.add(nobilityModel)
    }

    private fun addNobleOpenMessage(data: JSONObject, messages: MutableList<AbsCRoomMessage>,
                                    userInfo: JSONObject?, receiveUserInfo: JSONObject?) {
        val nobilityModel = NobilityOpenMessage().also {
            // Stamped with the device clock at parse time, not with a time taken from the data.
            it.localTime = System.currentTimeMillis()
            it.avatar = userInfo?.getString("avatar")
            it.username = userInfo?.getString("username")
            it.uid = userInfo?.getString("uid")
            it.receiveName = receiveUserInfo?.getString("username")
            it.openType = data.getIntValue("openType")
            it.scheme = data.getString("scheme")
            it.nobleName = data.getString("nobleName")
            it.liveRoomId = data.getString("liveRoomId")
            it.bgImg = data.getString("bgImg")
            it.nobleIcon = data.getString("nobleIcon")
            it.nobleLevel = data.getIntValue("nobleLevel")
            it.topCategoryId = data.getString("topCategoryId")
            it.md5 = data.getString("md5")
            // An absent array leaves mp4List at its default. A present one is serialized back to
            // text and reparsed as List<String>, and md5List below is handled the same way.
            data.getJSONArray("mp4List")?.let { mp4List->
                it.mp4List = JsonUtil.fromJsonType(mp4List.toString(), object : TypeToken<List<String>>() {}.type)
            }
            data.getJSONArray("md5List")?.let { md5List->
                it.md5List = JsonUtil.fromJsonType(md5List.toString(), object : TypeToken<List<String>>() {}.type)
            }
        }
        messages.add(nobilityModel)
    }

    /**
     * Only the sender uid is used; receiver details are not read for this code.
     */
    private fun addNobleSpecialMessage(data: JSONObject, messages: MutableList<AbsCRoomMessage>, userInfo: JSONObject?) {
        val message = NobilitySpecialMessage().also {
            it.localTime = System.currentTimeMillis()
            data.getJSONArray("mp4List")?.let { mp4List->
                it.mp4List = JsonUtil.fromJsonType(mp4List.toString(), object : TypeToken<List<String>>() {}.type)
            }
            data.getJSONArray("md5List")?.let { md5List->
                it.md5List = JsonUtil.fromJsonType(md5List.toString(), object : TypeToken<List<String>>() {}.type)
            }
            it.uid = userInfo?.getString("uid")
            it.nobleLevel = data.getIntValue("nobleLevel")
            it.trickLevel = data.getIntValue("trickLevel")
        }
        messages.add(message)
    }

    fun parseLabelList(data: JSONObject): LabelList? {
        // fastjson's getString turns a nested labelList object into its JSON text, which Gson then
        // maps onto LabelList; a missing key gives null.
        return data.getString("labelList")?.run { fromJson<LabelList>(this, LabelList::class.java) }
    }

    fun <T>fromJson(data: String, clazz: Class<T>) : T {
        return gson.fromJson(data, clazz)
    }

}
