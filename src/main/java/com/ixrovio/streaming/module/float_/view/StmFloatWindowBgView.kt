/*
 * Draws a white rounded rectangle, inset 6dp on every side, behind the LinearLayout's children,
 * with a 4dp downward shadow. setAlpha is overridden so fading changes only the fill paint, not
 * the alpha of the whole view. The shadow is drawn only near full opacity, so it disappears at the
 * idle alpha of 0.5. applyWidth lets the animation class resize the view.
 */
package com.ixrovio.streaming.module.float_.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout

import com.velvatra.lux.utils.LuxScreenUtil

import kotlin.math.roundToInt

/**
 * 小窗背景视图
 *
 * 白色圆角背景（圆角 27，四周内边距 6）+ 阴影
 */
class StmFloatWindowBgView constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    /** 阴影水平偏移 */
    private val shadowDx = 0f
    /** 阴影模糊半径 */
    private val shadowRadius = LuxScreenUtil.dp2pxFloat(4f)
    /** 阴影向下偏移 */
    private val shadowDy = LuxScreenUtil.dp2pxFloat(4f)
    /** 圆角半径 */
    private val cornerRadius = LuxScreenUtil.dp2pxFloat(27f)

    private val fillPaint = Paint()
    private val shadowPaint = Paint()
    private val fillRect = RectF()
    private val strokeRect = RectF()

    private var insetLeft = LuxScreenUtil.dp2pxFloat(6f)
    private var insetTop = LuxScreenUtil.dp2pxFloat(6f)
    private var insetRight = LuxScreenUtil.dp2pxFloat(6f)
    private var insetBottom = LuxScreenUtil.dp2pxFloat(6f)
    private var bgAlpha: Float = 1.0f

    init {
        // LinearLayout skips onDraw by default, and without this the background would never be
        // drawn.
        setWillNotDraw(false)
        fillPaint.isAntiAlias = true
        fillPaint.color = Color.WHITE
        shadowPaint.isAntiAlias = true
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, Color.parseColor("#1a000000"))
        shadowPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)
    }

    fun applyWidth(width: Float, requestLayout: Boolean) {
        // Needs a non-null layoutParams, so the view must already be inflated into a parent.
        layoutParams.width = width.toInt()
        if (requestLayout) requestLayout()
    }

    override fun setAlpha(alpha: Float) {
        bgAlpha = alpha
        // Example: 0.5 × 255 = 127.5 rounds to 128, and 1.0 gives 255. super.setAlpha is never
        // called, so the children keep their own alpha.
        fillPaint.alpha = (alpha * 255).roundToInt()
        invalidate()
    }

    override fun getAlpha(): Float = bgAlpha

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val l = insetLeft
        val t = insetTop
        val r = width - insetRight
        val b = height - insetBottom
        // The shadow is drawn only at full opacity; at 0.5 only the fill is drawn.
        if(bgAlpha > 0.99f)
        {
            // The shadow rectangle sits 1px inside the fill rectangle, so the fill drawn next
            // covers its edges.
            strokeRect.set(l + 1f, t + 1f, r - 1f, b - 1f)
            canvas?.drawRoundRect(strokeRect, cornerRadius, cornerRadius, shadowPaint)
        }
        fillRect.set(l, t, r, b)
        canvas?.drawRoundRect(fillRect, cornerRadius, cornerRadius, fillPaint)
        invalidate()
    }

}
