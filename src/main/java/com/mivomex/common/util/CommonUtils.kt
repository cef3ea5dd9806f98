/*
 * Shared helpers for formatting counts and decimals, reading loosely typed map values, copying
 * text to the clipboard with a toast, and starting or stopping animated drawables. The helpers
 * keep no state, and each stands alone. A caller can pair getStringValue with isTrueValue, because
 * a Boolean entry comes back as "1" or "0", and isTrueValue accepts "1".
 */
package com.mivomex.common.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils

import com.bumptech.glide.load.resource.gif.GifDrawable
import com.mivomex.common.R
import com.mivomex.common.toastview.ToastUtil
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.animation.webp.WebPDrawable

object CommonUtils {
    /**
     * 限制计数最大99
     */
    fun formatCount(count: Int): String {
        // For example, 100 becomes "99+", while 99, 0 and negative counts are printed as they are.
        return if (count > 99) "99+" else count.toString()
    }

    /**
     * 获取字符串
     */
    fun getStringValue(map: Map<String, Any?>?, key: String): String {
        var value = ""
        if (map != null && map.containsKey(key)) {
            map[key]?.let {
                // A Boolean maps to "1" or "0"; other types, such as Double or Float, give an
                // empty string.
                value = when (it) {
                    is String -> it
                    is Int -> it.toString()
                    is Long -> it.toString()
                    is Boolean -> if (it) "1" else "0"
                    else -> ""
                }
            }
        }
        return if (!TextUtils.isEmpty(value)) value else ""
    }

    fun isTrueValue(src: String): Boolean {
        // The match is exact and case-sensitive, so "TRUE" or "yes" is false.
        return (src == "1" || src == "true")
    }

    /**
     * 复制到剪贴板
     */
    fun copyToClipboard(activity: Activity, type: String, ctx: String?, toastText: String) {
        try {
            val cmb = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText(type, ctx))
            // An empty toastText falls back to the copy_success string resource.
            val text = if (TextUtils.isEmpty(toastText)) ResourceUtil.getString(R.string.copy_success) else toastText
            ToastUtil.show(text)
        } catch (e: Throwable) {
            ToastUtil.show("复制失败")
        }
    }

    /**
     * 去掉小数点之后不必要的0
     */
    fun trimDecimalZeros(value: Double?): String {
        val expr = value.toString()
        // Scientific forms such as "1.0E10", and texts with no dot, are returned unchanged.
        return if (expr.indexOf(".") > 0 && !expr.contains("E")) {
            // Trailing zeros are removed first, then a lone trailing dot: "3.0" becomes "3." and
            // then "3", while "2.5" stays.
            expr.replace("0+?$".toRegex(), "").replace("[.]$".toRegex(), "")
        } else expr
    }

    fun startAnimation(drawable: Drawable?) {
        // Glide's GifDrawable and the velvatra GifDrawable are distinct types and need separate
        // branches; any other drawable is ignored.
        if (drawable is GifDrawable) {
            drawable.start()
        } else if (drawable is com.velvatra.animation.gif.GifDrawable) {
            drawable.start()
        } else if (drawable is APNGDrawable) {
            drawable.start()
        } else if (drawable is WebPDrawable) {
            drawable.start()
        }
    }

    fun stopAnimation(drawable: Drawable?) {
        if (drawable is GifDrawable) {
            drawable.stop()
        } else if (drawable is com.velvatra.animation.gif.GifDrawable) {
            drawable.stop()
        } else if (drawable is APNGDrawable) {
            drawable.stop()
        } else if (drawable is WebPDrawable) {
            drawable.stop()
        }
    }
}
