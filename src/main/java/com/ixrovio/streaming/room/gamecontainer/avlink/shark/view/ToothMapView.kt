/*
 * Places sixteen tooth images over a mouth map drawn on a 374 by 375 design grid, scaled so the
 * grid spans the full screen width. The constructors compute the scale, build the position table,
 * then create, size and add each ToothView and post its positioning. Once all sixteen posted
 * positions have run, a further post gives each tooth the outlines of its neighbours and only then
 * makes the map visible. Taps go from a ToothView through notifyToothClicked, which marks the
 * tooth clicked and passes its 1-based number to onToothClickListener.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.shark.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

import com.velvatra.lux.utils.LuxScreenUtil

class ToothMapView : RelativeLayout {

    /**
     * When true, onInterceptTouchEvent takes every touch, so no tooth receives it.
     */
    var intercept: Boolean = false
    /**
     * Counts teeth whose posted positioning has run; onToothReady finishes setup when it reaches
     * TOOTH_COUNT.
     */
    private var loadedCount: Int = 0
    private var clickedStates: Array<Boolean>? = null
    private var screenWidth: Float = 0f
    private var screenHeight: Float = 0f
    /**
     * Pixels per design unit; for a 1080 px wide screen it is 1080 / 374, about 2.888.
     */
    private var scale: Float = 0f

    private val toothPositions: MutableList<FloatArray> = mutableListOf()
    private val teeth: MutableList<ToothView> = mutableListOf()

    companion object {
        const val UPPER_TOOTH_WIDTH = 36f
        const val UPPER_TOOTH_HEIGHT = 50f

        const val BOTTOM_TOOTH_WIDTH = 40f
        const val BOTTOM_TOOTH_HEIGHT = 40f

        const val DESIGN_WIDTH = 374f
        const val DESIGN_HEIGHT = 375f

        const val TOOTH_COUNT = 16
    }



    interface OnToothClickListener {
        fun onToothClick(index: Int)
    }

    var onToothClickListener: OnToothClickListener? = null

    constructor(context: Context) : super(context) {
        initTeeth(context)

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initTeeth(context)
    }

    /**
     * Reads indices 0 to 15, so the array needs at least TOOTH_COUNT entries. True entries switch
     * that tooth to its clicked look; false entries are left as they are, not reset.
     */
    fun applyClickedStates(clickedList: Array<Boolean>) {
        this.clickedStates = clickedList
        for (i in 0 until TOOTH_COUNT) {
            if (clickedList[i]) teeth[i].ensureOptions()
        }
    }



    fun resetAllTeeth() {
        for (i in 0 until TOOTH_COUNT) {
            teeth[i].resetState()
        }
    }

    /**
     * toothNumber is 1-based, matching the index given to listeners: tooth 1 is teeth[0].
     */
    fun resetTooth(toothNumber: Int) {
        teeth[toothNumber - 1].resetState()
    }

    /**
     * All four scale helpers apply the same uniform scale; with scale 2.888, 61 becomes about
     * 176.2 px.
     */
    private fun scaleArcX(value: Int): Float = value * scale

    private fun scaleArcY(value: Int): Float = value * scale

    private fun scaleBaseX(value: Int): Float = value * scale

    private fun scaleBaseY(value: Int): Float = value * scale

    /**
     * Entry i holds the translation for the child at index i, that is tooth i + 1, so the order
     * here must match the creation order in initTeeth.
     */
    private fun initToothPositions() {
        // 下排牙齿位置
        toothPositions.add(floatArrayOf(scaleBaseX(61),scaleBaseY(221)))
        toothPositions.add(floatArrayOf(scaleBaseX(85) ,scaleBaseY(243) ))
        toothPositions.add(floatArrayOf(scaleBaseX(116) ,scaleBaseY(257)))
        toothPositions.add(floatArrayOf(scaleBaseX(151),scaleBaseY(264) ))
        toothPositions.add(floatArrayOf(scaleBaseX(188),scaleBaseY(264) ))
        toothPositions.add(floatArrayOf(scaleBaseX(221),scaleBaseY(255) ))
        toothPositions.add(floatArrayOf(scaleBaseX(252) ,scaleBaseY(244)))
        toothPositions.add(floatArrayOf(scaleBaseX(276) ,scaleBaseY(221)))
        // 上排牙齿位置
        toothPositions.add(floatArrayOf(scaleArcX(275),scaleArcY(175) ))
        toothPositions.add(floatArrayOf(scaleArcX(262) ,scaleArcY(135) ))
        toothPositions.add(floatArrayOf(scaleArcX(232),scaleArcY(108) ))
        toothPositions.add(floatArrayOf(scaleArcX(188),scaleArcY(97) ))
        toothPositions.add(floatArrayOf(scaleArcX(146),scaleArcY(97)))
        toothPositions.add(floatArrayOf(scaleArcX(103),scaleArcY(108) ))
        toothPositions.add(floatArrayOf(scaleArcX(73),scaleArcY(135)))
        toothPositions.add(floatArrayOf(scaleArcX(61) ,scaleArcY(175)))
    }

    /**
     * Replaces the measured size with the screen-derived size from initTeeth by writing it into
     * the layout params.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val params = layoutParams
        params.width = screenWidth.toInt()
        params.height = screenHeight.toInt()
        layoutParams = params
    }

    /**
     * index is 1-based, as passed to createResourceListener, hence the minus one.
     */
    private fun notifyToothClicked(index: Int) {
        teeth[index - 1].ensureOptions()
        onToothClickListener?.onToothClick(index)
    }


    private fun initTeeth(context: Context) {
        // Height keeps the design aspect ratio: 1080 px wide gives 1080 * 375 / 374, about 1082.9
        // px.
        screenWidth = LuxScreenUtil.getScreenWidth().toFloat()
        screenHeight = screenWidth * DESIGN_HEIGHT / DESIGN_WIDTH
        scale = screenWidth / DESIGN_WIDTH

        initToothPositions()
        loadedCount = 0
        // Kept invisible until onToothReady has finished computing neighbour overlaps.
        this.alpha = 0F

        for (i in 0 until TOOTH_COUNT) {
            val toothView = ToothView(context).apply {
                createResourceListener(i + 1)

                setIndexClickListener(object : ToothView.OnViewCLickListener {
                    override fun onIndexClick(index: Int) {
                        notifyToothClicked(index)
                    }
                })
            }
            // addView must come before setToothSize, which edits the layout params that adding the
            // view supplies.
            addView(toothView)
            teeth.add(toothView)

            // 设置牙齿大小
            var w = 0
            var h = 0
            // The first eight children use the 36 by 50 size; at scale 2.888, 36 becomes 103 px
            // after truncation.
            if (i <= 7) {
                w = (UPPER_TOOTH_WIDTH * scale).toInt()
                h = (UPPER_TOOTH_HEIGHT * scale).toInt()
            } else {
                w = (BOTTOM_TOOTH_WIDTH * scale).toInt()
                h = (BOTTOM_TOOTH_HEIGHT * scale).toInt()
            }
            toothView.setToothSize(w, h)
            // Installs the normal/pressed background, which needs the drawables loaded by
            // createResourceListener.
            toothView.resetState()

            // Posted so the position is applied after layout, when the window locations read in
            // updateOutline have settled.
            toothView.post {
                // 设置位置
                toothView.setPosition(
                    toothPositions[i][0],
                    toothPositions[i][1]
                )
                onToothReady()
            }
        }
    }


    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // A true result takes the gesture for this view; otherwise RelativeLayout's default
        // decides.
        if (intercept) return true
        return super.onInterceptTouchEvent(ev)
    }

    private fun onToothReady() {
        loadedCount++
        if (loadedCount == TOOTH_COUNT) {
            // Posted again so the neighbour pass runs after every tooth has recorded its outline;
            // tooth 0 gets no previous and tooth 15 no next.
            this.post {
                for (i in 0 until TOOTH_COUNT) {
                    val prevViewPoint =
                        if (i == 0) null
                        else teeth[i - 1].mySelfViewPoint
                    val nextViewPoint =
                        if (i == TOOTH_COUNT - 1) null
                        else teeth[i + 1].mySelfViewPoint
                    teeth[i].updateNeighbors(prevViewPoint, nextViewPoint)
                }
                this.alpha = 1f
            }
        }
    }
}
