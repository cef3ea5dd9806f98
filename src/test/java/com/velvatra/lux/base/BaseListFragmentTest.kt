/*
 * Hosts BaseListFragment subclasses in a Robolectric FragmentActivity and counts their loadData
 * calls. ListPage enables refresh and logs state names. PreloadingPage enables load-more and
 * supplies a 30-row list so scrolling can reach its end. Each test starts TestApp, sets up the
 * activity, adds the page with commitNow and destroys the activity at the end.
 */
package com.velvatra.lux.base

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.helper.container.init.TestApp
import com.velvatra.lux.R
import com.velvatra.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseListFragmentTest {

    class ListPage : BaseListFragment<String>() {
        var loads = 0
        override fun loadData() { loads++ }
        override fun bindData(dataList: List<String>, isFirstPage: Boolean) {}
        override fun isRefreshEnabled() = true
        val states = ArrayList<String>()
        override fun onStateChanged(state: String, view: View) { states += state }
        /**
         * Calls setDataList with the list alone, leaving its other parameters at their defaults.
         */
        fun answer(page: List<String>) = setDataList(page)
    }

    /** A list that loads its next page when scrolled within 3 rows of its end. */
    class PreloadingPage : BaseListFragment<String>() {
        var loads = 0
        override fun loadData() { loads++ }
        override fun bindData(dataList: List<String>, isFirstPage: Boolean) {}
        override fun isLoadMoreEnabled() = true
        override fun getPreloadOffset() = 3
        override fun RecyclerView.initRecycleView() {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(parent.context).apply { minimumHeight = 200 }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
                // The count is fixed at 30 whatever data setDataList receives, so rows exist even
                // though bindData does nothing.
                override fun getItemCount() = 30
            }
        }
        fun answer(page: List<String>) = setDataList(page, false)
    }

    @Test
    fun aPullOnTheViewRecreatedFromTheBackStackReloads() {
        TestApp.start()
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fm = controller.get().supportFragmentManager
        val page = ListPage()
        fm.beginTransaction().add(android.R.id.content, page).commitNow()
        // A back-stack transaction cannot use commitNow, so it is committed and then run by
        // executePendingTransactions, which destroys ListPage's view.
        fm.beginTransaction().replace(android.R.id.content, Fragment()).addToBackStack(null).commit()
        fm.executePendingTransactions()
        // Popping recreates ListPage's view, so the refresh layout found next belongs to the new
        // view.
        fm.popBackStackImmediate()

        // autoRefresh starts a refresh from code; idling the main looper then runs whatever it
        // posted.
        page.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
        shadowOf(Looper.getMainLooper()).idle()

        // loads counts every call since the page was created, so this asserts one loadData in all.
        assertEquals(1, page.loads)
        controller.destroy()
    }

    @Test
    fun aPageOfDataShowsTheListAndTellsTheSubclass() {
        TestApp.start()
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val page = ListPage()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        page.answer(listOf("first"))
        // Exactly one entry means no state was reported between adding the page and the data
        // arriving.
        assertEquals(listOf("CoreState"), page.states)
        controller.destroy()
    }

    @Test
    fun anEmptyLoadMorePageStopsTheScrollFromLoadingAgain() {
        TestApp.start()
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val page = PreloadingPage()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        page.answer(listOf("first"))
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The list is measured and laid out by hand at 1080 by 1920 so rows exist and scrollBy has
        // a viewport to move in.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // A 100,000 px scroll stops at the end of the content, bringing the last rows into view.
        list.scrollBy(0, 100_000)
        assertEquals(1, page.loads)

        // The next page comes back empty; scrolling about the end again asks for nothing more.
        page.answer(emptyList())
        list.scrollBy(0, -100)
        list.scrollBy(0, 100)
        assertEquals(1, page.loads)
        controller.destroy()
    }
}
