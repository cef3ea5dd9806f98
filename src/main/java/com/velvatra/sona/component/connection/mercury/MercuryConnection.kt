/*
 * Shared base for Mercury-backed room connections: it builds a MercuryMessageDispatcher from the
 * room's SonaRoomData and filters incoming MCMessages by session. Subclasses supply sending and
 * the receiving hookup. Assembling and release only defer to the parent, and IM registration does
 * nothing.
 */
package com.velvatra.sona.component.connection.mercury

import com.velvatra.sona.component.connection.IConnection
import com.velvatra.sona.component.connection.MessageBridge
import com.velvatra.sona.component.connection.MessageDispatcher
import com.velvatra.sona.data.ConnectSupplierEnum
import com.velvatra.sona.data.entity.SonaRoomData
import com.velvatra.sona.driver.RoomDriver

public abstract class MercuryConnection(roomDriver: RoomDriver) : IConnection(roomDriver), MessageBridge<MCMessage> {
    public override fun assembling() {
        super.assembling()
    }

    public override fun release() {
        super.release()
    }

    /**
     * Yields null when the room data is absent or has no roomId. Otherwise this object is passed
     * twice, as the connection and as the message bridge.
     */
    override fun createMessageDispatcher(): MessageDispatcher? {
        val sonaRoomData: SonaRoomData? = acquire(SonaRoomData::class.java)
        return if (sonaRoomData != null) {
            val roomId: String? = sonaRoomData.roomId
            if (roomId != null) MercuryMessageDispatcher(roomId, this, this, handlerThread) else null
        } else {
            null
        }
    }

    // Only messages addressed to this connection's Mercury session are accepted
    public override fun accept(message: MCMessage?): Boolean {
        if (message == null) {
            false
        }

        // The Mercury supplier's room id is the session to match. When no such id exists, every
        // message is rejected.
        val targetId = getRoomId(ConnectSupplierEnum.MERCURY.getValue())
        return targetId != null && message?.sessionId.equals(targetId)
    }

    public override fun registerIm(imType: String) {
    }

    public override fun unregisterIm(imType: String) {
    }
}
