package com.ixrovio.network

/**
 * ApiError统一处理

 */
class ApiExceptionInfo(
    /*是否需要弹toast*/
    val needToast: Boolean = true,
    /*提示样式*/
    val ext: Map<String, String>?,
    val code: Int = 0,
    val message: String?)
