/*
 * Shows a dialog, laid out and animated by the two resource overrides, with the anchor's show
 * number and an upload button. Tapping the button first dismisses the dialog. It then calls
 * LogUploadUtil.upload with the current context and that number, and reports the click to the
 * tracker.
 */
package com.ixrovio.streaming.screen.dialog

import android.widget.Button
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.streaming.R
import com.ixrovio.streaming.screen.common.utils.LogUploadUtil
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class UploadLogDialog : BaseDialogFragment() {
    companion object {
        fun newInstance(): UploadLogDialog {
            AppMethodBeat.i(44173)
            val uploadLogDialog = UploadLogDialog()
            AppMethodBeat.o(44173)
            return uploadLogDialog
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.screen_dialog_upload_logs
    }

    override fun getThemeResId(): Int {
        return R.style.MenuCenterDialogAnimation
    }

    override fun initViews() {
        AppMethodBeat.i(44175)
        // The show number is read once here and captured by the click listener, so the upload uses
        // this value even if the repository changes later.
        val showNo = LiveRepository.getInstance().anchorShowNo
        requireView().findViewById<TextView>(R.id.userNo).text = "用户ID:$showNo"
        val uploadView = requireView().findViewById<Button>(R.id.upload)
        uploadView?.setOnClickListener { clickedView ->
            AppMethodBeat.i(44174)
            dismiss()
            // The context is read after dismiss(); if the fragment no longer has a context, the
            // let block is skipped and no upload happens.
            context?.let { context -> LogUploadUtil.upload(context, showNo) }
            AutoTrackerHelper.trackViewOnClick(clickedView)
            AppMethodBeat.o(44174)
        }
        AppMethodBeat.o(44175)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(44179)
        super.onDestroyView()
        AppMethodBeat.o(44179)
    }
}
