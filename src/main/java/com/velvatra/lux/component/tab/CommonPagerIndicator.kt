/*
 * Draws a pill-shaped bar at the bottom of its area under the tab titles. LuxTabLayout first hands
 * it the titles' content rectangles; each onPageScrolled then moves the bar's centre between two
 * neighbouring rectangles and repaints. onPageSelected is a scroll with zero offset, so the bar
 * jumps straight to that tab. Only the centre follows the tabs; the width and height stay fixed.
 */
package com.velvatra.lux.component.tab

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import com.velvatra.lux.component.tab.indicator.IPagerIndicator
import com.velvatra.lux.utils.LuxScreenUtil

/**
 * A rounded bar at the bottom, centred under the selected tab's content and moving with the pager;
 * indicatorColorEnd makes it a left-to-right gradient.
 */
open class CommonPagerIndicator(context: Context?) : View(context), IPagerIndicator {

    var indicatorColor: Int = 0xFF4F7EFF.toInt()
    var indicatorColorEnd: Int = 0
    var indicatorHeight: Int = LuxScreenUtil.dp2px(3f)
    var indicatorWidth: Int = LuxScreenUtil.dp2px(16f)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var positions: List<Rect> = emptyList()
    private var centerX = 0f

    override fun onPositionDataProvide(positions: List<Rect>) {
        this.positions = positions
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (positions.isEmpty()) return
        val current = positions[position.coerceIn(0, positions.size - 1)]
        val next = positions[(position + 1).coerceIn(0, positions.size - 1)]
        // A linear blend of the two centres: with centres 50 and 150 and offset 0.4, the bar sits
        // at 90. On the last tab both indices clamp to it, so the bar stays put.
        centerX = current.exactCenterX() + (next.exactCenterX() - current.exactCenterX()) * positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) = onPageScrolled(position, 0f, 0)

    override fun onDraw(canvas: Canvas) {
        if (positions.isEmpty()) return
        val rect = RectF(centerX - indicatorWidth / 2f, height - indicatorHeight.toFloat(), centerX + indicatorWidth / 2f, height.toFloat())
        // An end colour of 0 turns the gradient off, so a fully transparent end colour can't be
        // chosen.
        paint.shader = if (indicatorColorEnd != 0) {
            LinearGradient(rect.left, 0f, rect.right, 0f, indicatorColor, indicatorColorEnd, Shader.TileMode.CLAMP)
        } else null
        paint.color = indicatorColor
        canvas.drawRoundRect(rect, indicatorHeight / 2f, indicatorHeight / 2f, paint)
    }
}
