/*
 * Callback for a payment outcome: success, or failure with an error code and cause.
 */
package com.velvatra.pay.listener

interface PayCallBack {
    fun onSuccess()
    fun onFailure(errCode: Int, throwable: Throwable)
}
