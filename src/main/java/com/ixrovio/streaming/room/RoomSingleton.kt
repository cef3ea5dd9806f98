/*
 * Holds live room state shared across the process: one lazily created instance carries the current
 * RoomData, a drawable and a tick timer. startTimer subscribes to an Rx interval that fires every
 * 200 ms on the main thread. Every fifth emission adds one to a seconds counter and hands it to
 * the listener. Every emission asks the float window helper to react to orientation. stopTimer
 * clears the listener and the count, but while SonaSingleton.pushing is true it leaves the
 * interval running, so a later startTimer only swaps in a new listener.
 */
package com.ixrovio.streaming.room

import android.graphics.drawable.Drawable
import com.ixrovio.streaming.room.data.RoomData
import com.ixrovio.streaming.screen.view.ScreenFloatWindowHelper
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class RoomSingleton {
    companion object {
        /**
         * Built on first access; Kotlin's default lazy mode is synchronized, so every caller gets
         * the same instance.
         */
        val instance by lazy { RoomSingleton() }
    }

    /*当前直播间类型*/
    var roomData = RoomData()

    var drawable: Drawable? = null

    /**
     * 设置RoomType
     */
    fun setRoomType(roomType: String) {
        roomData.roomType = roomType
    }

    /**
     * 设置pushType
     */
    fun setNowPushType(nowPushType: Int) {
        roomData.nowPushType = nowPushType
    }


    /*Rx计时器*/
    private var timerDisposable: Disposable? = null
    /*计时*/
    private var tickCount = 0L
    /*计时回调*/
    private var tickListener: ((tick: Long) -> Unit)? = null

    fun startTimer(listener: ((tick: Long) -> Unit)?) {
        tickListener = listener
        //已经推流就不需要判断是否横屏需要悬浮窗
        // While pushing, a running timer goes on (only its listener changes); with none running yet it starts, as for the
        // room page that comes up once the push has started.
        if (!SonaSingleton.pushing || timerDisposable?.isDisposed != false) {
            timerDisposable?.dispose()
            tickCount = 0
            // The first emission (t = 0) arrives after about 200 ms and yields tick 1; t = 5
            // yields tick 2 about 1.2 s in.
            Observable.interval(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Long> {
                        override fun onComplete() {
                        }

                        override fun onSubscribe(d: Disposable) {
                            // onSubscribe runs during subscribe(), so the stored disposable always
                            // belongs to the newest interval.
                            timerDisposable = d
                        }

                        override fun onNext(t: Long) {
                            //间隔1s
                            if ((t % 5).toInt() == 0) {
                                ++tickCount
                                tickListener?.invoke(tickCount)
                            }
                            //横屏悬浮窗控制
                            ScreenFloatWindowHelper.instance.onOrientationChanged()
                        }

                        override fun onError(e: Throwable) {
                        }

                    })
        }
    }

    fun stopTimer() {
        tickListener = null
        tickCount = 0L
        // While pushing, the interval is kept alive so the orientation checks go on; only the
        // listener and count are reset.
        if (!SonaSingleton.pushing) {
            timerDisposable?.dispose()
        }
    }
}
