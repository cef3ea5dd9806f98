/*
 * Image view that clips its drawing to a rectangle with only the top corners rounded, then lets
 * AppCompatImageView draw inside that clip. The path is rebuilt on each draw from the current
 * width and height, so it follows size changes.
 */
package com.velvatra.sona.component.internel.game.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.velvatra.util.base.ScreenUtil

class TopRoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Four x/y radius pairs: top-left, top-right, bottom-right, bottom-left; 16dp for the top two
     * and 0 for the bottom two.
     */
    private val cornerRadii =
        floatArrayOf(ScreenUtil.dp2px(16f).toFloat(),
            ScreenUtil.dp2px(16f).toFloat(),
            ScreenUtil.dp2px(16f).toFloat(),
            ScreenUtil.dp2px(16f).toFloat(),
            0f,0f,0f,0f)
    private val clipPath = Path()
    override fun onDraw(canvas: Canvas?) {
        val w = width
        val h = height
        // 顺时针作图
        clipPath.reset()
        clipPath.addRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), cornerRadii, Path.Direction.CW)
        canvas?.apply {
            this.clipPath(this@TopRoundImageView.clipPath)
        }
        // The clip has to be applied before super.onDraw, or the image would paint with square
        // corners.
        super.onDraw(canvas)
    }
}
