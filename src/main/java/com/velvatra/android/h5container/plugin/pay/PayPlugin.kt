/*
 * Serves the web page's "pay_openPayment" bridge call. onPrepare registers that name, and
 * handleEvent reads the payId and price strings from the event params. It passes them to the pay
 * module, which supplies the payment outcome through its callback. That outcome is sent back to
 * the caller as {"success": it} with code 0.
 */
package com.velvatra.android.h5container.plugin.pay

import com.alibaba.fastjson.JSONObject
import com.velvatra.android.h5container.H5Manager
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.h5container.web.ResponseData

open class PayPlugin : H5SimplePlugin() {



    override fun handleEvent(h5BridgeContext: H5BridgeContext, h5Event: H5Event) {
        when (h5Event.action) {
            ACTION_OPENPAYMENT -> {
                val payId = h5Event.params?.getString(PAY_ID)
                val price = h5Event.params?.getString(PRICE)
                // If no pay module is available, the call does nothing and no bridge result is
                // ever sent.
                H5Manager.getPayModule()?.pay(h5BridgeContext, payId, price) {
                    val resultData = JSONObject().apply {
                        put("success", it)
                    }
                    val responseData = ResponseData(0, "", resultData)
                    h5BridgeContext.sendBridgeResult(h5Event, responseData)

                }
            }
        }
    }

    override fun onPrepare(h5EventFilter: H5EventFilter) {
        h5EventFilter.addEventName(ACTION_OPENPAYMENT)
    }

    companion object {
        const val ACTION_OPENPAYMENT = "pay_openPayment"

        const val PAY_ID = "payId"
        const val PRICE = "price"
    }
}
