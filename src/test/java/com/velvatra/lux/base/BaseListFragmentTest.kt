package com.velvatra.lux.base

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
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
        fun answer(page: List<String>) = setDataList(page)
    }

    @Test
    fun aPullOnTheViewRecreatedFromTheBackStackReloads() {
        TestApp.start()
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fm = controller.get().supportFragmentManager
        val page = ListPage()
        fm.beginTransaction().add(android.R.id.content, page).commitNow()
        fm.beginTransaction().replace(android.R.id.content, Fragment()).addToBackStack(null).commit()
        fm.executePendingTransactions()
        fm.popBackStackImmediate()

        page.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
        shadowOf(Looper.getMainLooper()).idle()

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
        assertEquals(listOf("CoreState"), page.states)
        controller.destroy()
    }
}
