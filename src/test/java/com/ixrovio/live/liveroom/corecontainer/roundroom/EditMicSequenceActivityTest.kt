/*
 * Drives the mic-order pages against the test room's backend state, where room.state.roundQueues
 * holds each room's queue of anchor uids. The queue is filled before a page opens and read back to
 * see what the page sent. One test calls the edit page's drag callbacks directly, another hands
 * the kept edit page a new intent for a second room, and the third goes from the add page's search
 * row into the search page and adds an anchor it found.
 */
package com.ixrovio.live.liveroom.corecontainer.roundroom

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.corecontainer.roundroom.adapter.MicSequenceAdapter
import com.velvatra.lux.widget.LuxSearchBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * On the mic-order page the room's anchor drags a queued anchor up (the page's drag callbacks, as its touch helper
 * calls them): the round takes the new order when the drag ends. The head of the order stays where it is. Opened
 * again for another room, the kept page shows that room's order.
 */
@RunWith(RobolectricTestRunner::class)
class EditMicSequenceActivityTest {

    @Test
    fun draggedAnchorMovesUpTheMicOrder() {
        val room = LiveTestRoom()
        // Three users are queued in order, and Ann at position 0 is the head the drag may not
        // move.
        val (ann, bea, cid) = listOf("Ann", "Bea", "Cid").map { room.state.newUser(it, null).uid }
        room.state.roundQueues[room.roomId] = linkedSetOf(ann, bea, cid)
        room.signIn(room.anchor)
        val intent = Intent(RuntimeEnvironment.getApplication(), EditMicSequenceActivity::class.java).putExtra("liveRoomId", room.roomId)
        val controller = Robolectric.buildActivity(EditMicSequenceActivity::class.java, intent).setup()
        try {
            val page = controller.get()
            val list = page.findViewById<RecyclerView>(R.id.rvSequence)
            val shown = { (list.adapter as MicSequenceAdapter).data.map { it.uid } }
            // waitUntil's result is asserted, so a list that never shows the queue fails here
            // rather than at a later step.
            assertTrue(TestApp.waitUntil { shown() == listOf(ann, bea, cid) })

            // Moving position 1 onto 0 would displace the head, so onItemMove refuses and returns
            // false.
            assertFalse(page.onItemMove(1, 0))
            // Moving Cid from 2 to 1 is allowed, and the list then reads Ann, Cid, Bea.
            assertTrue(page.onItemMove(2, 1))
            // The holder at position 1 may not be bound yet, so the list scrolls there and waits
            // until it exists; onDragEnded is handed that real holder.
            list.scrollToPosition(1)
            TestApp.waitUntil { list.findViewHolderForAdapterPosition(1) != null }
            page.onDragEnded(list, list.findViewHolderForAdapterPosition(1)!!)

            // The queue is copied while holding room.state's monitor, so no other holder of that
            // lock can change it mid-read.
            assertTrue(TestApp.waitUntil { synchronized(room.state) { room.state.roundQueues[room.roomId]?.toList() == listOf(ann, cid, bea) } })
            // The list keeps the dragged order after the state holds it.
            assertEquals(listOf(ann, cid, bea), shown())
        } finally {
            // Destroying the page and signing out in finally means a failed wait leaves neither an
            // open page nor a signed-in anchor for the next test.
            controller.destroy()
            TestApp.signOut()
        }
    }

    /** Opened again for another room while the page is kept, the page shows that room's mic order. */
    @Test
    fun reopenedForAnotherRoomShowsThatRoomsMicOrder() {
        val room = LiveTestRoom()
        val dee = room.state.newUser("Dee", null)
        // Dee is logged into the state before the create call, which yields the second room whose
        // id is taken from liveRoomId.
        room.state.login(dee, null)
        val other = (room.post("live/v2/room/create", """{"title":"Dee sings","liveType":0,"categoryId":2}""") as Map<*, *>)["liveRoomId"] as String
        val (ann, bea) = listOf("Ann", "Bea").map { room.state.newUser(it, null).uid }
        // Each room gets a one-anchor queue with a different member, so the shown list tells which
        // room the page loaded.
        room.state.roundQueues[room.roomId] = linkedSetOf(ann)
        room.state.roundQueues[other] = linkedSetOf(bea)
        room.signIn(room.anchor)
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, EditMicSequenceActivity::class.java).putExtra("liveRoomId", room.roomId)
        val controller = Robolectric.buildActivity(EditMicSequenceActivity::class.java, intent).setup()
        try {
            val list = controller.get().findViewById<RecyclerView>(R.id.rvSequence)
            val shown = { (list.adapter as MicSequenceAdapter).data.map { it.uid } }
            assertTrue(TestApp.waitUntil { shown() == listOf(ann) })

            // newIntent delivers the second room's id to the same activity instead of building a
            // new one, and the list must switch from Ann to Bea.
            controller.newIntent(Intent(app, EditMicSequenceActivity::class.java).putExtra("liveRoomId", other))
            assertTrue(TestApp.waitUntil { shown() == listOf(bea) })
        } finally {
            controller.destroy()
            TestApp.signOut()
        }
    }

    /** The add page's search row opens the mic-order search; an anchor on air found by name is picked and added to the mic order. */
    @Test
    fun searchedAnchorIsAddedToTheMicOrder() {
        val room = LiveTestRoom()
        val dee = room.state.newUser("Dee", null)
        room.state.login(dee, null)
        // Dee goes on air in a new room, which makes Dee an on-air anchor the search can find;
        // that room's id is not needed.
        room.post("live/v2/room/create", """{"title":"Dee sings","liveType":0,"categoryId":2}""")
        room.signIn(room.anchor)
        val intent = Intent(RuntimeEnvironment.getApplication(), AddMicSequenceActivity::class.java).putExtra("liveRoomId", room.roomId)
        val add = Robolectric.buildActivity(AddMicSequenceActivity::class.java, intent).setup()
        add.get().findViewById<View>(R.id.llSearchLayout).performClick()
        // The search row's click started an activity, and its intent from nextStarted builds the
        // search page.
        val search = Robolectric.buildActivity(SearchMicAnchorActivity::class.java, TestApp.nextStarted()).setup()
        try {
            val page = search.get()
            // Only the text is set and nothing is submitted, so the wait below relies on the text
            // change alone to bring results.
            page.findViewById<LuxSearchBar>(R.id.searchBar).editText.setText("Dee")
            val list = page.findViewById<RecyclerView>(R.id.rvSequence)
            assertTrue(TestApp.waitUntil { list.findViewHolderForAdapterPosition(0) != null })
            // Clicking the first result picks Dee, and the count text then reads 1.
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            assertTrue(TestApp.waitUntil { page.findViewById<TextView>(R.id.tvAnchorCount).text.toString() == "1" })
            // The add button sends the picked anchors, and the wait checks that this room's queue
            // holds exactly Dee.
            page.findViewById<View>(R.id.tvAddAnchor).performClick()
            assertTrue(TestApp.waitUntil { synchronized(room.state) { room.state.roundQueues[room.roomId]?.toList() == listOf(dee.uid) } })
        } finally {
            // Both the search page and the add page that opened it are destroyed.
            search.destroy()
            add.destroy()
            TestApp.signOut()
        }
    }
}
