package com.velvatra.android.h5container.util

import android.util.Log
import com.velvatra.android.h5container.common.H5Constant

/** The container's log, under the container's tag unless one is given. */
object H5LogUtil {
    @JvmStatic
    fun log(msg: String?) {
        Log.i(H5Constant.TAG, msg ?: "")
    }

    @JvmStatic
    fun log(tag: String?, msg: String?) {
        Log.i(tag ?: H5Constant.TAG, msg ?: "")
    }

    @JvmStatic
    fun logError(tag: String?, msg: String?, e: Throwable?) {
        Log.e(tag ?: H5Constant.TAG, msg ?: "", e)
    }
}
