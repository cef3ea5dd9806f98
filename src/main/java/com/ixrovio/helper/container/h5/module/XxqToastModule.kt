/*
 * Shows an H5 page's toast text in the app's snackbar; a null or empty message shows nothing.
 */
package com.ixrovio.helper.container.h5.module

import com.mivomex.common.toastview.SnackBarUtil
import com.velvatra.android.h5container.module.H5ToastModule

/**
 * 页面 toast 用小助手的提示条显示
 */
class XxqToastModule : H5ToastModule {

    override fun showToast(message: String?, duration: Int) {
        if (message.isNullOrEmpty()) {
            return
        }
        SnackBarUtil.showMessage(message)
    }
}
