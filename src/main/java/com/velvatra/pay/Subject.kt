/*
 * Declares register, unregister and dispatch operations for two observer kinds: payment-state
 * listeners that receive an Int code and balance listeners that receive an AccountBalance.
 */
package com.velvatra.pay

import com.velvatra.pay.api.model.AccountBalance
import com.velvatra.pay.listener.BalanceObserver
import com.velvatra.pay.listener.PayStateObserver

interface Subject {


    fun addPayStateObserver(observer: PayStateObserver)

    fun removePayStateObserver(observer: PayStateObserver)

    fun addBalanceObserver(observer: BalanceObserver)

    fun removeBalanceObserver(observer: BalanceObserver)

    fun dispatchPayState(state: Int)

    fun dispatchBalance(accountBalance: AccountBalance)
}
