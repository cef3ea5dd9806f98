/*
 * Shows a centered, full-width dialog that explains the smile reward, built from a TipsInfo
 * carried in the arguments Bundle. Create it with newInstance, because initView reads the TipsInfo
 * back under TIP_INFO_KEY; without it, the image, title and set button get no content. The close
 * button only dismisses. The set button navigates to the tip's link and then dismisses. Both
 * report the click to AutoTrackerHelper.
 */
package com.ixrovio.streaming.room.giftcontainer.smilereward

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.easyBackground
import com.ixrovio.baselive.im.msg.AnchorReceiverSmileRewardMessage
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.streaming.R
import com.mivomex.common.view.BaseDialogFragment
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class SmileRewardTipDialog : BaseDialogFragment() {

    companion object {

        /**
         * newInstance writes the parcelable under this key, and initView reads it back under the
         * same key.
         */
        private const val TIP_INFO_KEY = "tipInfo"

        fun newInstance(tipsInfo: AnchorReceiverSmileRewardMessage.TipsInfo): SmileRewardTipDialog {
            AppMethodBeat.i(41823)
            val fragment = SmileRewardTipDialog();
            val argument = Bundle()
            argument.putParcelable(TIP_INFO_KEY, tipsInfo)
            fragment.arguments = argument
            AppMethodBeat.o(41823)
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.stm_dialog_smile_reward

    override fun initView() {
        AppMethodBeat.i(41826)
        val containerView = requireView().findViewById<ConstraintLayout>(R.id.containerView)
        containerView.easyBackground(16f, R.color.lux_c12)
        IconFontUtils.applyIconFont(requireView().findViewById(R.id.tvClose))
        requireView().findViewById<TextView>(R.id.tvClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppMethodBeat.i(41825)
                dismiss()
                AutoTrackerHelper.trackViewSelected(v);
                AppMethodBeat.o(41825)
            }
        })
        val bundle = arguments
        // If the arguments or the parcelable are missing, this whole block is skipped, leaving the
        // image, the title and the set button's listener unset, while close still works.
        bundle?.getParcelable<AnchorReceiverSmileRewardMessage.TipsInfo>(TIP_INFO_KEY)?.let {
            requireView().findViewById<YppImageView>(R.id.ivSmileTip).loadUrl(it.explainImgUrl)
            requireView().findViewById<TextView>(R.id.tvTitle).apply {
                text = it.title
            }
            requireView().findViewById<LuxButton>(R.id.btnSet).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    AppMethodBeat.i(41824)
                    // The listener captures the TipsInfo read when the view was built, so later
                    // argument changes don't alter the link used.
                    RouterUtils.navigate(it.link)
                    dismiss()
                    AutoTrackerHelper.trackViewSelected(v)
                    AppMethodBeat.o(41824)
                }
            })
        }
        AppMethodBeat.o(41826)
    }

    override fun getGravity(): Int = Gravity.CENTER

    override fun getDialogWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * A dim of 0.4f darkens the content behind the dialog to 40% on Android's 0 to 1 scale.
     */
    override fun getDimAmount(): Float = 0.4f

    override fun onDestroyView() {
        AppMethodBeat.i(41830)
        // Only delegates to the superclass, between the method-trace markers.
        super.onDestroyView()
        AppMethodBeat.o(41830)
    }
}
