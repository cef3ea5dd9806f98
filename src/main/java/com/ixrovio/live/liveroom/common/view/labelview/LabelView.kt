/*
 * Base for label views that hold one child. The constructor adds the view returned by createView,
 * and callers then size and fill it through bindData. getView caches id lookups until clearViews
 * is called.
 */
package com.ixrovio.live.liveroom.common.view.labelview

import android.content.Context
import android.view.View
import android.widget.FrameLayout

abstract class LabelView(context: Context) : FrameLayout(context) {

    init {
        initView(context)
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * createView runs inside the base constructor, before any subclass property initializer or
     * init block has run.
     */
    private fun initView(context: Context) {
        val view = createView(context)
        addView(view)
    }

    abstract fun createView(context: Context): View

    abstract fun bindData(width: Int, height: Int, margin: Float, data: Any?)

    open fun getView(targetViewId: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var targetView = viewCache!![targetViewId]
        if (targetView == null) {
            targetView = findViewById(targetViewId)
            viewCache!![targetViewId] = targetView
        }
        return targetView
    }

    open fun clearViews() {
        viewCache?.clear()
    }
}
