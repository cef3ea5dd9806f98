/*
 * Holds recharge key strings and the four result codes that XxqPayManager.onPayResult branches on.
 */
package com.velvatra.pay

class PayConstant {

    companion object {
        const val DIAMOND_RECHARGE_TYPE = "DIAMOND_RECHARGE"

        const val DIAMOND_BALANCE_KEY = "diamond_balance"

        const val RESULT_SUCCESS = 1
        const val RESULT_FAILED = 2
        const val RESULT_CANCELED = 3
        const val RESULT_ORDER_ERROR = 4

    }

}
