/*
 * Keeps one shared doodle state (pen size, pen color, eraser size) in a singleton and builds three
 * popups that change it. createPopup picks a popup by type string. Each popup's init marks the
 * option matching the current shared value. A tap records the tapped view's id and dismisses, and
 * the dismiss listener maps that id back to a value, stores it, then calls the registered
 * listeners in the order size, color, dismiss. Because the state lives in the object, a new popup
 * shows the last choice made in any earlier one.
 */
package com.ixrovio.streaming.room.gamecontainer.doodle

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.streaming.R
import com.velvatra.popup.BasePopupWindow
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil

object DoodlePopupManager {

    interface OnSizeSwitchListener {
        fun onSizeSwitch(size: Int)
    }

    interface OnColorSwitchListener {
        fun onColorSwitch(color: String)
    }

    interface OnClearListener {
        fun onClear()
    }

    interface OnDismissListener {
        fun onDismiss()
    }

    /**
     * Each listener stays held by the singleton until its setter is called again; nothing here
     * resets it to null. Listeners must be set before a popup closes to receive that popup's
     * result.
     */
    private var sizeListener: OnSizeSwitchListener? = null
    private var colorListener: OnColorSwitchListener? = null
    private var clearListener: OnClearListener? = null
    private var dismissListener: OnDismissListener? = null
    /**
     * Pen size, one of 2, 4 or 8, matching flPaintSize1 to flPaintSize3; the default 4 preselects
     * the middle option.
     */
    private var selectedSize = 4
    /**
     * Must exactly equal one of the five strings the color popup matches, or no color option is
     * preselected; the default matches flPaintColor1.
     */
    private var selectedColor = "#42434E"
    /**
     * Eraser size, one of 4, 8 or 12; it is reported through the same size callback as the pen
     * size.
     */
    private var selectedEraserSize = 8

    /**
     * Builds a new window on every call, so each popup's init reads the shared values as they are
     * now; an unknown type gives null.
     */
    fun createPopup(type: String, context: Context): BasePopupWindow? = when (type) {
        "size" -> SizePopupWindow(context)
        "color" -> ColorPopupWindow(context)
        "eraser" -> EraserPopupWindow(context)
        else -> null
    }


    /**
     * Setters return the object itself so they can be chained, e.g.
     * setSizeSwitchListener(a).setColorSwitchListener(b).
     */
    fun setSizeSwitchListener(sizeListener: OnSizeSwitchListener): DoodlePopupManager {
        this.sizeListener = sizeListener
        return this
    }

    fun setColorSwitchListener(colorListener: OnColorSwitchListener): DoodlePopupManager {
        this.colorListener = colorListener
        return this
    }

    fun setClearListener(clearListener: OnClearListener): DoodlePopupManager {
        this.clearListener = clearListener
        return this
    }

    fun setDismissListener(dismissListener: OnDismissListener): DoodlePopupManager {
        this.dismissListener = dismissListener
        return this
    }

    /**
     * Pen size picker; its choice is written to selectedSize only when the popup is dismissed.
     */
    class SizePopupWindow(context: Context) : BasePopupWindow(context) {
        /**
         * View id of the chosen option; stays 0 if the stored size matches no option, and 0
         * matches no option id in the dismiss listener, so the size is then left unchanged.
         */
        var selectedId = 0
        override fun createView(): View {
            return inflateView(R.layout.stm_layout_doodle_paint)
        }

