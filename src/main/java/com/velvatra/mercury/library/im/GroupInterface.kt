/*
 * Sends byte payloads to a group through Mercury and holds an optional listener for incoming group
 * messages. Instances are kept in a shared companion list. Adding and removing both go through
 * getGroupInterfaces, which hands out that same live list.
 */
package com.velvatra.mercury.library.im

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.mercury.library.core.Mercury
import java.util.LinkedList

@Suppress("MemberVisibilityCanBePrivate", "unused")
class GroupInterface {
    companion object {
        /**
         * Adding one instance twice stores it twice. Removal drops only its first occurrence.
         */
        internal val groupInterfaces = LinkedList<GroupInterface>()

        fun getGroupInterfaces(): LinkedList<GroupInterface> {
            AppMethodBeat.i(29510);
            val accessGroupInterfaces = groupInterfaces
            AppMethodBeat.o(29510);
            return accessGroupInterfaces
        }

        fun addGroupInterface(accessGroupInterface: GroupInterface) {
            AppMethodBeat.i(29511);
            getGroupInterfaces().add(accessGroupInterface)
            AppMethodBeat.o(29511);
        }

        fun removeGroupInterface(accessGroupInterface: GroupInterface) {
            AppMethodBeat.i(29513);
            getGroupInterfaces().remove(accessGroupInterface)
            AppMethodBeat.o(29513);
        }
    }

    /**
     * This class only stores the listener and never invokes it.
     */
    var messageListener: ((groupId: String, message: ByteArray) -> Unit)? = null

    fun sendMessage(groupId: String, message: ByteArray) {
        AppMethodBeat.i(29516);
        // The message is built here, then handed to Mercury.sendAccessMessage, which does the
        // actual delivery.
        Mercury.sendAccessMessage(GroupAccessMessageBuilder.buildGroupAccessMessage(groupId, message))
        AppMethodBeat.o(29516);
    }
}
