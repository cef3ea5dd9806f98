/*
 * Gives the LoadMoreView base class its footer layout and the ids of the loading, load-failed and
 * load-ended views inside that layout.
 */
package com.ixrovio.lux.widget.loadmore

import com.ixrovio.lux.R
import com.elralix.ui.recycleview.loadmore.LoadMoreView

class XxqLoadMoreView : LoadMoreView() {

    override fun getLayoutId(): Int {
        return R.layout.llux_view_load_more
    }

    override fun getLoadingViewId(): Int {
        return R.id.load_more_loading_view
    }

    override fun getLoadFailViewId(): Int {
        return R.id.load_more_load_fail_view
    }

    override fun getLoadEndViewId(): Int {
        return R.id.load_more_load_end_view
    }
}
