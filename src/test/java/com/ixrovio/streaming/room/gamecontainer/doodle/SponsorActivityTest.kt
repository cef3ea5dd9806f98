/*
 * Opens the sponsor activity through its route and checks what it shows for the list the backend
 * stub serves for a live. The first test seeds a room with two rewards to the host from different
 * fans. The second asks for a live id the stub does not know. Both tests navigate with ARouter and
 * build the activity from the started intent, and @After signs the user out.
 */
package com.ixrovio.streaming.room.gamecontainer.doodle

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.backendstub.BackendState
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.streaming.R
import com.velvatra.refresh.layout.SmartRefreshLayout
import com.velvatra.refresh.layout.constant.RefreshState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The draw game's sponsor list (/stream/sponsor with the live's id) shows the live's gift senders, biggest first. */
@RunWith(RobolectricTestRunner::class)
class SponsorActivityTest {

    @After
    fun signOut() = TestApp.signOut()

    @Test
    fun listsTheSponsorsOfTheLive() {
        val host = TestApp.signInNew("doodleHost")
        val state = BackendStub.state
        val small = state.newUser("smallFan", null)
        val big = state.newUser("bigFan", null)
        // The room's ids are built from the host's uid, so each run gets its own room; liveRoomId
        // keys state.rooms, and liveId goes into the route.
        val room = BackendState.Room("dr${host.uid}", "dl${host.uid}", host.uid, "draw", "", 1, 1)
        room.rewards.add(BackendState.Reward(small.uid, host.uid, 1, 1, 1, 0))
        room.rewards.add(BackendState.Reward(big.uid, host.uid, 3, 1, 520, 0))
        state.rooms[room.liveRoomId] = room

        ARouter.getInstance().build("/stream/sponsor").withString("liveId", room.liveId).navigation()
        val page = Robolectric.buildActivity(SponsorActivity::class.java, TestApp.nextStarted()).setup()
        val list = page.get().findViewById<RecyclerView>(R.id.rlvSponsorList)
        // The adapter fills only after the load, so the test waits for at least two items before
        // reading any row.
        assertTrue(TestApp.waitUntil { (list.adapter?.itemCount ?: 0) >= 2 })
        // RecyclerView creates its row children only on layout, so the list is measured and laid
        // out by hand before getChildAt is used.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        fun row(i: Int, id: Int) = list.getChildAt(i).findViewById<TextView>(id).text.toString()
        assertEquals(listOf("bigFan", "smallFan"), listOf(row(0, R.id.tvName), row(1, R.id.tvName)))
        assertEquals("未开始游戏", row(0, R.id.tvStatus))
        page.pause().stop().destroy()
    }

    /** A live the server doesn't know fails the load; the pull-to-refresh spinner then stops. */
    @Test
    fun aFailedLoadEndsTheRefresh() {
        TestApp.signInNew("doodleHost2")
        ARouter.getInstance().build("/stream/sponsor").withString("liveId", "noSuchLive").navigation()
        val page = Robolectric.buildActivity(SponsorActivity::class.java, TestApp.nextStarted()).setup()
        val refresh = page.get().findViewById<SmartRefreshLayout>(R.id.sRefreshLayout)
        // RefreshState.None is the idle state, reached once the failed request has ended the
        // refresh.
        assertTrue(TestApp.waitUntil { refresh.state == RefreshState.None })
        page.pause().stop().destroy()
    }
}
