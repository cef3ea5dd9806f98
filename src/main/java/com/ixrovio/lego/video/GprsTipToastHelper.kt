/*
 * Shows a centered toast warning that video is playing over mobile data, optionally capped at a
 * number of displays. A single shared instance, created lazily under synchronization, holds the
 * display counter, so the cap applies across all callers until resetCount() sets it back to zero.
 * Each display inflates a fresh layout using the application context from EnvironmentService,
 * applies a warning icon font and a fixed message, and hands the view to ToastCompat.
 */
package com.ixrovio.lego.video

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.R
import com.ixrovio.lego.iconfont.IconFontUtils
import com.velvatra.environment.EnvironmentService
import com.velvatra.lux.widget.toast.ToastCompat

class GprsTipToastHelper {

    private var showCount = 0

    fun resetCount() {
        showCount = 0
    }

    val count: Int
        get() = showCount

    /**
     * 展示Toast
     *
     * @param maxCount 最大展示次数
     */
    fun show(maxCount: Int = 0) {
        AppMethodBeat.i(19790)
        // A cap of zero or below means unlimited and leaves the counter untouched; with show(2)
        // called three times, the first two calls show the toast and raise count to 2, and the
        // third does nothing.
        if (maxCount < 1) {
            // 展示次数不限制
            showToast()
        } else if (showCount < maxCount) {
            showCount++
            showToast()
        }
        AppMethodBeat.o(19790)
    }

    private fun showToast() {
        AppMethodBeat.i(19792)
        val toast = ToastCompat.makeText(context, "", Toast.LENGTH_SHORT)
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, since a toast view has no container to attach to.
        val toastView = layoutInflater.inflate(R.layout.lego_gprs_state_toast_common_layout, null)
        val tvTitle = toastView.findViewById<TextView>(R.id.tv_msg)

        val tvFont = toastView.findViewById<TextView>(R.id.icon_font)
        IconFontUtils.applyIconFontWithResId(tvFont, R.string.icon_gprs_warning)
        tvTitle.text = "正在使用流量播放"
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.view = toastView
        toast.show()
        AppMethodBeat.o(19792)
    }

    companion object {
        private val instanceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GprsTipToastHelper()
        }

        @JvmStatic
        val instance: GprsTipToastHelper
            get() {
                AppMethodBeat.i(19789)
                val gprsTipToastHelper = instanceLazy
                AppMethodBeat.o(19789)
                return gprsTipToastHelper
            }

        private val context: Context
            get() {
                AppMethodBeat.i(19793)
                val context = EnvironmentService.getInstance().context
                AppMethodBeat.o(19793)
                return context
            }

        init {
            AppMethodBeat.i(19794)
            AppMethodBeat.o(19794)
        }
    }
}
