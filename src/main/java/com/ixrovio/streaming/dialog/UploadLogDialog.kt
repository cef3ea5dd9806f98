/*
 * Shows a centered dialog with the current user number and a button that closes the dialog and
 * uploads logs under that number.
 */
package com.ixrovio.streaming.dialog

import android.widget.Button
import android.widget.TextView
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.LogUploadUtil
import com.ixrovio.streaming.common.utils.data.HelperRepository
import com.mivomex.common.view.BaseDialogFragment

/**
 * @description 提交日志的弹窗
 */
class UploadLogDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(): UploadLogDialog {
            return UploadLogDialog()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_dialog_upload_logs
    }

    override fun getThemeResId(): Int {
        return R.style.MenuCenterDialogAnimation
    }

    override fun initView() {
        val userNo = HelperRepository.getInstance().universeNo
        requireView().findViewById<TextView>(R.id.userNo).text = "用户ID:" + userNo
        // The dialog is dismissed first, and the upload runs only if a context is still available.
        requireView().findViewById<Button>(R.id.upload)?.setOnClickListener {
            dismiss()
            context?.let {
                LogUploadUtil.uploadLogs(it, userNo)
            }

        }
    }
}
