/*
 * Wraps the given text in a SpannableString and attaches styling spans to ranges of it. Each
 * styling method ends in addSpan(start, end, span), which uses SPAN_EXCLUSIVE_EXCLUSIVE. The
 * overloads that omit end run to spannable.length, and those that also omit start begin at 0. The
 * text is fixed at construction, and getSpannable exposes the same object the spans are added to.
 */
package com.velvatra.lux.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import com.velvatra.lux.Lux

class LuxSpanBuilder(text: CharSequence?) {

    /**
     * Null text becomes an empty string, so the whole-text overloads get the range 0 to 0.
     */
    private val spannable: SpannableString = SpannableString(text ?: "")


    /**
     * 设置显示文字的颜色
     * @param start start
     * @param end   end
     * @param color color
     **/
    fun foregroundColor(start: Int, end: Int, @ColorInt color: Int): LuxSpanBuilder {
        return addSpan(start, end, ForegroundColorSpan(color))
    }

    fun foregroundColor(start: Int, @ColorInt color: Int): LuxSpanBuilder {
        return foregroundColor(start, spannable.length, color)
    }

    fun foregroundColor(@ColorInt color: Int): LuxSpanBuilder {
        return foregroundColor(0, spannable.length, color)
    }


    /**
     * 设置字体的外观
     * @param start           start
     * @param end             end
     * @param resourceId      外观的资源id
     * @param supportTextSize 外观中颜色列表的索引，-1 表示不指定
     * */
    fun textAppearance(start: Int, end: Int, @StyleRes resourceId: Int, supportTextSize: Int = -1): LuxSpanBuilder {
        // The context comes from Lux.getApplication(). The shorter overloads leave the last
        // argument at -1.
        return addSpan(start, end, TextAppearanceSpan(Lux.getApplication(), resourceId, supportTextSize))
    }

    fun textAppearance(start: Int, @StyleRes resourceId: Int): LuxSpanBuilder {
        return textAppearance(start, spannable.length, resourceId)
    }

    fun textAppearance(@StyleRes resourceId: Int): LuxSpanBuilder {
        return textAppearance(0, spannable.length, resourceId)
    }


    /**
     * 应用样式
     * @param start start
     * @param end   end
     * @param style style
     * */
    fun applyStyle(start: Int, end: Int, style: Int): LuxSpanBuilder {
        // style is handed to StyleSpan unchanged, so it should be a Typeface style such as
        // Typeface.BOLD.
        return addSpan(start, end, StyleSpan(style))
    }

    fun applyStyle(start: Int, style: Int): LuxSpanBuilder {
        return applyStyle(start, spannable.length, style)
    }

    fun applyStyle(style: Int): LuxSpanBuilder {
        return applyStyle(0, spannable.length, style)
    }

    /**
     * 添加点击事件
     * @param start    start
     * @param end      end
     * @param listener 事件 listener
     * @param color    点击状态下的显示色
     * */
    fun addClickable(start: Int, end: Int, listener: View.OnClickListener?, @ColorInt color: Int): LuxSpanBuilder {
        // The listener may be null and is passed through as is, together with the color.
        val mClickableSpan = LuxClickableTextSpan(listener, color)
        return addSpan(start, end, mClickableSpan)
    }

    fun addClickable(start: Int, listener: View.OnClickListener?, @ColorInt color: Int): LuxSpanBuilder {
        return addClickable(start, spannable.length, listener, color)
    }

    fun addClickable(listener: View.OnClickListener?, @ColorInt color: Int): LuxSpanBuilder {
        return addClickable(0, spannable.length, listener, color)
    }

    /**
     * 添加自定义的 span
     * */
    fun addSpan(start: Int, end: Int, span: Any): LuxSpanBuilder {
        // start and end are not checked here. setSpan throws IndexOutOfBoundsException when end is
        // before start or either one lies outside 0..length. Example: for "Hello", addSpan(1,
        // span) covers 1..5, which is "ello".
        spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun addSpan(start: Int, span: Any): LuxSpanBuilder {
        return addSpan(start, spannable.length, span)
    }


    fun addSpan(span: Any): LuxSpanBuilder {
        return addSpan(0, spannable.length, span)
    }

    /**
     * This returns the live instance rather than a snapshot, so spans added later through the
     * builder also appear in an object fetched earlier.
     */
    fun getSpannable() = spannable

}
