/*
 * Decides which room messages the chat path skips. accept returns true for any message that is
 * none of the fourteen listed message types, and ChatFilterManager drops every message its chain
 * accepts.
 */
package com.ixrovio.streaming.screen.room.container.middlecontainer.message.filter

import com.ixrovio.baselive.im.msg.CRoomActivityMessage
import com.ixrovio.baselive.im.msg.CRoomCommonMessage
import com.ixrovio.baselive.im.msg.CRoomEnterMessage
import com.ixrovio.baselive.im.msg.CRoomFollowMessage
import com.ixrovio.baselive.im.msg.CRoomKickOutMessage
import com.ixrovio.baselive.im.msg.CRoomLikeMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomMuteMessage
import com.ixrovio.baselive.im.msg.CRoomSetAdminMessage
import com.ixrovio.baselive.im.msg.CRoomSimpleMessage
import com.ixrovio.baselive.im.msg.CRoomTextMessage
import com.ixrovio.baselive.im.msg.CRoomUpdateUserMessage
import com.ixrovio.baselive.im.msg.GrabHeadLinesBeginMessage
import com.ixrovio.baselive.im.msg.GrabHeadLinesTopMessage
import com.ixrovio.baselive.im.msg.UnContractInformationFlowMsg
import com.ixrovio.streaming.screen.common.filter.Filter

class NoChatHandleFilter(enable: Boolean) : Filter<CRoomMessage>(enable) {

    override fun getName(): String {
        return ""
    }

    override fun getPriority(): Int {
        return 1
    }

    /**
     * The is checks also match subclasses, so a subclass of any listed type returns false here. A
     * chat message type that is not in this list returns true and is treated as accepted, so a new
     * type the chat path must show has to be added here.
     */
    override fun accept(request: CRoomMessage): Boolean {
        return request !is CRoomTextMessage
                && request !is CRoomSimpleMessage
                && request !is CRoomEnterMessage
                && request !is CRoomCommonMessage
                && request !is CRoomActivityMessage
                && request !is CRoomFollowMessage
                && request !is CRoomLikeMessage
                && request !is CRoomUpdateUserMessage
                && request !is CRoomSetAdminMessage
                && request !is CRoomMuteMessage
                && request !is UnContractInformationFlowMsg
                && request !is GrabHeadLinesTopMessage
                && request !is GrabHeadLinesBeginMessage
                && request !is CRoomKickOutMessage
    }
}
