/*
 * Sets row offsets in a grid list and paints a colored band in the gap above each visible item;
 * getItemOffsets reserves the space, onDraw fills it, and the Builder holds the settings until
 * build().
 */
package com.ixrovio.im.helper

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Vertical spacing between the rows of the emoticon grid, painted in [color]; with [includeEdge]
 * the first row gets the spacing above it too.
 */
class EmoticonItemDecoration private constructor(
    private val verticalSpacing: Int,
    color: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    private fun spanCount(parent: RecyclerView): Int =
        (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        // Positions below spanCount form the first row; a layout manager that is not a
        // GridLayoutManager counts as one span, so only position 0 is first.
        val firstRow = position < spanCount(parent)
        outRect.top = if (firstRow && !includeEdge) 0 else verticalSpacing
        if (includeEdge) {
            val itemCount = parent.adapter?.itemCount ?: 0
            // Start of the last row: with 10 items and 4 spans, 9 - 9 % 4 = 8, so positions 8 and
            // 9 also get space below.
            val lastRowStart = itemCount - 1 - (itemCount - 1) % spanCount(parent)
            if (position >= lastRowStart) {
                outRect.bottom = verticalSpacing
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val top = child.top - verticalSpacing
            // The band runs from verticalSpacing above the child's top down to its top; a band
            // that would begin above the list's top edge is drawn only with includeEdge.
            if (top >= 0 || includeEdge) {
                c.drawRect(child.left.toFloat(), top.toFloat(), child.right.toFloat(), child.top.toFloat(), paint)
            }
        }
    }

    class Builder(@Suppress("UNUSED_PARAMETER") context: Context) {
        private var verticalSpacing = 0
        private var color = 0
        private var includeEdge = false

        fun setVerticalSpacingPx(px: Int) = apply { verticalSpacing = px }

        fun setColor(color: Int) = apply { this.color = color }

        fun setIncludeEdge(includeEdge: Boolean) = apply { this.includeEdge = includeEdge }

        fun build() = EmoticonItemDecoration(verticalSpacing, color, includeEdge)
    }
}
