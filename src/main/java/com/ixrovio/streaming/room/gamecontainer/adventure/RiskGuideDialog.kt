/*
 * Shows a guide dialog with a remote image and two close controls; initView sets the window
 * height, applies the icon font to btnClose, wires both buttons and starts the image load.
 */
package com.ixrovio.streaming.room.gamecontainer.adventure

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.streaming.R
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import kotlinx.android.synthetic.main.stm_dialog_risk_guide.*

class RiskGuideDialog : BaseDialogFragment() {

    companion object {
        fun newInstance() :RiskGuideDialog{
            AppMethodBeat.i(39532);
            val dialog = RiskGuideDialog()
            AppMethodBeat.o(39532);
            return dialog
        }
    }
    override fun getLayoutId() = R.layout.stm_dialog_risk_guide

    // Height handed to the base dialog: 292dp converted to pixels for the current screen.
    override fun getDialogHeight(): Int {
        AppMethodBeat.i(39535);
        val height = LuxScreenUtil.dp2px(292.0f)
        AppMethodBeat.o(39535);
        return height
    }

    override fun getAnimationStyle(): Int {
        return R.style.LivePopupDialogAnimation
    }

    override fun initView() {
        AppMethodBeat.i(39536);
        // The window attributes get 357dp, separate from the 292dp above. Nothing happens if the dialog
        // or its window is null.
        dialog?.window?.attributes?.apply {
            height = LuxScreenUtil.dp2px(357.0f)
        }
        // The icon font is applied only to btnClose; btnClose2 is left as laid out.
        IconFontUtils.applyIconFont(btnClose)
        // Both close buttons behave alike: they dismiss first, then report the clicked view to
        // AutoTrackerHelper.
        btnClose.setOnClickListener {
            AppMethodBeat.i(39533);
            dismiss()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(39533);
        }
        btnClose2.setOnClickListener {
            AppMethodBeat.i(39534);
            dismiss()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(39534);
        }
        // Fixed image address, requested on every call to initView.
        ivContent.loadUrl("https://images.example/config/2552f75db2c24170ac28c35edbb9d25a.png")
        AppMethodBeat.o(39536);
    }
}
