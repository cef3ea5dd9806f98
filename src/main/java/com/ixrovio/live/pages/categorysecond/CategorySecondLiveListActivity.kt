/*
 * Shows the second-level categories of one parent category in a five-column grid and opens the
 * route of a tapped entry. initData reads the category id from a scheme URL extra, builds the
 * toolbar and the adapter, then starts the load. The load must run after the adapter exists,
 * because its success handler fills that adapter. The request's disposable is registered with the
 * activity so that it is released in onDestroy.
 */
package com.ixrovio.live.pages.categorysecond

import com.alibaba.android.arouter.facade.annotation.Route
import android.net.Uri
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew
import com.ixrovio.live.liveroom.common.data.beannew.CategorySecondInfo
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.lux.widget.lux.XxqLuxToolbar
import com.elralix.net.lift.ResultSubscriber
import com.elralix.ui.base.BaseAppCompatActivity
import com.velvatra.lux.widget.toolbar.ToolbarItem
import com.velvatra.tracker.autopoint.AutoTrackerHelper

import io.reactivex.disposables.Disposable

@Route(path = "/live/secondCategoryLiveList")
class CategorySecondLiveListActivity : BaseAppCompatActivity() {

    private var categoryId: String? = null
    private var adapter: CategorySecondAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.live_activity_category_second_live_list
    }

    override fun initData() {
        AppMethodBeat.i(50734)
        super.initData()
        // A missing extra becomes an empty URL whose parse yields no query parameter. categoryId
        // is then null, and the request is sent with an empty id.
        val schemeUrl = intent?.getStringExtra("NTeRQWvye18AkPd6G") ?: ""
        categoryId = Uri.parse(schemeUrl).getQueryParameter("liveCategoryId")
        val toolbar = findViewById<XxqLuxToolbar>(R.id.categorySecondLiveToolbar)
        // The toolbar item leaves the screen through onBackPressed and then records the tap for
        // tracking.
        toolbar.addItem(ToolbarItem(1, R.string.llux_xe6af).setOnClickListener(View.OnClickListener {
            AppMethodBeat.i(50728)
            onBackPressed()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(50728)
        })).setTitle("更多分类")
        adapter = CategorySecondAdapter()
        val rv = findViewById<RecyclerView>(R.id.categorySecondLiveRecyclerView)
        // Five columns match the divisor in the adapter's icon size computation.
        rv.layoutManager = GridLayoutManager(this, 5)
        rv.adapter = adapter
        adapter?.setItemClickListener {
            // Each entry carries its own scheme, which is handed to the router as is.
            RouterUtils.navigate(it.scheme)
        }
        loadCategoryList()
        AppMethodBeat.o(50734)
    }

    /**
     * 加载二级分类下所有标签
     */
    private fun loadCategoryList() {
        AppMethodBeat.i(50735)
        val liveApiNew = LiveApiNew
        val disposable = liveApiNew.fetchCategorySeconds(true, categoryId
                ?: "").subscribeWith(object : ResultSubscriber<List<CategorySecondInfo>?>() {
            override fun onSuccess(data: List<CategorySecondInfo>?) {
                AppMethodBeat.i(50733)
                showCategories(data)
                AppMethodBeat.o(50733)
            }

            protected fun showCategories(data: List<CategorySecondInfo>?) {
                AppMethodBeat.i(50732)
                super.onSuccess(data)
                // A null or empty response leaves whatever the adapter already shows; only a
                // non-empty list replaces it.
                data?.apply {
                    if (isNotEmpty()) {
                        adapter?.setNewData(data)
                    }
                }
                AppMethodBeat.o(50732)
            }
        })
        disposeOnDestroy(disposable)
        AppMethodBeat.o(50735)
    }

    /**
     * Registers the disposable with addDisposable, so it is disposed in onDestroy, and returns it.
     */
    private fun disposeOnDestroy(disposable: Disposable): Disposable {
        AppMethodBeat.i(50736)
        addDisposable(disposable)
        AppMethodBeat.o(50736)
        return disposable
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
