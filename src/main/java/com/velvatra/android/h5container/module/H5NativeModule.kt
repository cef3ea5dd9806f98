/*
 * Contract that gives pages a JSON object of native-side information.
 */
package com.velvatra.android.h5container.module

import com.alibaba.fastjson.JSONObject

interface H5NativeModule {
    /**
     * 获取原生信息
     */
    fun getNativeInfo(): JSONObject
}
