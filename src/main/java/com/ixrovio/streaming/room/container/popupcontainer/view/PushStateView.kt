/*
 * Shows the current push bitrate in Mbps on an inflated rate panel and colours it by a quality
 * level. updateRate always prints curBitrate. When tip is set, it gets a level from the bitrate
 * argument through resolveLevel; otherwise it uses level 3. applyStyle then turns that level into
 * a text colour, an arrow drawable and a panel background.
 */
package com.ixrovio.streaming.room.container.popupcontainer.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.data.ScreenQualityRepository

import java.text.DecimalFormat

class PushStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var ratePanel: LinearLayout? = null

    init {
        AppMethodBeat.i(23411)
        LayoutInflater.from(context).inflate(R.layout.screen_view_push_state, this, true)
        bindViews()
        AppMethodBeat.o(23411)
    }

    private fun formatRate(rate: Float): String {
        AppMethodBeat.i(23404)
        // The pattern keeps two decimals and at least one integer digit, so 3.456f becomes "3.46"
        // and 0.5f becomes "0.50".
        val rets = DecimalFormat("##0.00").format(rate)
        AppMethodBeat.o(23404)
        return rets
    }

    private fun resolveLevel(curBitrate: Float): Int {
        AppMethodBeat.i(23405)
        val rate = ScreenQualityRepository.instance.savedScreenQuality.rate ?: "1200"
        // The saved rate string is read as kbps, so the default "1200" gives rs = 1.2.
        val rs = rate.toFloat() / 1000f
        val level = ScreenQualityRepository.instance.stabilizeConfigs?.let { configs ->
            configs.firstOrNull {
                curBitrate / rs < (it?.encoderRate
                    ?: 0) / 100f
            }?.level
                ?: 3
        } ?: 3
        AppMethodBeat.o(23405)
        return level
    }

    private fun applyStyle(view: TextView?, level: Int, imgView: ImageView? = null, panel: LinearLayout? = null) {
        AppMethodBeat.i(23406)
        // Levels outside 1..3 leave colour and arrow unchanged, but still fall through to the
        // normal background below.
        when (level) {
            1 -> {
                view?.setTextColor(Color.parseColor("#FFFF5071"))
                imgView?.setBackgroundResource(R.drawable.screen_speed_arrow_red)
            }
            2 -> {
                view?.setTextColor(Color.parseColor("#FFFFC140"))
                imgView?.setBackgroundResource(R.drawable.screen_speed_arrow_yellow)
            }
            3 -> {
                view?.setTextColor(Color.WHITE)
                imgView?.setBackgroundResource(R.drawable.screen_speed_arrow_white)
            }
        }
        // The background goes on the panel when one is passed, and on the text view otherwise.
        val target = panel ?: view
        if (level == 1) {
            target?.setBackgroundResource(R.drawable.screen_bg_speed_show_alert)
        } else {
            target?.setBackgroundResource(R.drawable.screen_bg_speed_show)
        }
        AppMethodBeat.o(23406)
    }

    fun updateRate(bitrate: Float, curBitrate: Float, tip: Boolean = false) {
        AppMethodBeat.i(23408)
        val rateTex = ratePanel?.findViewById<TextView>(R.id.rateTex)
        rateTex?.text = formatRate(curBitrate) + "Mbps"
        val rateImg = ratePanel?.findViewById<ImageView>(R.id.rateImg)
        if (tip) {
            applyStyle(rateTex, resolveLevel(bitrate), rateImg, ratePanel)
        } else {
            // Without tip, the display is always the neutral white style.
            applyStyle(rateTex, 3, rateImg, ratePanel)
        }
        AppMethodBeat.o(23408)
    }

    private fun bindViews() {
        AppMethodBeat.i(23410)
        ratePanel = findViewById(R.id.ratePanel)
        AppMethodBeat.o(23410)
    }
}
