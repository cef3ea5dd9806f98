/*
 * Reports a business event with a numeric value to the server, but only for a logged-in user, a
 * non-null event and a value of at least 1.
 */
package com.ixrovio.im.helper

import com.ixrovio.im.data.api.IMBusinessApi
import com.ixrovio.network.ApiSubscriber
import com.velvatra.accountservice.AccountService

object UploadEmpiricHelper {

    const val EMPIRIC_VERSION = 2

    fun uploadEmpiric(event: String?, type: Int, value: Long) {
        if (value < 1) return
        val service: AccountService = AccountService.getInstance()
        if (!service.isLogin()) return
        event?.let {
            // The subscriber adds no handling, so the response and any error are not acted on
            // here.
            IMBusinessApi.reportBizEvent(it, type, value).subscribe(object : ApiSubscriber<Any?>() {
            })
        }
    }

}
