/*
 * Shows a noble experience card in a dialog and lets the user act on it or close it. The card
 * travels in the fragment arguments, so the dialog should be built through newInstance. initViews
 * fills the image, name, note and button text only when a card is present. The close icon
 * dismisses; the action button routes to the card's scheme and then dismisses. Both buttons report
 * the click to the tracker.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.view

import android.os.Bundle
import android.widget.TextView
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.NobleExperienceCardInfo
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.mivomex.common.view.BaseDialogFragment
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class NobleReasonDialog : BaseDialogFragment() {
    companion object {
        private const val KEY_EXPERIENCE = "experience_key"


        fun newInstance(info: NobleExperienceCardInfo): NobleReasonDialog {
            val arg = Bundle()
            arg.putParcelable(KEY_EXPERIENCE, info)
            val dialog = NobleReasonDialog()
            dialog.arguments = arg
            return dialog
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.live_dialog_noble_reason
    }

    override fun initViews() {
        // Null when the dialog was not created through newInstance; then the text views are left
        // as the layout set them.
        val card: NobleExperienceCardInfo? = arguments?.getParcelable(KEY_EXPERIENCE)
        IconFontUtils.applyIconFont(requireView().findViewById(R.id.tvCloseNoble) as TextView)
        card?.let { experience ->
            (requireView().findViewById(R.id.ivNobleExperience) as YppImageView).loadUrl(experience.pic)
            (requireView().findViewById(R.id.tvNobleName) as TextView).text = experience.name
            (requireView().findViewById(R.id.tvNote) as TextView).text = experience.note
            (requireView().findViewById(R.id.btnNoble) as LuxButton).text = experience.buttonText
        }
        (requireView().findViewById(R.id.tvCloseNoble) as TextView).setOnClickListener { v ->
            dismiss()
            AutoTrackerHelper.trackViewSelected(v)
        }
        (requireView().findViewById(R.id.btnNoble) as LuxButton).setOnClickListener { v ->
            RouterUtils.navigate(card?.scheme)
            // Routing runs first, while the fragment is still attached.
            dismiss()
            AutoTrackerHelper.trackViewSelected(v)
        }
    }

    override fun getDialogWidth(): Int {
        // Fixed width of 292 dp, converted to pixels for the current screen.
        return LuxScreenUtil.dp2px(292f)
    }
}
