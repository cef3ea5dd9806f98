/*
 * Runs a repeating upload tick on its own HandlerThread. The shared instance is created lazily,
 * and creating it starts the timer thread. postTick sends MSG_TICK. Each handled tick hands
 * YppDemeterManager.uploadEventData to DemeterPoolExecutor and schedules the next tick, so uploads
 * keep recurring. Every further postTick call starts an additional chain of ticks.
 */
package com.velvatra.demeter.function

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.demeter.utils.DemeterConstant
import com.velvatra.demeter.utils.DemeterPoolExecutor
import kotlin.jvm.JvmStatic

internal class DemeterTimerService :Handler.Callback{
    companion object{
        @JvmStatic
        private val  instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED,{ DemeterTimerService()})
        @JvmStatic
        val instance: DemeterTimerService
            get(){
                AppMethodBeat.i(8068)
                val instance: DemeterTimerService by instanceLazy
                AppMethodBeat.o(8068)
                return instance
            }

    }


    private var handler: Handler?

    private val MSG_TICK = 101

    init {
        AppMethodBeat.i(8084)
        val handlerThread = HandlerThread("DemeterTimerThread")
        handlerThread.start()
        // Passing this as the Callback makes handleMessage run on the timer thread rather than on
        // the caller's thread.
        handler = Handler(handlerThread.looper,this)
        AppMethodBeat.o(8084)
    }


    fun postTick(){
        AppMethodBeat.i(8080)
        handler?.run { sendEmptyMessage(MSG_TICK) }
        AppMethodBeat.o(8080)
    }



    override fun handleMessage(msg: Message): Boolean {
        AppMethodBeat.i(8082)
        handler ?: run {
            AppMethodBeat.o(8082)
            return true
        }
        msg ?: run {
            AppMethodBeat.o(8082)
            return true
        }
        if(msg.what == MSG_TICK){
            //上报
            DemeterPoolExecutor.getExecutor().execute {
                YppDemeterManager.uploadEventData()
            }
            // The delay is in milliseconds and counts from when this tick is handled, so ticks are
            // spaced by uploadInterval plus handling latency.
            handler!!.sendEmptyMessageDelayed(MSG_TICK, DemeterConstant.uploadInterval)
        }
        AppMethodBeat.o(8082)
        // Returns true for every message, including ones whose what is not MSG_TICK.
        return true
    }
}
