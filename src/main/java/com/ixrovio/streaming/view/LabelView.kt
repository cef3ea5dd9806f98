/*
 * Base frame layout that adds the subclass's content view during construction. bindLabel later
 * sizes and fills it from a label value.
 */
package com.ixrovio.streaming.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout

abstract class LabelView(context: Context) : FrameLayout(context) {

    init {
        initContentView(context)
    }

    private fun initContentView(context: Context) {
        addView(createContentView(context))
    }

    abstract fun createContentView(context: Context): View

    abstract fun bindLabel(width: Int, height: Int, rightEdge: Float, label: Any?)
}
