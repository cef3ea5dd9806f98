/*
 * Turns custom message content into attachments, but only for messages whose session type is
 * ChatRoom, since filter rejects every other type. parse reads the content as JSON and first tries
 * a "pattern" object keyed by patternId, which yields the newer pattern attachments. When that
 * object is missing or its id is not recognized, parse falls back to the older mapping from the
 * numeric "type" to a CustomAttachment filled from "data". Any exception along the way makes parse
 * return null.
 */
package com.ixrovio.im.msg.attachment

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.imservice.IMessage
import com.velvatra.imservice.attchment.CustomAttachment
import com.velvatra.imservice.attchment.MsgAttachment
import com.velvatra.imservice.attchment.MsgAttachmentParser
import com.velvatra.imservice.constant.SessionTypeEnum

class CustomAttachmentParse : MsgAttachmentParser {
    private val keyPattern = "pattern"
    private val keyPatternId = "patternId"
    private val keyPatternData = "patternData"

    override fun filter(message: IMessage): Boolean {
        AppMethodBeat.i(13778)
        val sessionType = message.sessionType == SessionTypeEnum.ChatRoom
        AppMethodBeat.o(13778)
        return sessionType
    }

    override fun parse(content: String?): MsgAttachment? {
        AppMethodBeat.i(13779)
        var attachment: MsgAttachment? = null

        try {
            // Malformed content, or null content, makes the calls below throw inside the try, so
            // the result stays null.
            val jsonObj = JSONObject.parseObject(content)
            // fastjson's getIntValue returns 0 when "type" is absent, and 0 maps to no attachment
            // in attachmentByType.
            val type = jsonObj.getIntValue("type")
            val data = jsonObj.getJSONObject("data")


            // Example: for {"type":204,"data":{…},"pattern":{"patternId":9}}, patternId 9 is not
            // recognized, so the result falls back to a GiftAttachment built from "data".
            if (jsonObj.containsKey(keyPattern)) {
                val jsPattern = jsonObj.getJSONObject(keyPattern)
                //如果出新的了attachment
                val newAttachment = attachmentByPatternId(jsPattern, content)
                attachment = if (newAttachment == null) {
                    oldCustomAttachment(type, data)
                } else {
                    newAttachment
                }
            } else {
                attachment = oldCustomAttachment(type, data)
            }
        } catch (e: Exception) {
            // ignore
        }
        AppMethodBeat.o(13779)
        return attachment
    }

    /**
     * 旧的自定义attachment
     */
    private fun oldCustomAttachment(type: Int, data: JSONObject?): CustomAttachment? {
        AppMethodBeat.i(13780)
        val newAttachment = attachmentByType(type)
        // An unrecognized type skips the fill step and returns null.
        newAttachment?.fromJson(data)
        AppMethodBeat.o(13780)
        return newAttachment
    }

    /**
     * 通过类型获得attachment
     */
    private fun attachmentByType(type: Int): CustomAttachment? {
        AppMethodBeat.i(13781)
        // Several of these numbers (202, 208, 301–304) are also the values
        // getNotifyTypeBySessionId in RecentContactsWrapper returns.
        val attachment = when (type) {
            117 -> WarnAttachment()
            202 -> SystemNotificationAttachment()
            204 -> GiftAttachment()
            208 -> LikeNotificationAttachment()
            209 -> FanNotificationAttachment()
            211 -> FollowMovementNotificationAttachment()
            212 -> LiveNotificationAttachment()
            301 -> OfficialNoticeAttachment()
            302 -> AnchorMessageAttachment()
            303 -> ActivityNotificationAttachment()
            304 -> UnionMsgAttachment()
            714 -> WarnMoneyAttachment()
            else -> null
        }
        AppMethodBeat.o(13781)
        return attachment
    }

    /**
     * 以新的patternId来获得新attachment
     */
    private fun attachmentByPatternId(jsonData: JSONObject, content: String?): MsgAttachment? {
        AppMethodBeat.i(13782)
        // A missing patternId reads as 0, which returns null and sends parse to the older type
        // mapping.
        val patternId = jsonData.getIntValue(keyPatternId)

        val msgAttachment: MsgAttachment? = when (patternId) {
            // The whole raw content is passed, not just the pattern object, so toJson can
            // reproduce the message exactly.
            2 ->//cp气泡消息
                CouplePatternAttachment(content).parseData(
                    jsonData.getJSONObject(keyPatternData)
                )
            6 -> {
                //表情
                val summary = jsonData.getString("msg")
                EmoticonPatternAttachment(content).parseData(
                    jsonData.getJSONObject(keyPatternData),
                    summary
                )
            }
            else -> {
                null
            }
        }
        AppMethodBeat.o(13782)
        return msgAttachment
    }

}
