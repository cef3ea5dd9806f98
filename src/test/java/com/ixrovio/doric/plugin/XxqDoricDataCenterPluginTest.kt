/*
 * Drives XxqDoricDataCenterPlugin's sendEvent bridge call from a Doric context and collects the
 * LiveEvent.DoricEvent it posts on the default EventBus. The test object is itself the subscriber:
 * it registers only around the call, and the list it fills must hold exactly one event carrying
 * the argument's key and data.
 */
package com.ixrovio.doric.plugin

import com.github.pengfeizhou.jscore.JSObject
import com.github.pengfeizhou.jscore.JSString
import com.ixrovio.baselive.livebus.LiveEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pub.doric.Doric
import pub.doric.DoricContext
import pub.doric.DoricRegistry

/** An event that a room's Doric script sends through the data centre reaches the room with its key and data. */
@RunWith(RobolectricTestRunner::class)
class XxqDoricDataCenterPluginTest {

    /**
     * Filled by onDoricEvent; each test instance starts with an empty list.
     */
    private val received = ArrayList<LiveEvent.DoricEvent>()

    @Subscribe
    fun onDoricEvent(event: LiveEvent.DoricEvent) {
        received.add(event)
    }

    @Test
    fun scriptEventReachesTheRoomSubscribers() {
        val app = RuntimeEnvironment.getApplication()
        Doric.init(app)
        DoricRegistry.getInstance().a(XxqDoricDataCenterPlugin::class.java)
        val context = DoricContext(app, "", "RoomPage", null)
        val argument = JSObject()
        argument.put("key", JSString("openGiftPanel"))
        argument.put("data", JSString("{\"giftId\":3}"))

        // Unregistering in finally keeps this instance off the process-wide default bus for other
        // tests, even if the call throws.
        EventBus.getDefault().register(this)
        try {
            context.callNative(XxqDoricDataCenterPlugin.XXQ_DORIC_DATA_CENTER_BRIDGE, "sendEvent", argument)
        } finally {
            EventBus.getDefault().unregister(this)
        }
        // No wait follows the call, so the event must already have been delivered when callNative
        // returned.
        assertEquals(listOf(LiveEvent.DoricEvent("openGiftPanel", "{\"giftId\":3}")), received)
    }
}
