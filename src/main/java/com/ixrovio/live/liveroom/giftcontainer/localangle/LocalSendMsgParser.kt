/*
 * Turns a LocalAngleSendMsgEntry into one text message. Content, reply and flag fields come from
 * the entry, while the sender's look (avatar, frame, bubbles, labels, name colour, level) comes
 * from the user info cached in LocalRoomUserInfoManager.
 */
package com.ixrovio.live.liveroom.giftcontainer.localangle

import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.im.msg.AbsCRoomMessage
import com.ixrovio.baselive.im.msg.CRoomTextMessage
import com.ixrovio.baselive.localangle.BaseLocalAngleMsgParser
import com.ixrovio.baselive.localangle.LocalRoomUserInfoManager

class LocalSendMsgParser:BaseLocalAngleMsgParser<Any>() {

    override fun parse(data: Any): MutableList<AbsCRoomMessage> {
        // Input of any other type throws ClassCastException here.
        return parseSendMsg(data as LocalAngleSendMsgEntry)
    }

    fun parseSendMsg(data: LocalAngleSendMsgEntry): MutableList<AbsCRoomMessage> {
        val message = CRoomTextMessage().also {
            it.contentText = data.content
            it.replied = data.replied
            it.isRepeat = data.isRepeat
            it.isNobleType = data.isNobleType
            it.uid = data.uid
            // The cache is queried separately for each field. With no cached info, every
            // appearance field stays null and level falls back through intOrZero.
            it.nobleBarrageSelfByUrl = LocalRoomUserInfoManager.getCachedUserInfo()?.nobleBarrageBg
            // toMutableList copies the labels, so edits to the message's list leave the cached
            // list untouched.
            it.labelList = LocalRoomUserInfoManager.getCachedUserInfo()?.labelList?.toMutableList()
            it.chatBubbles = LocalRoomUserInfoManager.getCachedUserInfo()?.chatBubbles
            it.avatar = LocalRoomUserInfoManager.getCachedUserInfo()?.avatar
            it.avatarFrame = LocalRoomUserInfoManager.getCachedUserInfo()?.avatarFrame
            it.username = LocalRoomUserInfoManager.getCachedUserInfo()?.username
            it.nameColor = LocalRoomUserInfoManager.getCachedUserInfo()?.nameColor
            it.level = LocalRoomUserInfoManager.getCachedUserInfo()?.level.intOrZero()
            it.bigImage = data.bigImage
            it.msgType = data.msgType
        }
        return mutableListOf(message)
    }

}