        init {
            setPopupGravity(Gravity.TOP)
            setOffsetY(-ScreenUtil.dp2px(9f))
            // 0 is the fully transparent color int.
            setBackgroundColor(0)
            val paintSize1 = findViewById<View>(R.id.flPaintSize1)
            val paintSize2 = findViewById<View>(R.id.flPaintSize2)
            val paintSize3 = findViewById<View>(R.id.flPaintSize3)
            paintSize1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Stored before dismiss() so the dismiss listener, which reads selectedId,
                    // sees the new choice rather than the preselected one.
                    selectedId = paintSize1.id
                    dismiss()
                    AutoTrackerHelper.trackViewOnClick(v)
                }
            })

            paintSize2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    selectedId = paintSize2.id
                    dismiss()
                    AutoTrackerHelper.trackViewOnClick(v)
                }
            })

            paintSize3.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    selectedId = paintSize3.id
                    dismiss()
                    AutoTrackerHelper.trackViewOnClick(v)
                }
            })

            // Preselects the option for the stored size. A value other than 2, 4 or 8 marks
            // nothing.
            when (selectedSize) {
                2 -> {
                    paintSize1.isSelected = true
                    selectedId = paintSize1.id
                }
                4 -> {
                    paintSize2.isSelected = true
                    selectedId = paintSize2.id
                }
                8 -> {
                    paintSize3.isSelected = true
                    selectedId = paintSize3.id
                }
            }

            // Runs on every dismiss, tapped or not; without a tap selectedId still holds the
            // preselected id, so the same size is reported again. Example: stored 4, tap
            // flPaintSize3, so selectedSize becomes 8 and onSizeSwitch(8) is called, then
            // onColorSwitch with the stored color.
            setOnDismissListener(object : BasePopupWindow.OnDismissListener {
                override fun onDismiss() {
                    when (selectedId) {
                        paintSize1.id -> selectedSize = 2
                        paintSize2.id -> selectedSize = 4
                        paintSize3.id -> selectedSize = 8
                    }

                    sizeListener?.onSizeSwitch(selectedSize)
                    // Sending the stored color as well means that, after the eraser popup has sent
                    // its fixed color, choosing a pen size switches the receiver back to the pen
                    // color.
                    colorListener?.onColorSwitch(selectedColor)
                    dismissListener?.onDismiss()
                }
            })
        }
    }

    /**
     * Pen color picker with five options, flPaintColor1 to flPaintColor5; the same id-to-value
     * flow as the size popup.
     */
    class ColorPopupWindow(context: Context) : BasePopupWindow(context) {

        var selectedId = 0
        override fun createView(): View {
            return inflateView(R.layout.stm_layout_doodle_color)
        }

        init {
            setPopupGravity(Gravity.TOP)
            // The offset differs from the other two popups.
            setOffsetY(-ScreenUtil.dp2px(37f))
            setBackgroundColor(0)
            val paintColor1 = findViewById<View>(R.id.flPaintColor1)
            val paintColor2 = findViewById<View>(R.id.flPaintColor2)
            val paintColor3 = findViewById<View>(R.id.flPaintColor3)
            val paintColor4 = findViewById<View>(R.id.flPaintColor4)
            val paintColor5 = findViewById<View>(R.id.flPaintColor5)
            paintColor1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    selectedId = paintColor1.id
                    dismiss()
                    AutoTrackerHelper.trackViewOnClick(v)
                }
            })

            paintColor2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    selectedId = paintColor2.id
                    dismiss()
                    AutoTrackerHelper.trackViewOnClick(v)
                }
            })

            paintColor3.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    selectedId = paintColor3.id
                    dismiss()
                    AutoTrackerHelper.trackViewOnClick(v)
                }
            })

            paintColor4.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    selectedId = paintColor4.id
                    dismiss()
                    AutoTrackerHelper.trackViewOnClick(v)
                }
            })

            paintColor5.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    selectedId = paintColor5.id
                    dismiss()
                    AutoTrackerHelper.trackViewOnClick(v)
                }
            })

            // Exact, case-sensitive string match; a stored color that differs only in letter case
            // marks no option.
            when (selectedColor) {
                "#42434E" -> {
                    paintColor1.isSelected = true
                    selectedId = paintColor1.id
                }
                "#FF4D4D" -> {
                    paintColor2.isSelected = true
                    selectedId = paintColor2.id
                }
                "#FFB811" -> {
                    paintColor3.isSelected = true
                    selectedId = paintColor3.id
                }
                "#44CBFF" -> {
                    paintColor4.isSelected = true
                    selectedId = paintColor4.id
                }
                "#6AD300" -> {
                    paintColor5.isSelected = true
                    selectedId = paintColor5.id
                }
            }

            // Stores the picked color, then re-sends selectedSize, not the eraser size, so picking
            // a color also restores the pen size on the receiver.
            setOnDismissListener(object : BasePopupWindow.OnDismissListener {
                override fun onDismiss() {
                    when (selectedId) {
                        paintColor1.id -> selectedColor = "#42434E"
                        paintColor2.id -> selectedColor = "#FF4D4D"
                        paintColor3.id -> selectedColor = "#FFB811"
                        paintColor4.id -> selectedColor = "#44CBFF"
                        paintColor5.id -> selectedColor = "#6AD300"
                    }

                    sizeListener?.onSizeSwitch(selectedSize)
                    colorListener?.onColorSwitch(selectedColor)
                    dismissListener?.onDismiss()
                }
            })
        }
    }

    /**
     * Eraser size picker with a clear action; its sizes are kept apart from the pen size in
     * selectedEraserSize.
     */
    class EraserPopupWindow(context: Context) : BasePopupWindow(context) {

        var selectedId = 0

        override fun createView(): View {
            return inflateView(R.layout.stm_layout_doodle_eraser)
        }

        init {
            setPopupGravity(Gravity.TOP)
            setOffsetY(-ScreenUtil.dp2px(78f))
            setBackgroundColor(0)
            val eraserSize1 = findViewById<View>(R.id.flEraserSize1)
            val eraserSize2 = findViewById<View>(R.id.flEraserSize2)
            val eraserSize3 = findViewById<View>(R.id.flEraserSize3)
            val eraserClear = findViewById<View>(R.id.flClear)
            // The layout must make tvClear a TextView, or this cast throws while the popup is
            // built.
            IconFontUtils.applyIconFont(findViewById<View>(R.id.tvClear) as TextView)
            eraserSize1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    selectedId = eraserSize1.id
                    dismiss()
                    AutoTrackerHelper.trackViewOnClick(v)
                }
            })

            eraserSize2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    selectedId = eraserSize2.id
                    dismiss()
                    AutoTrackerHelper.trackViewOnClick(v)
                }
            })

            eraserSize3.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    selectedId = eraserSize3.id
                    dismiss()
                    AutoTrackerHelper.trackViewOnClick(v)
                }
            })

            // Clear does not touch selectedId, so the dismiss that follows still reports the
            // current eraser size and the fixed color after onClear.
            eraserClear.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    clearListener?.onClear()
                    dismiss()
                    AutoTrackerHelper.trackViewOnClick(v)
                }
            })

            // Preselects 4, 8 or 12 to flEraserSize1 to flEraserSize3; any other value marks
            // nothing.
            when (selectedEraserSize) {
                4 -> {
                    eraserSize1.isSelected = true
                    selectedId = eraserSize1.id
                }
                8 -> {
                    eraserSize2.isSelected = true
                    selectedId = eraserSize2.id
                }
                12 -> {
                    eraserSize3.isSelected = true
                    selectedId = eraserSize3.id
                }
            }

            // Example: stored 8, tap flEraserSize3, so selectedEraserSize becomes 12, then
            // onSizeSwitch(12) and the fixed color are sent.
            setOnDismissListener(object : BasePopupWindow.OnDismissListener {
                override fun onDismiss() {
                    when (selectedId) {
                        eraserSize1.id -> selectedEraserSize = 4
                        eraserSize2.id -> selectedEraserSize = 8
                        eraserSize3.id -> selectedEraserSize = 12
                    }

                    // The size callback cannot tell an eraser size from a pen size; only the color
                    // call that follows differs.
                    sizeListener?.onSizeSwitch(selectedEraserSize)
                    // the eraser draws with a fixed color
                    colorListener?.onColorSwitch("#F7F5E9")
                    dismissListener?.onDismiss()
                }
            })
        }
    }


}
