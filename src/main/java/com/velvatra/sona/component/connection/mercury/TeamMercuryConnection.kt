/*
 * Team (group) flavour of the Mercury connection. Assembling registers a GroupInterface whose
 * listener wraps each incoming group payload as a non-acknowledged custom MCMessage and hands it
 * to receiveMessage. Release unregisters that same instance and clears its listener. Outgoing text
 * is sent as bytes to the Mercury room id. Each method body is bracketed by numbered AppMethodBeat
 * calls.
 */
package com.velvatra.sona.component.connection.mercury

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.mercury.library.im.GroupInterface
import com.velvatra.sona.component.ComponentCallback
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.component.connection.netease.SessionTypeEnum
import com.velvatra.sona.data.ConnectSupplierEnum
import com.velvatra.sona.driver.RoomDriver

public class TeamMercuryConnection(roomDriver: RoomDriver) : MercuryConnection(roomDriver) {
    /**
     * Created in assembling and null until then, so sendMessage called earlier sends nothing.
     */
    private var groupInterface: GroupInterface? = null

    override fun assembling() {
        AppMethodBeat.i(7324)
        super.assembling()
        groupInterface = GroupInterface().apply {
            messageListener = { groupId, message ->
                AppMethodBeat.i(7323)
                val mcMessage = MCMessage(groupId, MCMessageType.custom, message, false)
                receiveMessage(mcMessage)
                AppMethodBeat.o(7323)
            }
        }
        GroupInterface.addGroupInterface(groupInterface!!)

        // Init success is announced only if the connection is already active at this point.
        if (isActive()) {
            dispatchMessage(ComponentMessage.CONNECT_INIT_SUCCESS, null)
        }
        AppMethodBeat.o(7324)
    }

    override fun release() {
        AppMethodBeat.i(7325)
        super.release()
        groupInterface?.let {
            GroupInterface.removeGroupInterface(it)
            it.messageListener = null
        }
        AppMethodBeat.o(7325)
    }

    public override fun sendMessage(message: String, callback: ComponentCallback?) {
        AppMethodBeat.i(7326)
        // A missing Mercury room id falls back to an empty string rather than skipping the send.
        groupInterface?.sendMessage(getRoomId(ConnectSupplierEnum.MERCURY.getValue()) ?: "", message.toByteArray())
        // onSuccess fires right after the hand-off, even when groupInterface is null, so it does
        // not confirm delivery.
        callback?.onSuccess()
        AppMethodBeat.o(7326)
    }

    override fun sendMessageWithFlag(message: String, ack: Boolean, callback: ComponentCallback?) {
        AppMethodBeat.i(7327)
        // The ack flag is ignored; flagged sends behave exactly like sendMessage.
        sendMessage(message, callback)
        AppMethodBeat.o(7327)
    }

    override fun getSessionType(): SessionTypeEnum? {
        return SessionTypeEnum.TEAM
    }
}
