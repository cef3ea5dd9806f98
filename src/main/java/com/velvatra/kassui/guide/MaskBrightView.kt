/*
 * Draws a guide overlay: a full-view colored mask with transparent holes cut over given
 * rectangles, plus optional dashed rings around them, and places child views next to anchor
 * rectangles. The mask is painted into an offscreen bitmap on each draw, holes are erased with a
 * CLEAR transfer mode, and the finished bitmap is copied onto the view's canvas. Children are
 * placed in onLayout from MaskLayoutParams, which give an anchor rectangle, a side, a gravity
 * along that side and a pixel offset. Callers supply the hole list through setBrightRectSet and
 * the mask color through setFullColor and setFullAlpha.
 */
package com.velvatra.kassui.guide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.bx.soraka.trace.core.AppMethodBeat

class MaskBrightView
/**
 * Bracketing AppMethodBeat.i and AppMethodBeat.o calls in each method share one id for entry and
 * exit.
 */
constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(ctx, attrs, defStyleAttr) {
    private var fullPaint: Paint? = null
    private var brightPaint: Paint? = null
    private var brightRingPaint: Paint? = null
    private val maskRect = RectF()
    // Holes to cut, read on every onDraw; setBrightRectSet replaces it with the caller's set
    // itself, not a copy.
    private var brightRects: MutableSet<GuideBrightRect> = mutableSetOf()
    private val layoutRect = RectF()
    private var maskBitmap: Bitmap? = null
    private var maskCanvas: Canvas? = null
    // Setting this rebuilds the ring paint; Color.parseColor throws IllegalArgumentException for a
    // string it cannot parse.
    var defaultRingColor = "#FFFE3D9C"
        set(value) {
            AppMethodBeat.i(34467)
            field = value
            initBrightRingPaint()
            AppMethodBeat.o(34467)
        }

    init {
        AppMethodBeat.i(34477)
        // ViewGroup skips onDraw by default, so this is needed for the mask to be drawn at all.
        setWillNotDraw(false)

        // 在绘制之前，需要把自己的所有层级区域搞清楚
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        // Real metrics include areas such as system bars, so the offscreen bitmap covers the whole
        // physical display and is allocated once per view.
        windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels

        maskRect.set(0f, 0f, width.toFloat(), height.toFloat())

        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        maskCanvas = Canvas(maskBitmap!!)

        fullPaint = Paint()

        brightPaint = Paint()
        // CLEAR sets covered pixels to fully transparent, which is what turns each shape into a
        // hole in the mask bitmap.
        brightPaint!!.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        brightPaint!!.flags = Paint.ANTI_ALIAS_FLAG

        initBrightRingPaint()
        AppMethodBeat.o(34477)
    }

    // Dashed 4px stroke, 10px on and 10px off; a null transfer mode makes the ring draw normally
    // over the mask instead of erasing.
    private fun initBrightRingPaint() {
        AppMethodBeat.i(34468)
        brightRingPaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = 4f
            color = Color.parseColor(defaultRingColor)
            pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
            style = Paint.Style.STROKE
            xfermode = null
        }
        AppMethodBeat.o(34468)
    }

    // Takes the spec sizes whatever their mode, so the view fills what the parent offers; maskRect
    // follows this size while the bitmap keeps the display size.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        AppMethodBeat.i(34469)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
        maskRect.set(0f, 0f, width.toFloat(), height.toFloat())
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child != null) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
            }
        }
        AppMethodBeat.o(34469)
    }

    // layoutRect is shared across children, so any edge a branch does not set keeps the value left
    // by the previous child; children without MaskLayoutParams are not laid out.
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        AppMethodBeat.i(34470)
        val count = childCount
        for (i in 0..count) {
            val child = getChildAt(i)
            if (child != null) {
                val lp = child.layoutParams as? MaskLayoutParams
                if (lp != null) {
                    when (lp.side) {
                        // Child sits flush left of the anchor: anchor left 100 and child width 60
                        // give left 40, right 100; the vertical edges come from gravity.
                        MaskLayoutParams.SIDE_LEFT -> {
                            layoutRect.right = lp.anchorRect.left
                            layoutRect.left = layoutRect.right - child.measuredWidth
                            positionVertically(child, layoutRect, lp.gravity, lp.anchorRect)
                        }
                        MaskLayoutParams.SIDE_TOP -> {
                            layoutRect.bottom = lp.anchorRect.top
                            layoutRect.top = layoutRect.bottom - child.measuredHeight
                            positionHorizontally(child, layoutRect, lp.gravity, lp.anchorRect)
                        }
                        MaskLayoutParams.SIDE_RIGHT -> {
                            layoutRect.left = lp.anchorRect.right
                            layoutRect.right = layoutRect.left + child.measuredWidth
                            positionVertically(child, layoutRect, lp.gravity, lp.anchorRect)
                        }
                        MaskLayoutParams.SIDE_BOTTOM -> {
                            layoutRect.top = lp.anchorRect.bottom
                            layoutRect.bottom = (layoutRect.top + child.measuredHeight)
                            positionHorizontally(child, layoutRect, lp.gravity, lp.anchorRect)
                        }
                        // Centers the child on the anchor: anchor (100,200,300,300) and child
                        // 50x40 give (75,30,125,70) before the offset, (175,230,225,270) after.
                        MaskLayoutParams.SIDE_CENTER -> {
                            layoutRect.left = (lp.anchorRect.width() - child.measuredWidth) / 2f
                            layoutRect.top = (lp.anchorRect.height() - child.measuredHeight) / 2f
                            layoutRect.right = (lp.anchorRect.width() + child.measuredWidth) / 2f
                            layoutRect.bottom = ((lp.anchorRect.height() + child.measuredHeight) / 2f)
                            layoutRect.offset(lp.anchorRect.left, lp.anchorRect.top)
                        }
                    }
                    // Extra offsets apply after every side, including center, so they nudge the
                    // computed position in pixels.
                    layoutRect.offset(lp.offsetX.toFloat(), lp.offsetY.toFloat())
                    child.layout(layoutRect.left.toInt(), layoutRect.top.toInt(), layoutRect.right.toInt(),
                        layoutRect.bottom.toInt())
                }
            }
        }
        AppMethodBeat.o(34470)
    }

    override fun onDraw(canvas: Canvas) {
        AppMethodBeat.i(34471)
        super.onDraw(canvas)
        // Clearing first drops last frame's holes; the fill color carries fullPaint's alpha, so a
        // partly transparent color leaves the content beneath visible.
        maskBitmap?.eraseColor(Color.TRANSPARENT)
        maskCanvas?.drawColor(
            fullPaint?.color ?: Color.parseColor("#000000")
        )

        // Holes are cut before their rings, so a ring's stroke is not erased by the hole it
        // surrounds.
        for (brightRect in brightRects) {
            when (brightRect.brightUiStyle) {
                BrightUiStyle.RECTANGLE -> {
                    brightPaint?.let {
                        maskCanvas?.drawRoundRect(
                            brightRect.brightRect, brightRect.brightCorner.toFloat(), brightRect.brightCorner.toFloat(),
                            it
                        )
                    }
                    if (brightRect.isNeedBrightRing && null != brightRingPaint) {
                        brightRingPaint?.let {
                            maskCanvas?.drawRoundRect(
                                brightRect.brightRect, brightRect.brightCorner.toFloat(), brightRect.brightCorner.toFloat(),
                                it
                            )
                        }
                    }
                }
                // Radius is half the rectangle's width; its height is ignored, so a non-square
                // rect gives a circle sized by width.
                BrightUiStyle.CIRCLE -> {
                    brightPaint?.let {
                        maskCanvas?.drawCircle(
                            brightRect.brightRect.centerX(),
                            brightRect.brightRect.centerY(),
                            brightRect.brightRect.width() / 2,
                            it
                        )
                    }
                    if (brightRect.isNeedBrightRing && null != brightRingPaint) {
                        brightRingPaint?.let {
                            maskCanvas?.drawCircle(
                                brightRect.brightRect.centerX(),
                                brightRect.brightRect.centerY(),
                                brightRect.brightRect.width() / 2,
                                it
                            )
                        }
                    }
                }
                else -> {
                }
            }
        }

        // The bitmap is copied at maskRect's origin, which onMeasure sets to 0,0.
        maskBitmap?.let {
            canvas.drawBitmap(it, maskRect.left, maskRect.top, null)
        }
        AppMethodBeat.o(34471)
    }

    // Sets only left and right of r for a child above or below the anchor; unknown gravity values
    // leave them unchanged.
    private fun positionHorizontally(child: View, r: RectF, gravity: Int, anchorRect: RectF) {
        AppMethodBeat.i(34472)
        when (gravity) {
            MaskLayoutParams.GRAVITY_START -> {
                r.left = anchorRect.left
                r.right = (r.left + child.measuredWidth)
            }
            MaskLayoutParams.GRAVITY_CENTER -> {
                // Anchor (100,_,300,_) and child width 50: left 75, right 125, then shifted by 100
                // to 175..225, centered on the anchor.
                r.left = (anchorRect.width() - child.measuredWidth) / 2f
                r.right = (anchorRect.width() + child.measuredWidth) / 2f
                r.offset(anchorRect.left, 0f)
            }

            MaskLayoutParams.GRAVITY_END -> {
                r.right = anchorRect.right
                r.left = (r.right - child.measuredWidth)
            }
        }
        AppMethodBeat.o(34472)
    }

    // Vertical counterpart of positionHorizontally for children left or right of the anchor,
    // setting only top and bottom.
    private fun positionVertically(child: View, r: RectF, gravity: Int, anchorRect: RectF) {
        AppMethodBeat.i(34473)
        when (gravity) {
            MaskLayoutParams.GRAVITY_START -> {
                r.top = anchorRect.top
                r.bottom = (r.top + child.measuredHeight)
            }
            MaskLayoutParams.GRAVITY_CENTER -> {
                r.top = (anchorRect.height() - child.measuredHeight) / 2f
                r.bottom = ((anchorRect.height() + child.measuredHeight) / 2f)
                r.offset(0f, anchorRect.top)
            }
            MaskLayoutParams.GRAVITY_END -> {
                r.bottom = anchorRect.bottom
                r.top = (anchorRect.bottom - child.measuredHeight)
            }
        }
        AppMethodBeat.o(34473)
    }

    // Placement data read in onLayout; side values 1 to 5 select the branch there, and gravity
    // values are matched exactly, not as bit flags.
    class MaskLayoutParams : ViewGroup.LayoutParams {
        companion object {
            const val SIDE_LEFT = 1
            const val SIDE_TOP = 2
            const val SIDE_RIGHT = 3
            const val SIDE_BOTTOM = 4
            const val SIDE_CENTER = 5

            const val GRAVITY_START = 0x10
            const val GRAVITY_CENTER = 0x20
            const val GRAVITY_END = 0x30
        }

        var side = 0
        /**
         * Stored as given, so later changes to the caller's RectF move the child at the next
         * layout.
         */
        var anchorRect: RectF = RectF()
            set(value) {
                AppMethodBeat.i(34137)
                field = value
                AppMethodBeat.o(34137)
            }
        var gravity = GRAVITY_END
        var offsetX = 0
        var offsetY = 0

        /**
         * Both constructors default to placing the child below its anchor.
         */
        constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
            AppMethodBeat.i(34139)
            side = SIDE_BOTTOM
            AppMethodBeat.o(34139)
        }

        constructor(width: Int, height: Int) : super(width, height) {
            AppMethodBeat.i(34140)
            side = SIDE_BOTTOM
            AppMethodBeat.o(34140)
        }
    }

    override fun onDetachedFromWindow() {
        AppMethodBeat.i(34474)
        super.onDetachedFromWindow()
        // Failures during cleanup are swallowed; detaching the bitmap from the canvas before
        // recycling leaves no canvas pointing at a recycled bitmap.
        runCatching {
            clearFocus()
            maskCanvas?.setBitmap(null)
            maskBitmap?.recycle()
            maskBitmap = null
        }
        AppMethodBeat.o(34474)
    }

    // Paint.setColor replaces alpha too, so call this after setFullColor or the alpha set here is
    // lost.
    fun setFullAlpha(alpha: Int) {
        AppMethodBeat.i(34475)
        fullPaint?.alpha = alpha
        AppMethodBeat.o(34475)
    }

    fun setFullColor(color: Int) {
        AppMethodBeat.i(34476)
        fullPaint?.color = color
        AppMethodBeat.o(34476)
    }

    // A null argument keeps the current set; nothing here requests a redraw, so new holes show at
    // the next onDraw.
    fun setBrightRectSet(brightSet: MutableSet<GuideBrightRect>?) {
        if (brightSet != null) {
            this.brightRects = brightSet
        }
    }
}
