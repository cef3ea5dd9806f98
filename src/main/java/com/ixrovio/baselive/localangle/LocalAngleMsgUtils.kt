/*
 * Decides which incoming room messages to drop, and injects locally built messages into IMSdk.
 * filterMessage first asks isRemoteUserMessage, so it can drop only a message that was not
 * generated locally and came from the current user. Within that set, the listed gift and nobility
 * types are always dropped, red packet world and text messages defer to their own
 * needFilterMySelf, and every other message passes. parseAndAddLocalMessages handles injection: a
 * parser subclass builds the messages from its input.
 */
package com.ixrovio.baselive.localangle

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.msg.CRoomGiftUpgradeMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomRedPacketWorldMessage
import com.ixrovio.baselive.im.msg.CRoomTextMessage
import com.ixrovio.baselive.im.msg.GiftCollectMessage
import com.ixrovio.baselive.im.msg.GiftHighestMessage
import com.ixrovio.baselive.im.msg.GiftRewardMessage
import com.ixrovio.baselive.im.msg.GiftWorldMessage
import com.ixrovio.baselive.im.msg.NobilityOpenChatMessage
import com.ixrovio.baselive.im.msg.NobilityOpenMessage
import com.ixrovio.baselive.im.msg.NobilitySpecialMessage
import com.ixrovio.baselive.im.msg.RocketGiftMessage
import com.ixrovio.baselive.user.LiveUserManager

class LocalAngleMsgUtils {

    companion object {

        fun filterMessage(message: CRoomMessage): Boolean {
            AppMethodBeat.i(31338)
            if (isRemoteUserMessage(message)) {
                if (message is GiftCollectMessage ||
                    message is CRoomGiftUpgradeMessage ||
                    message is GiftRewardMessage ||
                    message is RocketGiftMessage ||
                    message is GiftWorldMessage ||
                    message is GiftHighestMessage ||
                    message is NobilityOpenChatMessage ||
                    message is NobilityOpenMessage ||
                    message is NobilitySpecialMessage
                ) {
                    AppMethodBeat.o(31338)
                    return true
                }
                if (message is CRoomRedPacketWorldMessage || message is CRoomTextMessage) {
                    AppMethodBeat.o(31338)
                    return message.needFilterMySelf()
                }
            }
            AppMethodBeat.o(31338)
            return false
        }

        /**
         * parserClass needs a public no-argument constructor, because getConstructor finds only
         * public ones and throws otherwise; a new parser is created on every call. Each message is
         * flagged local before it goes to IMSdk, and an empty result adds nothing.
         */
        fun <T> parseAndAddLocalMessages(parserClass: Class<out BaseLocalAngleMsgParser<T>>, t: T) {
            AppMethodBeat.i(31339)
            val messages = parserClass.getConstructor().newInstance().parse(t)
            for (message in messages) {
                message.isLocal = true
                IMSdk.getInstance().addLocalMessage(message)
            }
            AppMethodBeat.o(31339)
        }

        // 非本地生成、且由当前用户发送的消息
        fun isRemoteUserMessage(message: CRoomMessage): Boolean {
            AppMethodBeat.i(31340)
            val localMsg = message.isLocalMessage()
            val isCurrentUser = LiveUserManager.getInstance().isCurrentUser(message.uidStr)
            val isRemoteUserMessage = !localMsg && isCurrentUser
            AppMethodBeat.o(31340)
            return isRemoteUserMessage
        }
    }
}
