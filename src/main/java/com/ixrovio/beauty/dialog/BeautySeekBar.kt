/*
 * A compound view that inflates a layout holding a value label, a disabled marker seek bar and an
 * interactive seek bar. Each progress change on the interactive bar moves the label above the
 * thumb and reports to an optional callback with false. Releasing the thumb reports true with the
 * final progress and records a tracking event. The public methods look up their child views by id
 * on every call.
 */
package com.ixrovio.beauty.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.beauty.R
import com.ixrovio.lego.iconfont.DinFontUtils
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ResourceUtils
import com.velvatra.util.base.ScreenUtil

class BeautySeekBar : LinearLayout {

    /**
     * The callback receives (finished, progress). It gets false for each change and true once when
     * the user lifts the thumb. While it is null, nobody is notified.
     */
    private var listener: ((Boolean, Int) -> Unit)?

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        AppMethodBeat.i(23230)
        listener = null
        initView(context)
        AppMethodBeat.o(23230)
    }

    private fun initView(context: Context) {
        AppMethodBeat.i(23223)
        LayoutInflater.from(context).inflate(R.layout.beauty_seekbar, this, true)
        val tvSpeed = findViewById<TextView>(R.id.tvSpeed)
        DinFontUtils.applyAlternateTypeface(tvSpeed)

        val lastPoint : AppCompatSeekBar = findViewById(R.id.lastPoint)
        // The second bar only marks a position and cannot be dragged, while setLastPoint still
        // moves it.
        lastPoint.isEnabled = false

        findViewById<AppCompatSeekBar>(R.id.sbBlurLevel).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                AppMethodBeat.i(23217)
                // The label has no width before its first layout, so position it afterwards
                if (findViewById<TextView>(R.id.tvSpeed).width == 0) {
                    findViewById<TextView>(R.id.tvSpeed).post(object : Runnable {
                        override fun run() {
                            AppMethodBeat.i(23215)
                            updateLabel(progress)
                            AppMethodBeat.o(23215)
                        }
                    })
                } else {
                    updateLabel(progress)
                }

                if (listener != null) {
                    // fromUser is ignored, so a setProgress call from code also lands here with
                    // false whenever the value actually changes.
                    listener?.invoke(false, progress)
                }
                AppMethodBeat.o(23217)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                AppMethodBeat.i(23219)
                AppMethodBeat.o(23219)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                AppMethodBeat.i(23220)
                if (listener != null) {
                    // Reads the bar's current progress instead of keeping its own copy.
                    listener?.invoke(true, getProgress())
                }
                AutoTrackerHelper.trackViewSelected(seekBar)
                AppMethodBeat.o(23220)
            }
        })
        AppMethodBeat.o(23223)
    }

    private fun updateLabel(progress: Int) {
        AppMethodBeat.i(23224)
        findViewById<TextView>(R.id.tvSpeed).text = progress.toString()
        val labelWidth = findViewById<TextView>(R.id.tvSpeed).width
        val thumb = findViewById<AppCompatSeekBar>(R.id.sbBlurLevel).thumb
        // Thumb bounds are relative to the bar, so the bar's own x is added to place the label in
        // this layout. For example, thumb left 100, thumb width 40, label width 20 and bar x 16
        // give 126, minus 10 dp converted to pixels.
        val r = thumb.bounds
        // Center the value label above the thumb
        findViewById<TextView>(R.id.tvSpeed).setX(r.left + (thumb.intrinsicWidth - labelWidth) / 2f + findViewById<AppCompatSeekBar>(R.id.sbBlurLevel).x - ScreenUtil.dpToPx(10f))
        AppMethodBeat.o(23224)
    }

    fun getProgress(): Int {
        AppMethodBeat.i(23226)
        val progress = findViewById<AppCompatSeekBar>(R.id.sbBlurLevel).progress
        AppMethodBeat.o(23226)
        return progress
    }

    fun setProgress(progress: Int) {
        AppMethodBeat.i(23227)
        findViewById<AppCompatSeekBar>(R.id.sbBlurLevel).progress = progress
        AppMethodBeat.o(23227)
    }

    fun setEnable(enable : Boolean) {
        AppMethodBeat.i(23228)
        findViewById<AppCompatSeekBar>(R.id.sbBlurLevel).isEnabled = enable
        // Both enabling and disabling install the same thumb drawable.
        findViewById<AppCompatSeekBar>(R.id.sbBlurLevel).thumb =  ResourceUtils.getDrawable(R.drawable.beauty_seekbar_point)
        AppMethodBeat.o(23228)
    }

    fun setLastPoint(progress: Int) {
        AppMethodBeat.i(23229)
        // Moves only the marker bar, so the interactive bar's progress and the callback are
        // untouched.
        findViewById<AppCompatSeekBar>(R.id.lastPoint).progress = progress
        AppMethodBeat.o(23229)
    }

    fun setBeautySeekBarListener(listener: ((Boolean, Int) -> Unit)?) {
        this.listener = listener
    }
}
