package com.velvatra.pay.listener

/**
 * Hears the pay state that PaySubject dispatches (a PayConstant state code).
 */
interface PayStateObserver {
    fun onReceiver(state: Int)
}
