/*
 * Runs one shared one-second countdown for free gifts and pushes each gift's remaining time to
 * registered observers. startCountdown loads the list once, saves each expireTime into
 * countDownTime as the reset value, and starts an Rx interval. Each tick lowers expireTime on
 * every gift still above zero and notifies observers, and ticking stops once no gift is above
 * zero. resetCountdown restores a gift from countDownTime and restarts a stopped timer, while
 * clear empties the list so a later startCountdown can load again.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.BaseGiftConfig
import com.ixrovio.network.ApiSubscriber
import com.mivomex.common.util.RxSchedulers
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class LiveFreeTimer {

    private var tickSubscription: Disposable? = null

    private val observers: MutableSet<FreeTimeObserver> = mutableSetOf()


    val freeGifts = ArrayList<BaseGiftConfig>()

    companion object {

        // This is the single shared instance that getOrCreate builds on first use and then returns
        // afterwards.
        private var instance: LiveFreeTimer? = null


        fun getOrCreate(): LiveFreeTimer {
            AppMethodBeat.i(47154);
            return (instance ?: synchronized(this) {
                LiveFreeTimer().apply {
                    instance = this
                }
            }).also {
                AppMethodBeat.o(47154);
            }
        }
    }


    fun startCountdown(freeGifts: List<BaseGiftConfig>) {
        AppMethodBeat.i(47157);
        // The list is loaded only while it is empty, so repeated calls are ignored until clear()
        // runs.
        if (this.freeGifts.isEmpty()) {
            this.freeGifts += freeGifts
            initCountdownTimes(freeGifts)
            scheduleTicks()
        }
        AppMethodBeat.o(47157);
    }

    private fun initCountdownTimes(list: List<BaseGiftConfig>) {
        AppMethodBeat.i(47158);
        list.forEach {
            // countDownTime keeps the starting value, and expireTime is the field that counts
            // down.
            it.countDownTime = it.expireTime
        }
        AppMethodBeat.o(47158);
    }

    fun getCountDownById(giftId: Int): Long {
        AppMethodBeat.i(47159);
        return (freeGifts.firstOrNull { giftId == it.giftId }?.countDownTime ?: 0L)
                .also {
                    AppMethodBeat.o(47159);
                }
    }

    fun getExpireTimeById(giftId: Int): Long {
        AppMethodBeat.i(47160);
        return (freeGifts.firstOrNull { giftId == it.giftId }?.expireTime ?: 0L).also {
            AppMethodBeat.o(47160);
        }
    }

    private fun scheduleTicks() {
        AppMethodBeat.i(47161);
        tickSubscription?.dispose()
        // With an initial delay of 0 the first tick fires at once, so a gift loaded with
        // expireTime 10 is reported as 9 straight away.
        tickSubscription = Flowable.interval(0L, 1L, TimeUnit.SECONDS)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(object : ApiSubscriber<Number>() {
                    override fun onData(t: Number) {
                        AppMethodBeat.i(47156);
                        onTick(t.toLong())
                        AppMethodBeat.o(47156);
                    }

                    protected fun onTick(l: Long) {
                        AppMethodBeat.i(47155);
                        if (isAllExpired()) {
                            cancelTicks()
                            AppMethodBeat.o(47155);
                            return
                        }
                        tickCountdowns()
                        AppMethodBeat.o(47155);
                    }

                })
        AppMethodBeat.o(47161);
    }

    fun clear() {
        AppMethodBeat.i(47162);
        freeGifts.clear()
        tickSubscription?.dispose()
        tickSubscription = null
        AppMethodBeat.o(47162);
    }

    private fun isAllExpired(): Boolean {
        AppMethodBeat.i(47163);
        // This is also true for an empty list, so if nothing was loaded the first tick stops the
        // timer.
        return freeGifts.none { it.expireTime > 0 }.also {
            AppMethodBeat.o(47163);
        }
    }

    fun cancelTicks() {
        AppMethodBeat.i(47164);
        // Unlike clear, this keeps the disposed subscription, which lets resetCountdown see
        // isDisposed and schedule again.
        tickSubscription?.dispose()
        AppMethodBeat.o(47164);
    }

    private fun tickCountdowns() {
        AppMethodBeat.i(47165);
        freeGifts.forEach {
            if (it.expireTime > 0) {
                it.expireTime -= 1
            }
            // Gifts already at 0 are still reported on every tick. For example, with one gift at 0
            // and one at 5, the next tick notifies 0 and 4.
            observers.forEach { observer ->
                if (it.expireTime >= 0) {
                    observer.onCountdownTick(it.giftId, it.expireTime)
                }
            }
        }
        AppMethodBeat.o(47165);
    }


    fun updateObserver(add: Boolean, freeTimeObserver: FreeTimeObserver) {
        AppMethodBeat.i(47166);
        if (add) {
            observers.add(freeTimeObserver)
        } else {
            observers.remove(freeTimeObserver)
        }
        AppMethodBeat.o(47166);
    }

    fun resetCountdown(giftId: Int) {
        AppMethodBeat.i(47167);
        val findGift = freeGifts.firstOrNull { giftId == it.giftId }
        findGift?.let {
            it.expireTime = it.countDownTime

            // Ticking restarts only when a subscription exists and is disposed. After clear() it
            // is null, so a reset does not restart ticking.
            if (tickSubscription?.isDisposed == true) {
                scheduleTicks()
            }
            AppMethodBeat.o(47167);
            return
        }

        AppMethodBeat.o(47167);
    }

    interface FreeTimeObserver {

        fun onCountdownTick(giftId: Int, time: Long)
    }

}
