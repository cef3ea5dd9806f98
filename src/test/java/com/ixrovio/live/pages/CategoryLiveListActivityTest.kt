package com.ixrovio.live.pages

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.pages.adapter.CategoryLiveListAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** V34: '/live/categoryLiveList' opens the category page, which lists the rooms live in that category only. */
@RunWith(RobolectricTestRunner::class)
class CategoryLiveListActivityTest {

    private fun lists(view: View): List<RecyclerView> =
        if (view is RecyclerView) listOf(view) else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } }.orEmpty()

    @Test
    fun categoryPageListsTheRoomsOfItsCategory() {
        val room = LiveTestRoom(categoryId = 7)
        val other = room.state.newUser("other", null)
        room.state.login(other, null)
        room.post("live/v2/room/create", """{"title":"elsewhere","liveType":0,"categoryId":8}""")
        room.signIn(room.viewer)

        val opened = room.navigate("xxq://live/live/categoryLiveList?liveCategoryId=7&liveCategoryName=Games")
        assertEquals(CategoryLiveListActivity::class.java.name, opened!!.component?.className)
        val page = Robolectric.buildActivity(CategoryLiveListActivity::class.java, opened).setup().get()
        val adapter = { lists(page.window.decorView).mapNotNull { it.adapter as? CategoryLiveListAdapter }.firstOrNull() }
        LiveTestRoom.idle(100) { adapter()?.data?.isNotEmpty() == true }
        assertEquals(listOf(room.roomId), adapter()!!.data.map { it.roomInfo.liveRoomId })
    }
}
