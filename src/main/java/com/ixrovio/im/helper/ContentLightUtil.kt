/*
 * Turns a plain notice text into a SpannableString in which each configured highlight phrase is
 * drawn in the accent color and, when tapped, opens its jumpUrl through ARouter.
 * buildHighlightedText walks the highlight list, asks findMatchRange where each phrase sits, and
 * attaches one ClickableSpan per phrase it finds.
 */
package com.ixrovio.im.helper

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.im.R
import com.ixrovio.im.data.bean.SystemNoticeInfo
import com.mivomex.common.util.ResourceUtil
import java.util.regex.Pattern

object ContentLightUtil {

    /**
     * 构建带高亮的文本
     */
    fun buildHighlightedText(
        text: String?,
        highlights: List<SystemNoticeInfo.NotifyContent>?
    ): SpannableString? {
        // Null or empty text returns null rather than an empty span, so callers must handle null.
        if (TextUtils.isEmpty(text)) return null
        val spannable = SpannableString(text)
        highlights?.forEach { content ->
            // 将字符串转换为正则表达式
            val matchRange = findMatchRange(spannable.toString(), content.lightText)
            if (matchRange != null) {
                val start = matchRange[0]
                val end = matchRange[1]
                // 设置文本样式和点击事件
                spannable.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        ARouter.getInstance().build(content.jumpUrl).navigation()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        // The accent color replaces the default link color, and the underline that
                        // ClickableSpan normally draws is turned off.
                        ds.color = ResourceUtil.getColor(R.color.xxqui_colorAccent)
                        ds.isUnderlineText = false
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return spannable
    }

    /**
     * 忽略大小写
     */
    private fun findMatchRange(text: String, lightText: String): IntArray? {
        try {
            // quote makes the phrase match literally, so characters such as '.' or '(' are not
            // read as regex syntax; for text "Open VIP now" and phrase "vip" the range is [5, 8].
            val pattern = Pattern.compile(Pattern.quote(lightText), Pattern.CASE_INSENSITIVE)
            val matcher = pattern.matcher(text)
            return if (matcher.find())
                intArrayOf(matcher.start(), matcher.end())
            else null
        } catch (e: Exception) {
            // 正则错误
            return null
        }
    }

}
