package com.ixrovio.live.pages

import androidx.fragment.app.FragmentActivity
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.pages.api.bean.res.HomeItemInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** V33: a category's tab page loads on resume and shows the rooms live in that category as room cards. */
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
        assertEquals(listOf(101), cards.map { it.itemType })
        assertEquals(listOf(room.roomId), cards.map { it.roomInfo.liveRoomId })
        host.destroy()
    }
}
