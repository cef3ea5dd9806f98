package com.velvatra.lux.widget

import android.content.Context
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.LineHeightSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.lux.utils.LuxScreenUtil
import kotlin.math.roundToInt

open class LuxTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * 多行模式, 调整行高和leading
     */
    private var multiLine: Boolean = false
    /**
     * True only when the latest setLines or setMaxLines call flipped multiLine.
     */
    private var linesChanged: Boolean = false
    private var textSizeChanged: Boolean = false
    private var lineSpaceSpan: LuxInnerLineSpaceSpan? = null
    /**
     * Line height of the span held in lineSpaceSpan, before dp2px. setText compares it with the
     * new value to detect a size change.
     */
    private var spanHeight: Int = 0


    /**
     * 字号(px)除以画笔的屏幕密度
     */
    private val scaledTextSize: Float
        @JvmName("luxScaledTextSize")
        get() {
            AppMethodBeat.i(29758)
            // For example, 50px text at density 2 gives 25.
            val scaleTextSize = textSize / paint.density
            AppMethodBeat.o(29758)
            return scaleTextSize
        }

    init {
        AppMethodBeat.i(29769)
        includeFontPadding = false

        // CENTER_VERTICAL is added to the current gravity, so any horizontal
        // alignment from the XML is kept.
        gravity = gravity or Gravity.CENTER_VERTICAL

        var a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxLines), defStyleAttr, 0)
        // -1 marks the attribute as absent. Each array holds only the one requested attribute, at
        // index 0.
        val maxLines = a.getInt(0, -1)
        a.recycle()

        a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.lines), defStyleAttr, 0)
        val lines = a.getInt(0, -1)
        a.recycle()

        // With neither attribute given, the view is limited to one line and stays in single-line
        // mode.
        if (maxLines == -1 && lines == -1) {
            setLines(1)
        }
        AppMethodBeat.o(29769)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        AppMethodBeat.i(29759)
        // The single-line height ignores the parent's height spec entirely.
        if (!multiLine) {
            // 根据规范算出位移的title的高度
            val fixHeight = LuxScreenUtil.dp2px((MEASURE_LINE_HEIGHT_RATIO * scaledTextSize).roundToInt())
            val fixHeightMeasureSpec = MeasureSpec.makeMeasureSpec(fixHeight, MeasureSpec.EXACTLY)
            super.onMeasure(widthMeasureSpec, fixHeightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
        AppMethodBeat.o(29759)
    }

    override fun setTextSize(unit: Int, size: Float) {
        AppMethodBeat.i(29761)
        val old = textSize
        // Converts the requested size to px with the view's display metrics, so it can be compared
        // with textSize, which is also in px.
        val v = TypedValue.applyDimension(unit, size, this.resources.displayMetrics)
        textSizeChanged = old != v

        super.setTextSize(unit, size)

        // Setting non-empty text again lets setText rebuild the line-height span for the new size.
        if (textSizeChanged) {
            val text = text
            if (!TextUtils.isEmpty(text)) {
                setText(getText())
            }
        }
        AppMethodBeat.o(29761)
    }

    override fun setLines(lines: Int) {
        AppMethodBeat.i(29763)
        // True when this call switches between single-line mode (exactly 1) and multi-line mode
        // (any other count).
        linesChanged = multiLine != (lines != 1)
        multiLine = lines != 1
        // Zero goes through the maxLines property, that is setMaxLines, which turns 0 into
        // Integer.MAX_VALUE, so the line count has no limit.
        if (lines == 0) {
            maxLines = lines
        } else {
            super.setLines(lines)
        }
        if (linesChanged) {
            val text = text
            if (!TextUtils.isEmpty(text)) {
                setText(getText())
            }
        }
        AppMethodBeat.o(29763)
    }

    override fun setMaxLines(maxLines: Int) {
        AppMethodBeat.i(29765)
        linesChanged = multiLine != (maxLines != 1)
        multiLine = maxLines != 1
        // A value of 0 means no line limit here.
        super.setMaxLines(if (maxLines == 0) Integer.MAX_VALUE else maxLines)
        if (linesChanged) {
            val text = text
            if (!TextUtils.isEmpty(text)) {
                setText(getText())
            }
        }
        AppMethodBeat.o(29765)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        AppMethodBeat.i(29768)
        // Null or empty text bypasses span handling and leaves the cache untouched.
        if (text.isNullOrEmpty()) {
            super.setText(text, type)
            AppMethodBeat.o(29768)
            return
        }

        if (!multiLine) {
            // Only SpannedString input is checked for a span left over from multi-line mode; text
            // of any other type is set unchanged.
            if (text is SpannedString) {
                val spans = text.getSpans(0, text.length, LuxInnerLineSpaceSpan::class.java)
                if (spans != null && spans.isNotEmpty()) {
                    val spans2 = text.getSpans(0, text.length, LuxInnerLineSpaceSpan::class.java)
                    val builder = SpannableStringBuilder(text)
                    for (span in spans2) {
                        builder.removeSpan(span)
                    }
                    // Clearing the cache forces a fresh span if multi-line mode comes back.
                    lineSpaceSpan = null
                    super.setText(builder, type)
                } else {
                    super.setText(text, type)
                }
            } else {
                super.setText(text, type)
            }
        } else {

            // For example, scaledTextSize 14 gives 21, which dp2px then converts for the span.
            val expectHeight = (SPAN_LINE_HEIGHT_RATIO * scaledTextSize).roundToInt()

            // 命中缓存情况直接缓存
            if (text is SpannedString && expectHeight == spanHeight && lineSpaceSpan != null) {
                super.setText(text, type)
            } else {
                spanHeight = expectHeight
                lineSpaceSpan = LuxInnerLineSpaceSpan(LuxScreenUtil.dp2px(expectHeight))

                // 添加span的操作只允许执行一次
                val ssb = SpannableStringBuilder(text)
                // Removing old spans first keeps repeated setText calls from stacking several
                // height spans.
                val spans = ssb.getSpans(0, ssb.length, LuxInnerLineSpaceSpan::class.java)
                if (spans != null) {
                    for (span in spans) {
                        ssb.removeSpan(span)
                    }
                }

                // Covers the whole text, so every line gets the same height.
                ssb.setSpan(lineSpaceSpan, 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                super.setText(ssb, type)
            }
        }
        AppMethodBeat.o(29768)
    }

    /**
     * Forces each line it covers to a fixed height in px by rewriting the font metrics.
     */
    class LuxInnerLineSpaceSpan(private val height: Int) : LineHeightSpan {

        override fun chooseHeight(text: CharSequence, start: Int, end: Int, spanstartv: Int,
                                  lineHeight: Int, fm: Paint.FontMetricsInt) {
            AppMethodBeat.i(29756)
            val originHeight = fm.descent - fm.ascent
            // Guards against dividing by zero when the metrics are empty.
            if (originHeight <= 0) {
                AppMethodBeat.o(29756)
                return
            }
            // Scales bottom by the target height over the natural height, then sets top exactly
            // height above it, so ascent and descent always span height. For example, with ascent
            // -40, descent 10, bottom 12 and height 60: the ratio is 1.2, bottom becomes 14 and
            // top becomes -46.
            val ratio = height * 1.0f / originHeight
            fm.bottom = (fm.bottom * ratio).roundToInt()
            fm.descent = fm.bottom
            fm.top = fm.bottom - height
            fm.ascent = fm.top
            AppMethodBeat.o(29756)
        }
    }

    companion object {

        // 度量行高, 25sp -> 36dp
        const val MEASURE_LINE_HEIGHT_RATIO = 1.424f

        // 度量SpanLine高度, 25sp -> 38dp
        const val SPAN_LINE_HEIGHT_RATIO = 1.5f
    }
}
