/*
 * Posts a MimMsg1 event on EventBus every 60 seconds after start, plus a MimMsg5 on every sixth
 * tick. The task reschedules itself until stop clears the handler and resets the count.
 */
package com.ixrovio.live.pages.tools

import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.ui.widget.banner.WeakHandler
import org.greenrobot.eventbus.EventBus

class RefreshTimer {

    class MimMsg1() {
    }

    class MimMsg5 {

    }

    init {
        AppMethodBeat.i(50795)
    }

    val intervalMillis = 60 * 1000L
    private val handler = WeakHandler()
    private var count = 0

    val refreshTask = object : Runnable {
        override fun run() {
            AppMethodBeat.i(50792)
            // Ticks one to five raise count to 5, and the sixth posts MimMsg5 and resets it to
            // zero. So MimMsg5 arrives every six minutes, always alongside that tick's MimMsg1.
            if (count < 5) {
                count++
            } else {
                // 计数满5次后发送一次 MimMsg5，并重置计数
                EventBus.getDefault().post(MimMsg5())
                count = 0
            }
            EventBus.getDefault().post(MimMsg1())
            // Rescheduling from inside run keeps the loop alive. start should be called once per
            // stop, since a second call queues another loop that shares count.
            handler.postDelayed(this, intervalMillis)
            AppMethodBeat.o(50792)
        }
    }

    init {
        AppMethodBeat.o(50795)
    }

    fun start() {
        AppMethodBeat.i(50793)
        handler.postDelayed(refreshTask, intervalMillis)
        AppMethodBeat.o(50793)
    }

    fun stop() {
        AppMethodBeat.i(50794)
        // A null token clears every pending post on this handler, which ends the self-rescheduling
        // loop.
        handler.removeCallbacksAndMessages(null)
        count = 0
        AppMethodBeat.o(50794)
    }
}
