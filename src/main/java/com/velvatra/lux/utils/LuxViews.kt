package com.velvatra.lux.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DimenRes
import com.velvatra.lux.Lux

/** VISIBLE when true, GONE when false. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

private inline fun View.updateMargins(block: ViewGroup.MarginLayoutParams.() -> Unit) {
    val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    lp.block()
    layoutParams = lp
}

fun View.setTopMargin(margin: Int) = updateMargins { topMargin = margin }

fun View.setBottomMargin(margin: Int) = updateMargins { bottomMargin = margin }

fun View.setLeftMargin(margin: Int) = updateMargins { leftMargin = margin }

fun View.setRightMargin(margin: Int) = updateMargins { rightMargin = margin }

fun View.setStartMargin(margin: Int) = updateMargins { marginStart = margin }

fun View.setEndMargin(margin: Int) = updateMargins { marginEnd = margin }

fun View.setTopPadding(padding: Int) = setPadding(paddingLeft, padding, paddingRight, paddingBottom)

fun View.setBottomPadding(padding: Int) = setPadding(paddingLeft, paddingTop, paddingRight, padding)

/** The Lux text line spacing: 4dp between lines. */
fun TextView.applyLineSpacing() = setLineSpacing(LuxScreenUtil.dp2pxFloat(4f), 1f)

fun Boolean?.booleanOrDefault(default: Boolean): Boolean = this ?: default

fun Number.dp2pxFloat(): Float = LuxScreenUtil.dp2pxFloat(this)

@JvmName("dp2pxFloatOf")
fun dp2pxFloat(dp: Number): Float = LuxScreenUtil.dp2pxFloat(dp)

/** The dimension in pixels; 0 before Lux has an application. */
fun getDimension(@DimenRes resId: Int): Float = Lux.getApplication()?.resources?.getDimension(resId) ?: 0f

object LuxViews {
    /** The soft keyboard is taken as shown when the window's visible part leaves out more than a fifth of the root. */
    @JvmStatic
    fun isKeyboardVisible(activity: Activity): Boolean {
        val root = activity.window?.decorView ?: return false
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        val hidden = root.height - visible.bottom
        return root.height > 0 && hidden > root.height / 5
    }
}

fun dp2px(dp: Number): Int = LuxScreenUtil.dp2px(dp)

/** Shows the view when visible is true and then hands it to block; hides it (GONE) otherwise. */
inline fun <T : View> T.setVisible(visible: Boolean, block: (T) -> Unit) {
    setVisible(visible)
    if (visible) {
        block(this)
    }
}
