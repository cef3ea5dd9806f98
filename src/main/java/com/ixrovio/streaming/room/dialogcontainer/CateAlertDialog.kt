/*
 * Shows a text message in a centred dialog three quarters of the screen wide, with one button that
 * closes it. The text travels in the arguments under the content key, set by newInstance or
 * setContent, and initView copies it into the text view.
 */
package com.ixrovio.streaming.room.dialogcontainer

import android.os.Bundle
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil

class CateAlertDialog : BaseDialogFragment() {
    companion object {
        fun newInstance(content: String): CateAlertDialog {
            AppMethodBeat.i(39453);
            val args = Bundle()
            args.putString("content", content)
            val fragment = CateAlertDialog()
            fragment.arguments = args
            AppMethodBeat.o(39453);
            return fragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.stm_dialog_cate
    }

    override fun getDialogWidth(): Int {
        AppMethodBeat.i(39455);
        // Integer division runs first: a 1080 px screen gives 1080/4*3 = 810, and a 1083 px screen
        // also gives 270*3 = 810.
        var screenWidth = ScreenUtil.getScreenWidth() / 4 * 3
        AppMethodBeat.o(39455);
        return screenWidth
    }


    override fun getAnimationStyle(): Int {
        return R.style.MenuCenterDialogAnimation
    }

    /**
     * Must be called before the dialog is shown. The content is kept in the arguments, as
     * newInstance does, so a recreated dialog still shows it.
     */
    fun setContent(content: String) {
        AppMethodBeat.i(39456);
        arguments = (arguments ?: Bundle()).apply { putString("content", content) }
        AppMethodBeat.o(39456);
    }

    override fun initView() {
        AppMethodBeat.i(39457);
        val tv_content = requireView().findViewById<TextView>(R.id.contentStr)
        // With no content in the arguments the text view gets null, which TextView shows as empty.
        tv_content.text = arguments?.getString("content")

        requireView().findViewById<TextView>(R.id.bntCancel).setOnClickListener {
            AppMethodBeat.i(39454);
            // The click is reported to AutoTrackerHelper only after dismissal is requested, with
            // the clicked view passed along.
            dismiss()
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(39454);
        }

        AppMethodBeat.o(39457);
    }

    override fun onDestroyView() {
        AppMethodBeat.i(39461);
        super.onDestroyView()
        AppMethodBeat.o(39461);
    }
}
