/*
 * Inflates the push status bar and shows it only when the live type is video. Callers pass rates
 * through setRate, which writes the formatted display rate into the panel and then styles the
 * text, arrow icon and panel background by a level from 1 to 3. The level comes from the ratio of
 * the live bitrate to the default rate of the quality config, checked against the stabilize
 * thresholds, and level 1 also gets the alert background.
 */
package com.ixrovio.streaming.room.popupcontainer.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.streaming.R
import com.ixrovio.streaming.StreamingModule
import java.text.DecimalFormat

/**
 * 推流时的状态栏
 * 码率是可以调整的，所以有不同的显示效果
 */
class PushStateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var ratePanel: LinearLayout? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.stm_view_push_state, this, true)
        initView()
    }

    // 处理码率显示为3.00的格式
    private fun formatBitrate(f: Float): String {
        // For example 3f gives "3.00" and 0.456f gives "0.46", and at least one integer digit is
        // kept.
        val decimalFormat = DecimalFormat("##0.00")
        return decimalFormat.format(f)
    }

    // 通过当前推流码率得出不同的等级
    private fun getLevelForBitrate(currentBitrate: Float, configId: Int): Int {
        // The configured rate is divided by 1000, so the fallback "1200" becomes 1.2.
        val defaultBitrate = (StreamingModule.getQualityChoice(configId)?.rate ?: "1200").toFloat() / 1000
        // The first config whose encoderRate/100 exceeds the ratio wins, so list order matters,
        // and with no match or no list the level is 3. For example, a rate of 0.6 against 1.2
        // gives 0.5, so a config with encoderRate 60 (0.6) would match.
        return StreamingModule.stabilizeConfigs?.firstOrNull { stabilizeConfigs ->
            (currentBitrate / defaultBitrate) < ((stabilizeConfigs?.encoderRate
                ?: 0) / 100f)
        }?.level ?: 3
    }

    /**
     * 更新样式
     * @param rateText 显示码率的文字
     */
    private fun updateRateStyle(rateText: TextView?, level: Int,
                                rateImg: ImageView? = null, rateContainer: LinearLayout? = null) {
        when (level) {
            1 -> {
                rateText?.setTextColor(Color.parseColor("#FFFF5071"))
                rateImg?.setBackgroundResource(R.drawable.stm_speed_arrow_red)
            }
            2 -> {
                rateText?.setTextColor(Color.parseColor("#FFFFC140"))
                rateImg?.setBackgroundResource(R.drawable.stm_speed_arrow_yellow)
            }
            3 -> {
                rateText?.setTextColor(Color.WHITE)
                rateImg?.setBackgroundResource(R.drawable.stm_speed_arrow_white)
            }
        }
        // 等级为1时显示警告背景
        val background: View? = rateContainer ?: rateText
        if (level == 1) {
            background?.setBackgroundResource(R.drawable.stm_bg_speed_show_alert)
        } else {
            background?.setBackgroundResource(R.drawable.stm_bg_speed_show)
        }
    }

    /**
     * 得出码率文案旁边的小图标背景
     * @param rate 实时动态码率，用于计算等级
     * @param showRate 显示的码率
     * @param changeBitrate 开启时根据码率显示不同等级
     */
    fun setRate(rate: Float, showRate: Float, changeBitrate: Boolean = false, configId: Int) {
        val tvRate = ratePanel?.findViewById<TextView>(R.id.rateTex)
        tvRate?.text = formatBitrate(showRate) + "Mbps"
        val ivRate = ratePanel?.findViewById<ImageView>(R.id.rateImg)
        // With changeBitrate off, the white level 3 style is used whatever rate is.
        if (changeBitrate) {
            updateRateStyle(tvRate, getLevelForBitrate(rate, configId), ivRate, ratePanel)
        } else {
            updateRateStyle(tvRate, 3, ivRate, ratePanel)
        }
    }

    private fun initView() {
        visibility = if (LiveRepository.instance.getLiveTypeEnum().isVideo) VISIBLE else GONE
        ratePanel = findViewById(R.id.ratePanel)
    }
}
