package com.ixrovio.live.pages

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.pages.api.bean.res.HomeItemInfo
import com.ixrovio.live.pages.api.viewmodel.LiveHomeLiveModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** V33: a category's tab page loads on resume and shows its second categories and the rooms live in that category as room cards; the following list loads once. */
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
        host.destroy()
    }

    /** V33: the following list takes a refresh's rooms once (its model's items are not published again and again). */
    @Test
    fun followingListTakesTheRefreshedRoomsOnce() {
        val room = LiveTestRoom("Follow talk")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val page = LiveFollowListFragment()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).setMaxLifecycle(page, Lifecycle.State.CREATED).commitNow()
        // Ahead of the page's own observer: counts what the model publishes (and stops the page's, were it endless).
        val items = ViewModelProvider(page).get(LiveHomeLiveModel::class.java).itemsLiveData
        var published = 0
        items.observeForever { if (++published > 3) items.removeObservers(page) }
        host.get().supportFragmentManager.beginTransaction().setMaxLifecycle(page, Lifecycle.State.RESUMED).commitNow()

        TestApp.waitUntil { page.getHomeAdapter()!!.data.any { (it as HomeItemInfo).roomInfo?.liveRoomId == room.roomId } }
        host.destroy()
        assertEquals(1, published)
    }
}
