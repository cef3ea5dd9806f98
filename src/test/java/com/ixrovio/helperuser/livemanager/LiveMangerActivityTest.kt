/*
 * Creates a room for a host signed in through signInHost and mutes a new viewer for 600 through
 * the backend. It opens LiveMangerActivity, shows the second tab, and lifts the mute through
 * relieveTheOnlyRow on that tab's list; the backend's muted list must then be empty. The
 * controller and a room-stop closure are kept in fields so the after-hook can close the screen and
 * stop the room even when the test fails midway.
 */
package com.ixrovio.helperuser.livemanager

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.ixrovio.anchorcenter.livemanager.relieveTheOnlyRow
import com.ixrovio.anchorcenter.livemanager.signInHost
import com.ixrovio.helperuser.R
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** The helper copy's mute tab lists the viewers muted in the host's room; lifting a mute takes them off the server's list and the tab. */
@RunWith(RobolectricTestRunner::class)
class LiveMangerActivityTest {

    /**
     * Set once the activity is built; null if the test stopped earlier.
     */
    private var screen: ActivityController<LiveMangerActivity>? = null
    /**
     * Set right after the room is created, so a room is stopped only if one exists.
     */
    private var stopRoom: (() -> Unit)? = null

    @After
    fun closeAndSignOut() {
        // Each safe call skips the teardown when the screen was never built.
        screen?.pause()?.stop()?.destroy()
        stopRoom?.invoke()
        TestApp.signOut()
    }

    @Test
    fun mutedTabListsTheMutedAndLiftsAMute() {
        val asHost = signInHost("anchor-u2")
        val state = BackendStub.state
        // The id is read from the create answer and kept as a string, because later dispatch
        // parameters are string maps.
        val room = (state.dispatch("POST", "live/v2/room/create", emptyMap(), JsonObject(), asHost) as Map<*, *>)["liveRoomId"].toString()
        stopRoom = { state.dispatch("POST", "live/v2/room/stop", mapOf("liveRoomId" to room), JsonObject(), asHost) }
        // Mutes a fresh viewer for a duration of 600, so the mute tab has exactly one row to lift.
        state.dispatch("POST", "live/command/mute", mapOf("liveRoomId" to room, "userId" to state.newUser("noisy-viewer", null).uid, "duration" to "600"), JsonObject(), asHost)

        val page = Robolectric.buildActivity(LiveMangerActivity::class.java).setup().visible().also { screen = it }.get()
        // The second tab is the mute list; its page loads when first shown.
        page.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        // The index 1 picks the second LiveManagerFragment, which matches tab 1 only while the
        // fragment manager lists the tabs' fragments in order.
        relieveTheOnlyRow(page.supportFragmentManager.fragments.filterIsInstance<LiveManagerFragment>()[1].requireView()
            .findViewById<RecyclerView>(R.id.rlvLiveManager))
        // Checked at the backend rather than in the tab, so the lift must have reached the server.
        val muted = state.dispatch("POST", "live/command/forbidden/words/list", emptyMap(), JsonObject(), asHost) as Map<*, *>
        assertEquals(emptyList<Any>(), muted["list"])
    }
}
