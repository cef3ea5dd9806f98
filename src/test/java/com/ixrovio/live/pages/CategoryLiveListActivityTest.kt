/*
 * Each test builds its own room in a category number that no other test here uses (734, 735, 736).
 * It opens the category pages from route urls through room.navigate and waits until a list has
 * bound data. The first two tests check that the category list holds exactly that one room. The
 * third clicks from the more-categories tile to the category list, then from the first card to the
 * room, and checks the intent that was started.
 */
package com.ixrovio.live.pages

import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.LiveRoomActivity
import com.ixrovio.live.pages.categorysecond.CategorySecondLiveListActivity
import com.ixrovio.live.pages.api.bean.res.HomeItemInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The category list route opens the category's page, which lists the rooms live in that category (one of its own, not the other tests'). */
@RunWith(RobolectricTestRunner::class)
class CategoryLiveListActivityTest {

    /**
     * Runs after every test, whether it passed or failed, so no sign-in carries into the next
     * test.
     */
    @After
    fun signOut() = TestApp.signOut()

    @Test
    fun categoryPageListsTheRoomsLiveInIt() {
        val room = LiveTestRoom("Night songs", categoryId = 734)
        // A second user creates a live room in category 2, so the list for 734 has another live
        // room to leave out; the assertion below expects only room.roomId.
        room.state.login(room.state.newUser("talker", null), null)
        room.post("live/v2/room/create", """{"title":"Talk","liveType":0,"categoryId":2}""")
        // The route carries the category id and name as query parameters; the intent it yields is
        // handed to the activity controller.
        val opened = room.navigate("/live/categoryLiveList?liveCategoryId=734&liveCategoryName=Music")
        val controller = Robolectric.buildActivity(CategoryLiveListActivity::class.java, opened).setup()
        val list = controller.get().findViewById<CategoryLiveListView>(R.id.category_live_list_view)

        // The adapter fills after setup returns, so the test polls until it has data.
        TestApp.waitUntil { list.adapter.data.isNotEmpty() }
        assertEquals(listOf(room.roomId), list.adapter.data.map { (it as HomeItemInfo).roomInfo.liveRoomId })
        controller.destroy()
    }

    /** Entered from the category page (source 1), the list reads the category's rooms through the sub-category display. */
    @Test
    fun fromTheCategoryPageTheListReadsTheSubCategory() {
        val room = LiveTestRoom("Late songs", categoryId = 735)
        // The same route with source=1 added; the expected result is the same single room.
        val opened = room.navigate("/live/categoryLiveList?liveCategoryId=735&liveCategoryName=Music&source=1")
        val controller = Robolectric.buildActivity(CategoryLiveListActivity::class.java, opened).setup()
        val list = controller.get().findViewById<CategoryLiveListView>(R.id.category_live_list_view)

        TestApp.waitUntil { list.adapter.data.isNotEmpty() }
        assertEquals(listOf(room.roomId), list.adapter.data.map { (it as HomeItemInfo).roomInfo.liveRoomId })
        controller.destroy()
    }

    /** The more-categories page lists the categories on air; one opens its category's list, whose card opens its room. */
    @Test
    fun aCategoryOfTheMoreCategoriesPageOpensItsListWhoseCardOpensTheRoom() {
        val room = LiveTestRoom("Deep songs", categoryId = 736)
        val more = Robolectric.buildActivity(CategorySecondLiveListActivity::class.java, room.navigate("/live/secondCategoryLiveList?liveCategoryId=736")).setup()
        val tiles = more.get().findViewById<RecyclerView>(R.id.categorySecondLiveRecyclerView)
        // Clicking the first tile needs it bound first; the click starts the category list, whose
        // intent nextStarted returns and the next line builds.
        TestApp.waitUntil { tiles.findViewHolderForAdapterPosition(0) != null }
        tiles.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val category = Robolectric.buildActivity(CategoryLiveListActivity::class.java, TestApp.nextStarted()).setup()
        // The cards' RecyclerView is found by type inside the list view rather than by id.
        val cards = LiveTestRoom.find(category.get().findViewById(R.id.category_live_list_view), RecyclerView::class.java)!!
        TestApp.waitUntil { cards.findViewHolderForAdapterPosition(0) != null }
        cards.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = TestApp.nextStarted()
        // Both activities are destroyed before the assertions, so they are torn down even if an
        // assertion fails.
        category.destroy()
        more.destroy()

        assertEquals(LiveRoomActivity::class.java.name, opened?.component?.className)
        // The room link travels as a uri string in an extra, and its liveRoomId query parameter
        // must be this room's id.
        assertEquals(room.roomId, Uri.parse(opened!!.getStringExtra("NTeRQWvye18AkPd6G")).getQueryParameter("liveRoomId"))
    }
}
