/*
 * Checks that IMSupportManager's shared listener registry delivers a notified frame's type and
 * data once to a listener added twice, and that frames sent after removal no longer reach it.
 */
package com.ixrovio.baselive.im.extra

import org.junit.Assert.assertEquals
import org.junit.Test

/** Every chat-room frame's type and data reach the business listeners registered for them. */
class IMSupportManagerTest {

    @Test
    fun registeredListenersGetEachFrameAndRemovedOnesNoLonger() {
        val got = mutableListOf<String>()
        val listener = object : IMSupportListener {
            override fun onMessage(type: Int, data: String) {
                got.add("$type:$data")
            }
        }
        val manager = IMSupportManager.instance
        manager.addListener(listener)
        // The second add of the same listener tests duplicates: the single expected entry at the
        // end means one delivery per frame.
        manager.addListener(listener)
        manager.notifyListeners(11467, "{\"priority\":2}")
        manager.removeListener(listener)
        // Sent after removal, so it must not show up in got.
        manager.notifyListeners(11468, "{}")
        assertEquals(listOf("11467:{\"priority\":2}"), got)
    }
}
