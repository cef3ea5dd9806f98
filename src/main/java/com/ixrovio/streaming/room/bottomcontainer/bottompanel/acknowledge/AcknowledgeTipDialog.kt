/*
 * Shows a centred tip dialog that explains the placeholders used in automatic thanks barrages. The
 * base class takes its layout, width, dim amount, gravity and outside-touch behaviour from the
 * overrides. Once the view exists, initView styles the container and fills three text views: the
 * placeholder explanation, a sample template and the text that template produces. The close icon
 * and the confirm button both simply dismiss the dialog.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.view.Gravity
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixrovio.baselive.extension.easyBackground
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.streaming.R
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.lux.widget.button.LuxButton

/**
 * 主播开通自动弹幕：弹幕占位符说明弹窗
 */
class AcknowledgeTipDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.stm_dialog_acknowledge_tip
    }

    override fun getDialogWidth(): Int {
        return -1
    }

    override fun getDimAmount(): Float {
        return 0.4f
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    /**
     * Touching outside does nothing, so the close icon and the confirm button are the only ways to
     * close the dialog.
     */
    override fun cancelOnTouchOutside(): Boolean {
        return false
    }

    override fun initView() {
        // tvClose shows an icon-font glyph, so the icon font must be applied to it before it can
        // render.
        IconFontUtils.applyIconFont(requireView().findViewById(R.id.tvClose))

        requireView().findViewById<ConstraintLayout>(R.id.container)
                .easyBackground(16f, R.color.lux_c12)

        requireView().findViewById<TextView>(R.id.tvDesc).apply {
            // Each setForegroundColor follows the append it is meant to colour, so here only the
            // placeholder tokens are highlighted.
            text = SpanUtils()
                    .append("#用户昵称、#礼物数量、#礼物名称 ")
                    .setForegroundColor(ResourceUtil.getColor(R.color.lux_c42))
                    .append("会被替换为实际用户昵称、礼物数量、礼物名称。")
                    .create()
        }

        requireView().findViewById<TextView>(R.id.tvDescSample).apply {
            // The sample mixes plain words with highlighted placeholders. It mirrors the unstyled
            // result shown in tvDescShow.
            text = SpanUtils()
                    .append("例：感谢 ")
                    .append("#用户昵称 ").setForegroundColor(ResourceUtil.getColor(R.color.lux_c42))
                    .append("赠送的").append("#礼物数量 ").setForegroundColor(ResourceUtil.getColor(R.color.lux_c42))
                    .append("个 ")
                    .append("#礼物名称").setForegroundColor(ResourceUtil.getColor(R.color.lux_c42))
                    .create()
        }

        requireView().findViewById<TextView>(R.id.tvDescShow).apply {
            text = SpanUtils()
                    .append("对应展示为：感谢小明赠送的5个荧光棒")
                    .create()
        }

        // Neither close path saves or changes anything.
        requireView().findViewById<TextView>(R.id.tvClose).setOnClickListener { dismiss() }
        requireView().findViewById<LuxButton>(R.id.btnRoger).setOnClickListener { dismiss() }
    }
}
