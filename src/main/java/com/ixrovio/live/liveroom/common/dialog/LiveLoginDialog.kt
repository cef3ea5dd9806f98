/*
 * Shows a fixed-width prompt asking the user to log in, with a login button and a close button.
 * initView fills the message with the currency name and wires both buttons. Each button dismisses
 * the dialog and reports the click to AutoTrackerHelper, and the login button first calls
 * AccountService refresh.
 */
package com.ixrovio.live.liveroom.common.dialog

import android.widget.ImageView
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.live.R
import com.velvatra.accountservice.AccountService
import com.velvatra.tracker.annotation.PageId
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil

@PageId(name = "f3d63e64-9ded-48c1-823d-5f0a8809f512")
class LiveLoginDialog : ManagedDialogFragment() {

    companion object {
        /**
         * Builds the dialog with no arguments; initView reads none.
         */
        fun newInstance(): LiveLoginDialog {
            AppMethodBeat.i(40321)
            val fragment = LiveLoginDialog()
            AppMethodBeat.o(40321)
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.live_dialog_login
    }

    override fun getDialogWidth(): Int {
        AppMethodBeat.i(40330)
        // 270dp converted to pixels for the current screen density.
        val width = ScreenUtil.dp2px(270f)
        AppMethodBeat.o(40330)
        return width
    }

    override fun getAnimationStyle(): Int {
        return R.style.LivePopupDialogAnimation
    }

    override fun initView() {
        AppMethodBeat.i(40331)
        // requireView throws IllegalStateException when the fragment has no view, so initView must
        // run after the layout is inflated.
        val title = requireView().findViewById<TextView>(R.id.tvContent)
        title.text = getString(R.string.live_doodle_to_login_text, CommonUtils.getCurrencyName())

        requireView().findViewById<TextView>(R.id.btnLogin).setOnClickListener {
            // Refresh runs before dismiss, and tracking runs last with the clicked view.
            AccountService.getInstance().refresh()
            dismiss()
            AutoTrackerHelper.trackViewSelected(it)
        }

        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            dismiss()
            AutoTrackerHelper.trackViewSelected(it)
        }
        AppMethodBeat.o(40331)
    }


    override fun onDestroyView() {
        AppMethodBeat.i(40337)
        super.onDestroyView()
        AppMethodBeat.o(40337)
    }
}
