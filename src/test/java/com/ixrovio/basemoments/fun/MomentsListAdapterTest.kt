/*
 * Lays out a real RecyclerView with MomentsListAdapter in a Robolectric activity and reads the
 * first row's views: the author name, the formatted view count, and a nested picture list sized to
 * the image list. It then changes the same FunInfo and calls refreshItemActions to check that the
 * like counter is rewritten on the row already laid out.
 */
package com.ixrovio.basemoments.`fun`

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.basemoments.R
import com.ixrovio.basemoments.data.response.FunInfo
import com.ixrovio.basemoments.data.response.ImageInfo
import com.ixrovio.helper.container.init.TestApp
import com.velvatra.commonlib.utils.CommonModule
import com.ixrovio.lego.iconfont.IconFontDrawableView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The moment feed shows an image moment with its author, views and pictures, and refreshes its like count in place. */
@RunWith(RobolectricTestRunner::class)
class MomentsListAdapterTest {

    @Test
    fun imageMomentRowShowsTheMomentAndItsNewLikeCount() {
        // The row asks ARouter for services and reads the app's resources, as in the app after its start.
        CommonModule.init(TestApp.start(), false)
        // A plain Activity serves as host; setup drives it through create, start and resume.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val moment = FunInfo().apply {
            setFunId("f9"); setUsername("Mia"); setDescription("sunset "); setPageView(12); setLikes(3)
            setImgsInfo(listOf(ImageInfo().apply { setImg("https://img.example/1.jpg"); setWidth(300); setHeight(300) },
                ImageInfo().apply { setImg("https://img.example/2.jpg"); setWidth(300); setHeight(300) }))
        }
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        val adapter = MomentsListAdapter(mutableListOf(moment), null, 0, "feed")
        list.adapter = adapter
        activity.setContentView(list)
        // Measuring with 0 specs and laying out at 1080x1920 makes the RecyclerView create and
        // bind its first row, so getChildAt(0) finds it.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)

        val row = list.getChildAt(0)
        assertEquals("Mia", row.findViewById<TextView>(R.id.tvName).text.toString())
        // The count goes through the string resource as the text "12", not as an int.
        assertEquals(activity.getString(R.string.basemoments_browse_count_text, "12"), row.findViewById<TextView>(R.id.tvBrowseCount).text.toString())
        // Two ImageInfo entries give two items in the row's nested picture list.
        assertEquals(2, row.findViewById<RecyclerView>(R.id.publishImg).adapter!!.itemCount)

        moment.setLikes(4)
        moment.setHasLike(true)
        // The assertion reads the same row view found above, so the new count has to reach the row
        // already bound.
        adapter.refreshItemActions(0, moment)
        assertEquals("4", row.findViewById<IconFontDrawableView>(R.id.ifLike).contentTv.text.toString())
    }
}
