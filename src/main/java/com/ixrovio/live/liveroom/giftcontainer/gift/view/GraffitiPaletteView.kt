/*
 * Lets the user drag a finger to lay a trail of copies of the chosen gift bitmap, placing a new
 * copy only once the finger has moved far enough from the previous one. Each copy goes into
 * giftPoints, which is drawn and serialized, and into strokeGifts for the stroke in progress. On
 * finger up or cancel the stroke is pushed onto strokeHistory, so undo() can take it back as a
 * whole. setGift must be called first, since moves with no current gift are ignored. Each
 * placement is first checked for lock, the total cap and the listener's stock.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.im.msg.GiftRewardMessage
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GraffitiGift
import com.mivomex.common.util.ResourceUtil
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.util.base.JsonUtil
import com.velvatra.util.base.ScreenUtil
import java.util.ArrayList
import java.util.LinkedList
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt

class GraffitiPaletteView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Cap on placed points across all strokes; hasCapacity() is checked before each add, so
         * the list never grows past this.
         */
        private const val MAX_GIFT_COUNT = 110
    }

    private var paletteChangeListener: PaletteChangeListener? = null
    /**
     * Last placed point in pixels; ACTION_DOWN resets both to the origin, so the first move of a
     * stroke is measured from (0, 0).
     */
    private var lastX: Float = 0f
    private var lastY: Float = 0f
    /**
     * Pixel size of the current gift bitmap, used for edge clamping and spacing; it keeps its old
     * value if setGift gets a gift with no bitmap.
     */
    private var giftWidth: Float = 0f
    private var giftHeight: Float = 0f
    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * Every placed point in draw order, with coordinates stored in dp rather than pixels.
     */
    private var giftPoints: LinkedList<GraffitiGift>
    private var currentGift: GraffitiGift? = null
    private var strokeGifts: LinkedList<GraffitiGift>
    /**
     * Finished strokes, newest last, each a copy of strokeGifts taken at finger up.
     */
    private var strokeHistory: LinkedList<LinkedList<GraffitiGift>>
    /**
     * Limits the validation toast to one per gesture; reset on finger up or cancel.
     */
    private var toastShown = false

    interface PaletteChangeListener {
        /**
         * Called after every draw with the live list itself, not a copy.
         */
        fun onPointsChanged(list: LinkedList<GraffitiGift>)

        /**
         * Receives how many points of the gift's id are already placed.
         */
        fun hasStock(count: Int): Boolean
    }

    init {
        giftPoints = LinkedList()
        strokeGifts = LinkedList()
        strokeHistory = LinkedList()
    }

    fun setPaletteChangeListener(listener: PaletteChangeListener) {
        paletteChangeListener = listener
    }

    fun setGift(giftInfo: GraffitiGift) {
        currentGift = giftInfo
        val bitmap = giftInfo.bitmap
        bitmap?.let {
            giftWidth = it.width.toFloat()
            giftHeight = it.height.toFloat()
        }
    }

    /**
     * Also drops the stroke in progress, so its points are not pushed to history later.
     */
    fun clear() {
        strokeGifts.clear()
        strokeHistory.clear()
        giftPoints.clear()
        invalidate()
    }

    fun undo() {
        // Points are matched by their dp coordinates alone, so any other point at the same x and y
        // is removed too, even one from another stroke or another gift.
        val innerList = strokeHistory.pollLast() ?: return
        for (gift in innerList) {
            val iterator = giftPoints.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.x == gift.x && next.y == gift.y) {
                    iterator.remove()
                }
            }
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (giftPoints.isEmpty()) {
            canvas.drawColor(Color.TRANSPARENT)
        } else {
            var count = 0
            val size = giftPoints.size
            while (count < size) {
                val graffitiGift = giftPoints[count]
                val x = graffitiGift.x
                val y = graffitiGift.y
                val bitmap = graffitiGift.bitmap
                bitmap?.let {
                    // Stored dp centres are turned back into pixels and shifted by half the
                    // bitmap, e.g. x = 100 dp at density 3 gives 300 px, and a 90 px wide bitmap
                    // gives left = 255.
                    canvas.drawBitmap(bitmap, getBitmapLeft(x.toFloat(), bitmap), getBitmapTop(y.toFloat(), bitmap), null)
                }
                count += 1
            }
        }
        paletteChangeListener?.onPointsChanged(giftPoints)
    }

    private fun getBitmapTop(centerY: Float, bitmap: Bitmap): Float {
        return LuxScreenUtil.dp2px(centerY).toFloat() - bitmap.height / 2
    }

    private fun getBitmapLeft(centerX: Float, bitmap: Bitmap): Float {
        return LuxScreenUtil.dp2px(centerX).toFloat() - bitmap.width / 2
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = measuredWidth
        viewHeight = measuredHeight
    }

    /**
     * Returning true for every event keeps the MOVE and UP events of the gesture coming to this
     * view.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = 0.0f
                lastY = 0.0f
            }
            MotionEvent.ACTION_MOVE -> {
                val gift = currentGift ?: return true
                if (!validateGift(gift)) {
                    return true
                }
                val clampedX = clampX(x)
                val clampedY = clampY(y)
                // Spacing is 0.75 of the bitmap's smaller side, e.g. a 120 × 80 bitmap needs 60 px
                // between points.
                if (!isFarEnough(clampedX, clampedY, min(giftWidth, giftHeight) * 0.75f)) {
                    return true
                }
                lastX = clampedX
                lastY = clampedY
                val newGift = createPoint(gift)
                giftPoints.add(newGift)
                strokeGifts.add(newGift)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Each finished stroke is kept as one unit so undo() can remove it.
                if (strokeGifts.isNotEmpty()) {
                    // A copy is stored because strokeGifts is cleared and reused right after.
                    strokeHistory.add(LinkedList(strokeGifts))
                    strokeGifts.clear()
                }
                toastShown = false
            }
        }
        return true
    }

    private fun isFarEnough(x: Float, y: Float, minDistance: Float): Boolean {
        return sqrt(((x - lastX) * (x - lastX) + (y - lastY) * (y - lastY)).toDouble()) >= minDistance
    }

    private fun clampY(value: Float): Float {
        var clamped = value
        if (clamped < giftHeight / 2.0f) {
            clamped = giftHeight / 2.0f
        }
        if (clamped > viewHeight - giftHeight / 2.0f) {
            clamped = viewHeight - giftHeight / 2.0f
        }
        return clamped
    }

    /**
     * Keeps the centre at least half a bitmap from each edge, so the whole image stays inside,
     * e.g. width 1080 and gift 90 gives [45, 1035]; if the gift is wider than the view, the upper
     * bound wins because it is applied last.
     */
    private fun clampX(value: Float): Float {
        var clamped = value
        if (clamped < giftWidth / 2.0f) {
            clamped = giftWidth / 2.0f
        }
        if (clamped > viewWidth - giftWidth / 2.0f) {
            clamped = viewWidth - giftWidth / 2.0f
        }
        return clamped
    }

    /**
     * Pixels are rounded, then converted to dp and truncated, e.g. 301.6 px becomes 302 px, which
     * at density 3 is 100.67, stored as 100 dp.
     */
    private fun createPoint(gift: GraffitiGift): GraffitiGift {
        val bitmap = gift.bitmap
        val id = gift.id
        val roundedX = lastX.roundToInt()
        return GraffitiGift(
            bitmap, gift.giftDiamond, id, ScreenUtil.px2dp(roundedX.toFloat()).toInt(),
            ScreenUtil.px2dp(lastY.roundToInt().toFloat()).toInt(), gift.giftType
        )
    }

    /**
     * Ignores the parent's specs and always sizes to screen width by 1.78 times that, e.g. 1080
     * gives a height of 1922.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(LuxScreenUtil.getScreenWidth(), (LuxScreenUtil.getScreenWidth().toFloat() * 1.78f).toInt())
    }

    private fun hasCapacity(): Boolean {
        return giftPoints.size < MAX_GIFT_COUNT
    }

    fun toJson(): String {
        val displayMetrics = resources.displayMetrics
        // Width in dp from pixels over dpi/160, e.g. 1080 px at 480 dpi gives 360, sent with the
        // points so a receiver can scale them.
        val screenWidthDp: Double = displayMetrics.widthPixels.toDouble() / (displayMetrics.densityDpi.toDouble() / 160.0)
        val ml: MutableList<GiftRewardMessage.GraffitiGiftPoint> = ArrayList<GiftRewardMessage.GraffitiGiftPoint>()
        for (it in giftPoints) {
            ml.add(GiftRewardMessage.GraffitiGiftPoint(it.id, it.x, it.y, it.giftType))
        }
        return JsonUtil.toJson(GiftRewardMessage.GraffitiGiftData(ml, screenWidthDp.roundToInt()))
    }

    private fun countById(id: Int): Int {
        val arrayList = ArrayList<GraffitiGift>()
        giftPoints.forEach {
            if (id == it.id) {
                arrayList.add(it)
            }
        }
        return arrayList.size
    }

    private fun validateGift(gift: GraffitiGift): Boolean {
        // Checks run in order lock, total cap, then stock; an empty message means the gift may be
        // placed.
        val validateMsg: String = if (gift.isLock) {
            ResourceUtil.getString(com.ixrovio.live.R.string.live_graffiti_is_lock)
        } else if (!hasCapacity()) {
            ResourceUtil.getFormattedString(com.ixrovio.live.R.string.live_max_draw_gift, MAX_GIFT_COUNT)
        } else {
            if (!paletteChangeListener?.hasStock(countById(gift.id)).booleanOrFalse()) {
                ResourceUtil.getString(com.ixrovio.live.R.string.live_gift_stock_deficiency)
            } else {
                ""
            }
        }
        if (!toastShown && validateMsg.isNotEmpty()) {
            (validateMsg as CharSequence)?.let {
                LuxToast.showIconToast(it)
            }
            toastShown = true
        }
        if (validateMsg.isEmpty()) {
            return true
        }
        return false
    }
}
