/*
 * A confirmation dialog that reports a positive answer through a callback. Only the sure button
 * invokes it, passing true; the close and cancel buttons just dismiss. newInstance stores the
 * callback and onDismiss clears it, so the fragment drops it once the dialog closes. Touching
 * outside does not dismiss the dialog, and its height is four fifths of the screen height.
 */
package com.ixrovio.streaming.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.streaming.R
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class PlayNaturalHintDialog : BaseDialogFragment() {

    /**
     * Nothing here invokes it with false; when it is null, the sure button only dismisses.
     */
    private var callback: ((Boolean) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.screen_dialog_play_natural_hint
    }

    override fun getThemeResId(): Int {
        return R.style.MenuCenterDialogAnimation
    }

    override fun getDialogHeight(): Int {
        AppMethodBeat.i(25287)
        // Integer division happens first: a 2340px screen gives 2340 / 5 = 468, then 468 * 4 =
        // 1872.
        val height = LuxScreenUtil.getScreenHeight(context) / 5 * 4
        AppMethodBeat.o(25287)
        return height
    }

    override fun initViews() {
        AppMethodBeat.i(25288)
        IconFontUtils.applyIconFont(requireView().findViewById(R.id.txvClose))
        requireView().findViewById<TextView>(R.id.txvClose).setOnClickListener {
            AppMethodBeat.i(22639)
            dismiss()
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(22639)
        }
        requireView().findViewById<LuxButton>(R.id.btnCancel).setOnClickListener {
            AppMethodBeat.i(24472)
            dismiss()
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(24472)
        }
        requireView().findViewById<LuxButton>(R.id.btnSure).setOnClickListener {
            AppMethodBeat.i(25156)
            // Invoked before dismiss, while the field still holds the callback that onDismiss
            // later nulls.
            callback?.invoke(true)
            dismiss()
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(25156)
        }
        AppMethodBeat.o(25288)
    }

    override fun cancelOnTouchOutside(): Boolean {
        return false
    }

    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(25289)
        super.onDismiss(dialog)
        // Dropping the lambda releases whatever the caller captured in it once the dialog closes.
        callback = null
        AppMethodBeat.o(25289)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(25298)
        super.onDestroyView()
        AppMethodBeat.o(25298)
    }

    companion object {
        fun newInstance(callback: ((Boolean) -> Unit)?): PlayNaturalHintDialog {
            AppMethodBeat.i(23895)
            val args = Bundle()
            val fragment = PlayNaturalHintDialog()
            fragment.arguments = args
            // The callback lives only in this field and is not put into the arguments bundle.
            fragment.callback = callback
            AppMethodBeat.o(23895)
            return fragment
        }
    }
}
