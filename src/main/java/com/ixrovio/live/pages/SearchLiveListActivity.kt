/*
 * Shows live results for a search word. initData injects the routed searchWord, adds a back
 * button, sets a fixed title and then puts a SearchLiveListFragment into fl_main. The keyword
 * reaches the fragment only as a Bundle argument under KEYWORD_EXTRA.
 */
package com.ixrovio.live.pages

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.lux.widget.lux.XxqLuxToolbar
import com.mivomex.common.util.ActivityUtils
import com.elralix.ui.base.BaseAppCompatActivity
import com.velvatra.lux.widget.toolbar.ToolbarItem

class SearchLiveListActivity : BaseAppCompatActivity() {
    @JvmField
    @Autowired(name = "searchWord")
    var keyword = ""

    override fun getLayoutId(): Int {
        return R.layout.live_search_results_activity
    }

    override fun initData() {
        super.initData()
        // Injection runs here, after super.initData, so keyword keeps its default until this line;
        // showSearchFragment must come after it.
        ARouter.getInstance().inject(this)
        findViewById<XxqLuxToolbar>(R.id.searchResultsToolbar)
            .addItem(ToolbarItem(1, R.string.llux_xe6af).setOnClickListener(View.OnClickListener {
                onBackPressed()
            }))
            .setTitle("相关直播")

        showSearchFragment()
    }

    private fun showSearchFragment() {
        // Each call builds a new fragment that carries the keyword read at that moment.
        ActivityUtils.showFragment(
            supportFragmentManager,
            SearchLiveListFragment().apply {
                arguments = (Bundle().apply {
                    putString(KEYWORD_EXTRA, keyword)
                })
            },
            R.id.fl_main
        )
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }

    companion object {
        /**
         * Argument key under which the keyword is handed to SearchLiveListFragment.
         */
        const val KEYWORD_EXTRA = "keyword"

        /**
         * No searchWord extra is added here, so a launch through start leaves keyword at its
         * default value.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchLiveListActivity::class.java))
        }
    }
}
