package com.ixrovio.live.pages

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.pages.api.bean.res.HomeItemInfo
import com.ixrovio.live.pages.api.viewmodel.LiveHomeLiveModel
import org.junit.After
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A category's tab page loads on resume and shows its second categories and the rooms live in that category as room cards; the following list loads once; a search lists the rooms found. */
@RunWith(RobolectricTestRunner::class)
class TabPageLiveListFragmentTest {

    @After
    fun signOut() = TestApp.signOut()

    @Test
    fun tabPageListsTheCategorysLiveRooms() {
        val room = LiveTestRoom("Tab talk", categoryId = 9)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val page = TabPageLiveListFragment.newInstance(9, 0, "")
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()

        TestApp.waitUntil { page.getHomeAdapter()!!.data.isNotEmpty() }
        val cards = page.getHomeAdapter()!!.data.map { it as HomeItemInfo }
        // The category's row of second categories (itself, the one on air), then its rooms.
        assertEquals(listOf(103, 101), cards.map { it.itemType })
        assertEquals(listOf("9"), cards[0].categorySecondInfoList.map { it.id })
        assertEquals(listOf(room.roomId), cards.drop(1).map { it.roomInfo.liveRoomId })
        // On screen: the second categories' row is one row of tiles, the room's card shows under it.
        val list = page.requireView().findViewById<RecyclerView>(R.id.rlvLiveList)
        val shown = TestApp.waitUntil { list.findViewHolderForAdapterPosition(1) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        val tiles = row.findViewById<RecyclerView>(R.id.rlCategoryList)
        val card = list.findViewHolderForAdapterPosition(1)?.itemView
        host.destroy()
        assertTrue("the room's card is laid out under the row (${row.height} of ${list.height})", shown && card!!.top in row.height until list.height)
        assertEquals(1, tiles.childCount)
        assertTrue(tiles.getChildAt(0).width in 1 until tiles.width / 2)
    }

    /** The following list takes a refresh's rooms once (its model's items are not published again and again). */
    @Test
    fun followingListTakesTheRefreshedRoomsOnce() {
        val room = LiveTestRoom("Follow talk")
        room.post("user/relation/follow", """{"followUserId":"${room.anchor.uid}"}""")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val page = LiveFollowListFragment()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).setMaxLifecycle(page, Lifecycle.State.CREATED).commitNow()
        // Ahead of the page's own observer: counts what the model publishes (and stops the page's, were it endless).
        val items = ViewModelProvider(page).get(LiveHomeLiveModel::class.java).itemsLiveData
        var published = 0
        items.observeForever { if (++published > 3) items.removeObservers(page) }
        host.get().supportFragmentManager.beginTransaction().setMaxLifecycle(page, Lifecycle.State.RESUMED).commitNow()

        TestApp.waitUntil { page.getHomeAdapter()!!.data.any { (it as HomeItemInfo).roomInfo?.liveRoomId == room.roomId } }
        // On screen: the "on air" header is one line, the room's card shows under it.
        val list = page.requireView().findViewById<RecyclerView>(R.id.rlvFollowLiveList)
        val shown = TestApp.waitUntil { list.findViewHolderForAdapterPosition(1) != null }
        val header = list.findViewHolderForAdapterPosition(0)!!.itemView
        val card = list.findViewHolderForAdapterPosition(1)?.itemView
        host.destroy()
        assertEquals(1, published)
        assertTrue("the room's card is laid out under the header (${header.height} of ${list.height})", shown && card!!.top in header.height until list.height)
    }

    /** The following list's on-air section lists the rooms of the anchors the viewer follows, not the others'. */
    @Test
    fun followingListsOnlyTheFollowedAnchorsRooms() {
        LiveTestRoom("Other talk")
        val room = LiveTestRoom("Followed talk")
        room.post("user/relation/follow", """{"followUserId":"${room.anchor.uid}"}""")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val page = LiveFollowListFragment()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()

        TestApp.waitUntil { page.getHomeAdapter()!!.data.isNotEmpty() }
        val onAir = page.getHomeAdapter()!!.data.map { it as HomeItemInfo }.filter { it.itemType == 101 && it.subtitle == "1" }
        host.destroy()
        assertEquals(listOf(room.roomId), onAir.map { it.roomInfo.liveRoomId })
    }

    /** The search page opened with a word lists the live rooms it finds as cards, two to a row. */
    @Test
    fun searchWithAWordListsTheRoomsFound() {
        val room = LiveTestRoom("Moon songs")
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchLiveListActivity::class.java).putExtra("searchWord", "Moon")
        val host = Robolectric.buildActivity(SearchLiveListActivity::class.java, intent).setup()
        val list = host.get().findViewById<RecyclerView>(R.id.rlvSearchLiveList)
        TestApp.waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        val card = list.findViewHolderForAdapterPosition(0)!!.itemView
        val texts = LiveTestRoom.texts(card)
        val screen = host.get().window.decorView
        host.destroy()
        assertTrue(texts.toString(), "Moon songs" in texts && room.anchor.username in texts)
        assertTrue("${card.width}x${card.height} on ${screen.width}x${screen.height}", card.width in 1..screen.width / 2 && card.height in 1 until screen.height / 2)
    }
}
