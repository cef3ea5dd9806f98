/*
 * Shows a centered toast warning that playback is using mobile data. The toast is built from an
 * inflated custom layout holding an icon-font warning glyph and a fixed message string. One shared
 * instance is created lazily under synchronization and is reached through instance. It keeps a
 * counter so callers can cap how often the warning appears, and resetCount lifts that cap again.
 */
package com.ixrovio.live.player.common

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.player.R
import com.velvatra.environment.EnvironmentService
import com.velvatra.lux.widget.toast.ToastCompat

class GprsTipToastHelper {

    /**
     * Only show calls with a positive maxCount raise this count; uncapped calls leave it
     * unchanged.
     */
    var count = 0
        private set

    fun resetCount() {
        count = 0
    }

    // maxCount < 1 时不限次数, 否则最多提示 maxCount 次
    fun show(maxCount: Int = 0) {
        AppMethodBeat.i(8645)
        // For example, with maxCount 2 the first two calls show the toast and leave count at 2,
        // and the third does nothing until resetCount.
        if (maxCount < 1) {
            showToast()
        } else if (count < maxCount) {
            count++
            showToast()
        }
                AppMethodBeat.o(8645)
    }

    private fun showToast() {
        AppMethodBeat.i(8647)
        // The empty text is never seen, because the inflated layout set below as the toast's view
        // carries the message.
        val currentToast = ToastCompat.makeText(appContext, "", Toast.LENGTH_SHORT)
        val inflate = (appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.xxq_player_gprs_toast_common_layout, null)

        val tv = inflate.findViewById<TextView>(R.id.tv_msg)
        IconFontUtils.applyIconFontWithResId(inflate.findViewById(R.id.icon_font), R.string.live_icon_gprs_warning)
        tv.setText(R.string.live_boardcast_with_gprs_mode)
        currentToast.setGravity(Gravity.CENTER, 0, 0)
        currentToast.setView(inflate)
        currentToast.show()
        AppMethodBeat.o(8647)
    }

    /**
     * The context is fetched from the environment service on each use rather than stored in a
     * field.
     */
    private val appContext: Context get() {
        AppMethodBeat.i(8648)
        val result = EnvironmentService.getInstance().context
        AppMethodBeat.o(8648)
        return result
    }

    companion object {

        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GprsTipToastHelper() }

        @JvmStatic
        val instance: GprsTipToastHelper get() {
            AppMethodBeat.i(8644)
            val result = lazyInstance.value
            AppMethodBeat.o(8644)
            return result
        }
    }
}
