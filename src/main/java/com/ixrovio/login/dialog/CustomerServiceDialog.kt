/*
 * Shows a customer-service number taken from LoginTools and offers two buttons: one copies the
 * number to the system clipboard, the other cancels. Each button tap is recorded through
 * AutoTrackerHelper. initViews fills in the text and wires both listeners. setClipboardText gets
 * the clipboard from the context held by EnvironmentService rather than from the dialog.
 */
package com.ixrovio.login.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.login.R
import com.ixrovio.login.tools.LoginTools
import com.mivomex.common.toastview.SnackBarUtil
import com.velvatra.environment.EnvironmentService
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil
import kotlinx.android.synthetic.main.login_dialog_customer.*

/**
 * 客服 QQ
 */
class CustomerServiceDialog : BaseRemindDialog() {
    override fun getLayoutId(): Int {
        return R.layout.login_dialog_customer
    }

    override fun getDialogWidth(): Int {
        AppMethodBeat.i(1263);
        // Width is 72% of the screen width, truncated: a 1080 px screen gives 777.6, which becomes
        // 777 px.
        val dialogWidth = (ScreenUtil.getScreenWidth() * 0.72).toInt()
        AppMethodBeat.o(1263);
        return dialogWidth
    }

    override fun initViews() {
        AppMethodBeat.i(1264);
        val customerQQ = LoginTools.getServiceQq()

        // The number is the format argument of the login_customer_number_text string resource.
        tvCustomerContent.setText(getString(R.string.login_customer_number_text, customerQQ))
        // Copy puts the number on the clipboard, shows a confirmation snackbar, closes the dialog
        // and then records the tap.
        tvCopy.setOnClickListener { view ->
            setClipboardText(customerQQ)
            SnackBarUtil.show("复制成功")
            dismiss()
            AutoTrackerHelper.trackViewSelected(view);
        }
        tvCancel.setOnClickListener { view ->
            dismiss()
            AutoTrackerHelper.trackViewSelected(view);
        }
        AppMethodBeat.o(1264);
    }

    /**
     * QQ 放入 clipboard
     */
    private fun setClipboardText(qq: String) {
        AppMethodBeat.i(1265);
        val service = EnvironmentService.getInstance()
        val cm = service.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // "QQ" is only the clip's label; the pasted text is the number itself.
        val clipData = ClipData.newPlainText("QQ", qq)
        cm.setPrimaryClip(clipData)
        AppMethodBeat.o(1265);
    }

    override fun onDestroyView() {
        AppMethodBeat.i(1269);
        super.onDestroyView()
        AppMethodBeat.o(1269);
    }


}
