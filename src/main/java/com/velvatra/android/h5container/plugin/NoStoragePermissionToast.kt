/*
 * Shows the toast for refused storage permission when run.
 */
package com.velvatra.android.h5container.plugin

import com.velvatra.lux.widget.toast.LuxToast

internal object NoStoragePermissionToast : Runnable {
    override fun run() {
        LuxToast.showIconToast("没有存储权限,保存失败")
    }
}
