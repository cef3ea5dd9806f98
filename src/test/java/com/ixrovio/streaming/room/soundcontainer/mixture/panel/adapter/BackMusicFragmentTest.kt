/*
 * Drives the music fragment against the in-process backend stub. It seeds two songs into the
 * stub's state and favourites both through the stub's dispatcher as the host. It then hosts the
 * fragment in a Robolectric activity and reads the list adapter on the ViewPager2's first page.
 * Clicking the first row's remove button must shrink both that adapter and the stub's favourite
 * list to the other song. The signed-in user is cleared after each test by the After hook.
 */
package com.ixrovio.streaming.room.soundcontainer.mixture.panel.adapter

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.BackMusic
import com.ixrovio.streaming.room.soundcontainer.mixture.panel.BackMusicPageListView
import com.elralix.ui.recycleview.BaseQuickAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The host's "my songs" page lists the favourite songs from the server; the row's remove button takes a song out of them. */
@RunWith(RobolectricTestRunner::class)
class BackMusicFragmentTest {

    @After
    fun signOut() = TestApp.signOut()

    @Test
    fun mySongsPageListsAndRemovesFavourites() {
        val host = TestApp.signInNew("musicHost")
        val state = BackendStub.state
        listOf("s1" to "Rain", "s2" to "Sun").forEach { (id, name) ->
            state.songs[id] = mapOf("musicId" to id, "musicName" to name, "artistName" to "Band", "musicUrl" to "", "duration" to 60)
        }
        // Sends a request straight to the stub's dispatcher, bypassing the app's network stack,
        // with the host's uid as the X-AccessToken header so each call is made as the signed-in
        // host.
        fun call(path: String) = state.dispatch("GET", path, emptyMap(), com.google.gson.JsonObject(), mapOf("X-AccessToken" to host.uid))
        call("live/anchor/music/addFavorite/s1")
        call("live/anchor/music/addFavorite/s2")

        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fragment = BackMusicFragment()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0, so page views are
        // reached by adapter position on that RecyclerView.
        val pages = fragment.requireView().findViewById<ViewPager2>(R.id.dataViewPager).getChildAt(0) as RecyclerView
        // Returns null until page 0 is bound and holds a BackMusicPageListView; the waits below
        // poll it instead of assuming the page is ready.
        fun mine(): RecyclerView? = (pages.findViewHolderForAdapterPosition(0)?.itemView as? BackMusicPageListView)?.findViewById(R.id.list)
        @Suppress("UNCHECKED_CAST")
        fun names() = (mine()?.adapter as? BaseQuickAdapter<BackMusic, *>)?.data?.map { it.musicName }
        assertTrue(TestApp.waitUntil { names()?.size == 2 })
        // The later favourite comes first: s2 was added after s1, so the expected order is Sun
        // then Rain.
        assertEquals(listOf("Sun", "Rain"), names())

        // Row 0 is Sun (s2), so the click below removes s2 and leaves only Rain.
        TestApp.waitUntil { mine()?.findViewHolderForAdapterPosition(0) != null }
        mine()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.addLikeRemove).performClick()
        assertTrue(TestApp.waitUntil { names() == listOf("Rain") })
        @Suppress("UNCHECKED_CAST")
        val left = (call("live/anchor/music/musicList/1") as Map<String, Any?>)["musicList"] as List<Map<String, Any?>>
        assertEquals(listOf("s1"), left.map { it["musicId"] })
        controller.pause().stop().destroy()
    }
}
