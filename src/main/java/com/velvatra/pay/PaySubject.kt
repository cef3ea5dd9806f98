/*
 * Keeps two observer sets, one for payment state codes and one for account balances, and fans
 * dispatched values out to every member. XxqPayManager sends balances here after a successful
 * balance query. Each set is locked on itself for add, remove and dispatch. Dispatch loops over a
 * copy, so an observer can unregister itself inside its callback without disturbing the loop.
 */
package com.velvatra.pay

import com.velvatra.pay.api.model.AccountBalance
import com.velvatra.pay.listener.BalanceObserver
import com.velvatra.pay.listener.PayStateObserver

class PaySubject private constructor() : Subject {

    /**
     * LinkedHashSet ignores a second registration of the same observer and notifies in
     * registration order.
     */
    private val stateObservers: MutableSet<PayStateObserver> = LinkedHashSet()

    private val balanceObservers: MutableSet<BalanceObserver> = LinkedHashSet()

    override fun addPayStateObserver(observer: PayStateObserver) {
        synchronized(stateObservers) {
            stateObservers.add(observer)
        }
    }

    override fun removePayStateObserver(observer: PayStateObserver) {
        synchronized(stateObservers) {
            stateObservers.remove(observer)
        }
    }

    override fun addBalanceObserver(observer: BalanceObserver) {
        synchronized(balanceObservers) {
            balanceObservers.add(observer)
        }
    }

    override fun removeBalanceObserver(observer: BalanceObserver) {
        synchronized(balanceObservers) {
            balanceObservers.remove(observer)
        }
    }

    override fun dispatchPayState(state: Int) {
        synchronized(stateObservers) {
            // Observers run on the dispatching thread while the lock is held; an exception thrown
            // by one stops the ones after it.
            for (observer in stateObservers.toList()) {
                observer.onReceiver(state)
            }
        }
    }

    override fun dispatchBalance(accountBalance: AccountBalance) {
        synchronized(balanceObservers) {
            for (observer in balanceObservers.toList()) {
                observer.onUpdateBalance(accountBalance)
            }
        }
    }

    companion object {
        /**
         * lazy is synchronized by default, so one instance is created even under concurrent first
         * access.
         */
        val instance : PaySubject by lazy {
            PaySubject()
        }
    }

}
