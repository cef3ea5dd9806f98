package com.velvatra.android.h5container.module

/**
 * @Desc：toast提示
 */
interface H5ToastModule {
    /**
     * 显示简单的Toast
     *
     */
    fun showToast(message: String?, duration: Int)
}
