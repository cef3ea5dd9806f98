/*
 * A process-wide singleton that loads the logged-in user's account info and stores it in the
 * shared Provider slot for AccountInfo. After a successful load it compares the currency switch in
 * the response with the stored config value and resets ConfigService when the two differ.
 * requestAccountInfo returns a Disposable in both branches, so callers can always dispose it.
 */
package com.ixrovio.live

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.Provider
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.AccountInfo
import com.mivomex.common.SimpleSubscriber
import com.velvatra.accountservice.AccountService
import com.velvatra.configservice.ConfigService
import com.velvatra.pattern.Setter
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class LiveAccountDataSource private constructor() {
    companion object {
        @Volatile
        private var INSTANCE: LiveAccountDataSource? = null
        fun getInstance(): LiveAccountDataSource {

            AppMethodBeat.i(28426)
            // Double-checked locking: the @Volatile read skips the lock once the instance exists,
            // and the second check inside the lock stops two threads from each creating one.
            val currentInstance = INSTANCE ?: synchronized(this) {
                INSTANCE ?: LiveAccountDataSource().also { INSTANCE = it }
            }
            AppMethodBeat.o(28426)
            return currentInstance
        }
    }

    fun requestAccountInfo(): Disposable {
        AppMethodBeat.i(28430)
        // When logged out, nothing is requested and the returned subscription to a single empty
        // string completes at once.
        val disposable = if (AccountService.getInstance().isLogin) {
            LiveApi.getAccountInfo().subscribeWith(object : SimpleSubscriber<AccountInfo>() {

                override fun onResult(succeed: Boolean, result: AccountInfo?) {
                    AppMethodBeat.i(28428)
                    // Failed calls and null results leave both the stored account info and the
                    // config untouched.
                    if (succeed && result != null) {
                        Provider.INSTANCE.observe(AccountInfo::class.java)
                            .update(object : Setter<AccountInfo> {
                                // The current stored value is ignored and replaced whole by the
                                // new result.
                                override fun update(element: AccountInfo?): AccountInfo? {
                                    AppMethodBeat.i(28427)
                                    AppMethodBeat.o(28427)
                                    return result
                                }
                            })
                        syncCurrencySwitch(result)
                    }
                    AppMethodBeat.o(28428)
                }

            })
        } else {
            Observable.just("").subscribe()
        }
        AppMethodBeat.o(28430)
        return disposable
    }

    private fun syncCurrencySwitch(info: AccountInfo) {
        AppMethodBeat.i(28431)
        val configService = ConfigService.getInstance()
        // A missing key counts as false, so an account with the switch on and no stored value
        // causes a reset.
        if (configService.getBoolean(
                "currencySwitch",
                false
            ) != info.isCurrencySwitch()
        ) {
            configService.reset()
        }
        AppMethodBeat.o(28431)
    }
}
