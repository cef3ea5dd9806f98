/*
 * A dialog fragment with two buttons. The jump button notifies an optional listener and then
 * dismisses the dialog, while the cancel button only dismisses it. Callers build it through
 * newInstance and may assign listener before showing it. Both click handlers dismiss first and
 * then report the clicked view to AutoTrackerHelper.
 */
package com.ixrovio.streaming.dialog

import android.os.Bundle
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.helper.common.utils.HelperIconUtils
import com.ixrovio.streaming.R
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class NotificPermissionDialog : BaseDialogFragment() {
    /**
     * Read only when the jump button is tapped, so it can be set at any point before then; when it
     * is null, the jump button just closes the dialog.
     */
    var listener: ClickListener? = null

    interface ClickListener {
        fun onJumpClick()
    }

    override fun getLayoutId(): Int = R.layout.screen_dialog_notific_permiss

    override fun initViews() {
        AppMethodBeat.i(23850)
        HelperIconUtils.applyIconFont(requireView().findViewById(R.id.cancel))
        requireView().findViewById<TextView>(R.id.jumpBnt).setOnClickListener {
            AppMethodBeat.i(25085)
            listener?.onJumpClick()
            dismiss()
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(25085)
        }
        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            AppMethodBeat.i(22765)
            dismiss()
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(22765)
        }
        AppMethodBeat.o(23850)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(23854)
        super.onDestroyView()
        AppMethodBeat.o(23854)
    }

    companion object {
        fun newInstance(): NotificPermissionDialog {
            AppMethodBeat.i(25602)
            // The bundle stays empty; it only gives the fragment a non-null arguments object.
            val args = Bundle()
            val fragment = NotificPermissionDialog()
            fragment.arguments = args
            AppMethodBeat.o(25602)
            return fragment
        }
    }
}
