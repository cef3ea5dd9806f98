/*
 * CardView that clips its drawing to a rectangle whose four corners each have their own radius,
 * read as dimensions from the stm_RadiusCardView attributes. The constructor sets the card's
 * built-in radius to zero and sets a plain ColorDrawable background. onDraw builds a rounded path
 * over the drawing rect and clips the canvas to it before the card draws.
 */
package com.ixrovio.streaming.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.ixrovio.streaming.R

class RadiusCardView : CardView {
    private var topLeftRadius = 0f
    private var topRightRadius = 0f
    private var bottomRightRadius = 0f
    private var bottomLeftRadius = 0f

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(
        context,
        attrs,
        R.attr.materialCardViewStyle
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The built-in radius is cleared so that only the per-corner radii applied in onDraw shape
        // the corners.
        radius = 0f
        val ta: TypedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.stm_RadiusCardView
        )
        topLeftRadius =
            ta.getDimension(R.styleable.stm_RadiusCardView_stm_rcv_topLeftRadiu, 0f)
        topRightRadius =
            ta.getDimension(R.styleable.stm_RadiusCardView_stm_rcv_topRightRadiu, 0f)
        bottomRightRadius =
            ta.getDimension(R.styleable.stm_RadiusCardView_stm_rcv_bottomRightRadiu, 0f)
        bottomLeftRadius =
            ta.getDimension(R.styleable.stm_RadiusCardView_stm_rcv_bottomLeftRadiu, 0f)
        ta.recycle()
        background = ColorDrawable()
    }

    private fun getRectF(): RectF {
        val rect = Rect()
        getDrawingRect(rect)
        return RectF(rect)
    }

    override fun onDraw(canvas: Canvas) {
        val path = Path()
        val rectF = getRectF()
        // addRoundRect takes an x and a y radius for each corner, clockwise from the top left, so
        // each value appears twice. For example, corner values of 8, 0, 8 and 0 round only the
        // top-left and bottom-right corners.
        val rids = floatArrayOf(
            topLeftRadius,
            topLeftRadius,
            topRightRadius,
            topRightRadius,
            bottomRightRadius,
            bottomRightRadius,
            bottomLeftRadius,
            bottomLeftRadius
        )
        path.addRoundRect(rectF, rids, Path.Direction.CW)
        canvas.clipPath(path, Region.Op.INTERSECT)
        super.onDraw(canvas)
    }
}
