/*
 * Shows a bottom-anchored dialog with no dim that loads a Doric script bundle and renders it in
 * doricPanel. The string passed to newInstance is stored in the fragment arguments, so it survives
 * recreation of the fragment. initView reads it back and hands it to the panel together with the
 * loaded script. Resume, pause and dismiss events are forwarded to the panel as activity lifecycle
 * calls.
 */
package com.ixrovio.live.liveroom.gamecontainer.rtplink

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import kotlinx.android.synthetic.main.live_dialog_rtp_invite.*
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

class RTPInviteDialog : ManagedDialogFragment() {

    companion object {
        /**
         * Key shared by newInstance and initView.
         */
        private const val dataKey = "doric_data"
        fun newInstance(data: String): RTPInviteDialog {
            return RTPInviteDialog().apply {
                arguments = (Bundle().apply {
                    putString(dataKey, data)
                })
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.live_dialog_rtp_invite

    override fun initView() {
        // data is null when no arguments were set; the default applies only when the key is
        // missing.
        val data = arguments?.getString(dataKey, "")
        DoricJSLoaderManager.a()
            .a("bundle://Live_VoiceNoticeBar")
            .a(object : AsyncResult.Callback<String> {
                override fun a(result: String) {
                    doricPanel?.b(result, "VoiceNoticeBar", data)

                    // The panel is resumed as soon as it gets the script, because the fragment's
                    // own onResume may already have run.
                    doricPanel?.onActivityResume()
                }

                override fun a(throwable: Throwable) {
                }

                override fun a() {
                }
            })
    }

    override fun onResume() {
        super.onResume()
        doricPanel?.onActivityResume()
    }

    override fun onPause() {
        super.onPause()
        doricPanel?.onActivityPause()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Panel teardown is tied to dismissal, not to onDestroyView.
        doricPanel?.onActivityDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getDimAmount(): Float = 0f
    override fun getGravity(): Int = Gravity.BOTTOM
    /**
     * Touches outside the dialog do not close it.
     */
    override fun cancelOnTouchOutside(): Boolean = false

}
