package com.velvatra.android.h5container.widget

import com.velvatra.lux.widget.toast.LuxToast

/** Short toasts of the container. */
object H5ToastUtil {
    @JvmStatic
    fun showToast(msg: CharSequence?) {
        LuxToast.show(msg)
    }
}
