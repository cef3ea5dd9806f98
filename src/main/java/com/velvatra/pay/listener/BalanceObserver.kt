/*
 * Callback interface through which a listener receives updated account balances.
 */
package com.velvatra.pay.listener

import com.velvatra.pay.api.model.AccountBalance

interface BalanceObserver {
    fun onUpdateBalance(balance: AccountBalance)
}
