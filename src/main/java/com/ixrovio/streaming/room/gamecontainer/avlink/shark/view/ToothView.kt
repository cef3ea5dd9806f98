/*
 * Shows one tooth with three asset drawables chosen by its 1-based number: normal and pressed in a
 * state list, and a separate clicked image. It records its own rectangle in parent coordinates and
 * the rectangles where it overlaps the previous and next tooth. Touches that land in either
 * overlap are refused, and a tooth marked clicked refuses every touch until resetState runs. The
 * required order is createResourceListener, then sizing and resetState, then setPosition after
 * layout, then updateNeighbors once the neighbours have been positioned.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.shark.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.tracker.autopoint.AutoTrackerHelper

import java.io.IOException
import java.io.InputStream

class ToothView : YppImageView {

    /**
     * Own bounds in the parent's coordinates, set by updateOutline and read by neighbours.
     */
    var mySelfViewPoint: ViewPoint? = null //面积
    /**
     * Overlap with the previous and next tooth; when there is no overlap it stays at -1 on every
     * side, so no touch point falls inside it.
     */
    private var previousViewPoint: ViewPoint? = null
    private var nextViewPoint: ViewPoint? = null
    private var normalDrawable: Drawable? = null
    private var clickedDrawable: Drawable? = null
    private var pressedDrawable: Drawable? = null
    private var toothWidth = 0
    private var toothHeight = 0
    private var toothIndex = 0
    /**
     * While true, onTouchEvent refuses every touch.
     */
    private var clicked = false


    interface OnViewCLickListener {
        fun onIndexClick(index: Int)
    }

    private var indexClickListener: OnViewCLickListener? = null

    class ViewPoint {
        var left: Int = -1
        var top: Int = -1
        var right: Int = -1
        var bottom: Int = -1
    }

    constructor(context: Context) : super(context) {
        mySelfViewPoint = ViewPoint()
        previousViewPoint = ViewPoint()
        nextViewPoint = ViewPoint()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mySelfViewPoint = ViewPoint()
        previousViewPoint = ViewPoint()
        nextViewPoint = ViewPoint()
    }

    companion object {
        const val IMAGE_BASE_PATH = "sharktooth/"

        const val NOTOOTH_BASE_PATH = "sharktooth/notooth/"

        const val PRESS_BASE_PATH = "sharktooth/press/"

        const val NORMAL_SUFFIX = "@3x.webp"

        const val CLICKED_SUFFIX = "-pressed@3x.webp"

        const val PRESS_SUFFIX = "-press@3x.webp"
    }



    fun createResourceListener(index: Int) {
        toothIndex = index

        normalDrawable =
            loadDrawableFromAssets(context, IMAGE_BASE_PATH + index + NORMAL_SUFFIX)
        clickedDrawable = loadDrawableFromAssets(
            context, NOTOOTH_BASE_PATH + index + CLICKED_SUFFIX
        )
        pressedDrawable =
            loadDrawableFromAssets(context, PRESS_BASE_PATH + index + PRESS_SUFFIX)
        isOval()
        setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                indexClickListener?.onIndexClick(index)
                AutoTrackerHelper.trackViewSelected(v)

            }
        })
    }

    fun setIndexClickListener(onViewCLickListener: OnViewCLickListener?) {
        indexClickListener = onViewCLickListener
    }

    /**
     * Adds the view's own left and top to map local touch points into the parent's coordinates.
     * With left 100 and a touch at x 10, x becomes 110; if the previous overlap spans 95 to 120
     * and y also lies inside, the touch is not consumed.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (clicked) return false
        val x = (event?.x ?: 0f) + (mySelfViewPoint?.left ?: 0)
        val y = (event?.y ?: 0f) + (mySelfViewPoint?.top ?: 0)
        val inPrevious = previousViewPoint?.let { isOutsideArea(x, y, it) }
        val inNext = nextViewPoint?.let { isOutsideArea(x, y, it) }
        return if (inPrevious == true && inNext == true) super.onTouchEvent(event) else false
    }

    // 按下状态与默认状态的背景
    private fun isOval() {
        val sd = StateListDrawable()
        sd.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
        sd.addState(intArrayOf(), normalDrawable)
        background = sd
    }

    /**
     * Keeps the size for updateOutline, which derives right and bottom from it.
     */
    fun setToothSize(width: Int, height: Int) {
        val l = layoutParams
        l.width = width
        l.height = height
        layoutParams = l
        toothWidth = width
        toothHeight = height
    }

    /**
     * Restores the state-list background that ensureOptions replaced and allows touches again.
     */
    fun resetState() {
        clicked = false
        isOval()
    }

    fun setPosition(x: Float, y: Float) {
        this.translationX = x
        this.translationY = y
        updateOutline()
    }

    /**
     * Both window locations include translation, so their difference is this tooth's offset inside
     * the parent. It requires the parent to be a ViewGroup.
     */
    private fun updateOutline() {
        val location = IntArray(2)
        this.getLocationInWindow(location)
        val parentLocation = IntArray(2)
        val parent = this.parent as ViewGroup
        parent.getLocationInWindow(parentLocation)
        val relativeX: Int = location[0] - parentLocation[0]
        val relativeY: Int = location[1] - parentLocation[1]
        mySelfViewPoint?.left = relativeX
        mySelfViewPoint?.top = relativeY
        mySelfViewPoint?.right = (mySelfViewPoint?.left ?: 0) + toothWidth
        mySelfViewPoint?.bottom = (mySelfViewPoint?.top ?: 0) + toothHeight
    }

    /**
     * prev and next are the neighbours' own rectangles, not their overlap records.
     */
    fun updateNeighbors(prev: ViewPoint?, next: ViewPoint?) {
        // 调整上一个点
        if (prev != null && previousViewPoint != null) {
            adjustOverlap(prev, previousViewPoint!!)
        }

        // 调整下一个点
        if (next != null && nextViewPoint != null) {
            adjustOverlap(next, nextViewPoint!!)
        }
    }

    /**
     * Stores the intersection: self spanning x 100 to 200 and neighbour 180 to 260 gives 180 to
     * 200. With no overlap, direction keeps its earlier value.
     */
    private fun adjustOverlap(neighbor: ViewPoint, direction: ViewPoint) {
        if(mySelfViewPoint!= null &&  isOverlapping(neighbor, mySelfViewPoint!!)){
            direction?.left = maxOf(neighbor.left, mySelfViewPoint!!.left)
            direction?.top = maxOf(neighbor.top, mySelfViewPoint!!.top)
            direction?.right = minOf(neighbor.right, mySelfViewPoint!!.right)
            direction?.bottom = minOf(neighbor.bottom, mySelfViewPoint!!.bottom)
        }
    }

    /**
     * Strict comparisons, so a point exactly on an edge counts as outside.
     */
    private fun isOutsideArea(x: Float, y: Float, viewPoint: ViewPoint): Boolean {
        if (x > viewPoint.left && x < viewPoint.right
            && y > viewPoint.top && y < viewPoint.bottom
        ) {
            return false
        }
        return true
    }

    /**
     * Replacing the state list with a single drawable also removes the pressed feedback.
     */
    fun ensureOptions() {
        clicked = true
        background = clickedDrawable
    }

    /**
     * Inclusive comparisons, so rectangles that only share an edge still count as overlapping.
     */
    private fun isOverlapping(viewPointA: ViewPoint, viewPointB: ViewPoint): Boolean {
        return viewPointA.bottom >= viewPointB.top
                && viewPointA.top <= viewPointB.bottom
                && viewPointA.right >= viewPointB.left
                && viewPointA.left <= viewPointB.right
    }

    /**
     * Returns null when the asset cannot be opened or read; the stream is closed in every case.
     */
    private fun loadDrawableFromAssets(context: Context, fileName: String): Drawable? {
        var inputStream: InputStream? = null
        var drawable: Drawable? = null
        try {
            // 从 assets 中打开文件
            inputStream = context.getAssets().open(fileName)
            // 将输入流转换为 Drawable
            drawable = Drawable.createFromStream(inputStream, null)
        } catch (e: IOException) {
            // 处理异常
            e.printStackTrace()
        } finally {
            try {
                // 关闭输入流
                if (inputStream != null) {
                    inputStream.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return drawable
    }


}
