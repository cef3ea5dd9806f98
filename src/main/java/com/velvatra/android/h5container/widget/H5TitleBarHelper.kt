package com.velvatra.android.h5container.widget

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.velvatra.android.h5container.core.H5Context

/**
 * The nav-bar types a page asks for: "default" puts the page below the title bar; "pure" and "hide"
 * let the page fill the screen under a transparent (or hidden) bar.
 */
object H5TitleBarHelper {

    @JvmStatic
    fun applyNavbarType(h5Context: H5Context?, type: String?) {
        val titleBar = h5Context?.titleBar ?: return
        val content = h5Context.viewPage?.stateView ?: return
        val overlay = TextUtils.equals(type, "pure") || TextUtils.equals(type, "hide")
        titleBar.setBackgroundColor(if (overlay) Color.TRANSPARENT else Color.WHITE)
        titleBar.post {
            content.setPadding(content.paddingLeft, if (overlay) 0 else titleBar.height, content.paddingRight, content.paddingBottom)
        }
    }

    @JvmStatic
    fun setTitleBarVisible(h5Context: H5Context?, visible: Boolean) {
        h5Context?.titleBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The bar's white background at the opacity (0 transparent … 1 opaque). */
    @JvmStatic
    fun setTitleBarAlpha(activity: Activity?, titleBar: H5TitleBar?, alpha: Float?) {
        val value = ((alpha ?: 1f).coerceIn(0f, 1f) * 255).toInt()
        titleBar?.setBackgroundColor(Color.argb(value, 255, 255, 255))
    }
}
