/*
 * Shows live streams for one category, reached through the "/live/categoryLiveList" route. ARouter
 * fills the category id, name and source before super.onCreate. initData then titles the toolbar,
 * gives the ids to the list view and, unless source is FROM_CATEGORY, loads the category's labels.
 * Tapping a label reloads the list with the label's id as the second parameter while the category
 * id stays the same. The label bar is shown only when the request returns a non-empty list; it is
 * hidden on an empty result, an error or a failure.
 */
package com.ixrovio.live.pages

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew
import com.ixrovio.live.liveroom.common.data.beannew.CategoryLabelInfo
import com.ixrovio.live.pages.view.CategoryLiveLabelView
import com.ixrovio.lux.widget.lux.XxqLuxToolbar
import com.elralix.net.lift.ResultSubscriber
import com.elralix.ui.base.BaseAppCompatActivity
import com.velvatra.lux.widget.toolbar.ToolbarItem
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId

@PageId(name = "PageId-274BAGEG")
@Route(path = "/live/categoryLiveList")
class CategoryLiveListActivity : BaseAppCompatActivity() {
    @JvmField
    @Autowired(name = "liveCategoryId")
    var categoryId = ""

    @JvmField
    @Autowired(name = "liveCategoryName")
    var categoryName = ""

    // Entry source; FROM_CATEGORY hides the label bar
    @JvmField
    @Autowired(name = "source")
    var source = FROM_DEFAULT
    /**
     * Assigned only in initData, from categoryId; it is the key for the label request and the
     * label marked as selected at first.
     */
    private var currentCategoryId = ""

    private var listView: CategoryLiveListView? = null
    private var labelView: CategoryLiveLabelView? = null

    override fun getLayoutId(): Int {
        return R.layout.live_activity_category_live_list
    }

    override fun initData() {
        findViewById<XxqLuxToolbar>(R.id.categoryLiveListToolbar)
            .addItem(ToolbarItem(1, R.string.llux_xe6af).setOnClickListener(View.OnClickListener {
                onBackPressed()
            }))
            .setTitle(categoryName)

        currentCategoryId = categoryId
        listView = findViewById(R.id.category_live_list_view)
        // On the first load both ids are the category id, so the list starts with the whole
        // category rather than one label.
        listView?.setCategoryParams(categoryId, currentCategoryId, source)
        YppTracker.setActivityParams(this, mapOf("categoryId" to categoryId))

        labelView = findViewById(R.id.categoryLabelView)
        if (source == FROM_CATEGORY) {
            labelView?.visibility = View.GONE
        } else {
            initLabelView()
        }
    }

    private fun initLabelView() {
        labelView?.setOnLabelClickListener {
            // Only the second id changes per tap; categoryId and source stay as injected.
            listView?.setCategoryParams(categoryId, it.id, source)

            YppTracker.trackPage("ElementId-45B8EED3","PageId-274BAGEG","tabId",it.id)
        }
        // The subscription is registered through addDisposable; the request is keyed by
        // currentCategoryId.
        addDisposable(LiveApiNew.getCategoryLabels(currentCategoryId ?: "")
            .subscribeWith(object : ResultSubscriber<List<CategoryLabelInfo>>() {

                override fun onSuccess(separateInfos: List<CategoryLabelInfo>) {
                    super.onSuccess(separateInfos)

                    // Null and empty results both hide the bar, so it never shows with no labels
                    // in it.
                    if (separateInfos != null && !separateInfos.isEmpty()) {
                        labelView?.visibility = View.VISIBLE
                        labelView?.setLabels(separateInfos, currentCategoryId)
                    } else {
                        labelView?.visibility = View.GONE
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    labelView?.visibility = View.GONE
                }

                override fun onFailure(code: String?, msg: String?) {
                    super.onFailure(code, msg)
                    labelView?.visibility = View.GONE
                }
            })
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injecting before super.onCreate means the autowired fields already hold the route's
        // values during any setup the base class runs.
        ARouter.getInstance()
            ?.inject(this)

        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Forwards each focus change, with this activity, to AppMethodBeat.
        AppMethodBeat.at(this, hasFocus)
    }

    /**
     * Values for source; FROM_DEFAULT is its default when the route gives none.
     */
    companion object {
        const val FROM_DEFAULT = 0
        const val FROM_CATEGORY = 1
    }
}
