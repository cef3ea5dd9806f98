/*
 * Shows a centered warning dialog whose buttons depend on whether FloatWindowHelper reports the
 * overlay permission as missing. When it is missing, confirming notifies clickListener and then
 * closes the dialog. Otherwise the cancel button is hidden and confirming just closes the dialog.
 */
package com.ixrovio.streaming.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ixrovio.streaming.R
import com.ixrovio.streaming.view.FloatWindowHelper
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.button.LuxButton

class WarnCommHostDialog : BaseDialogFragment() {

    var clickListener: OnBntClickListener? = null

    companion object {
        fun newInstance(
        ): WarnCommHostDialog {
            val args = Bundle()
            val warnDialog = WarnCommHostDialog()
            warnDialog.arguments = args
            return warnDialog
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_dialog_warn_comm
    }

    override fun getThemeResId(): Int {
        return R.style.MenuCenterDialogAnimation
    }

    override fun getDialogWidth(): Int {
        // Integer division runs first, so a 1080-pixel screen gives 216 * 4 = 864 pixels.
        return LuxScreenUtil.getScreenWidth(context) / 5 * 4
    }

    override fun initView() {
        // Checked once when the view is built; if the permission changes while the dialog is open,
        // the buttons stay as they are.
        val needShow = FloatWindowHelper.instance.isOverlayPermissionMissing()
        if (!needShow) {
            requireView().findViewById<LuxButton>(R.id.btnSure)?.text = "我知道了"
            requireView().findViewById<TextView>(R.id.btnCancel)?.visibility =
                View.GONE
        }
        requireView().findViewById<LuxButton>(R.id.btnSure)?.setOnClickListener {
            if (needShow) {
                clickListener?.onConfirmClick()
            }
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.btnCancel)?.setOnClickListener {
            dismiss()
        }
    }

    interface OnBntClickListener {
        fun onConfirmClick()
    }

    /**
     * Touching outside does not close the dialog, so it closes through its buttons.
     */
    override fun cancelOnTouchOutside(): Boolean {
        return false
    }
}
