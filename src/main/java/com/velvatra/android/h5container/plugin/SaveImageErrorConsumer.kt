/*
 * Reports any image download or save error with one fixed failure toast; the throwable itself is
 * never shown.
 */
package com.velvatra.android.h5container.plugin

import com.velvatra.android.h5container.widget.H5ToastUtil
import io.reactivex.functions.Consumer

internal object SaveImageErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        showSaveError(t)
    }

    private fun showSaveError(e: Throwable) {
        H5ToastUtil.showToast("保存图片失败")
    }
}
