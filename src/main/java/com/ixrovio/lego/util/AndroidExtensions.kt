/*
 * Extensions on any receiver that route work to the main thread through one shared Handler on the
 * main Looper. The immediate variants run inline when already on the main thread and post
 * otherwise, the delayed variants always post, and the cancel variants remove what was posted.
 */
package com.ixrovio.lego.util

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import com.bx.soraka.trace.core.AppMethodBeat

val mainHandler: Handler = run {
    AppMethodBeat.i(19721)
    val handler = Handler(Looper.getMainLooper())
    AppMethodBeat.o(19721)
    handler
}

/** 判断主线程 */
val Any.isMainThread: Boolean get() {
    AppMethodBeat.i(19714)
    // The receiver is unused; the check compares the main Looper's thread id with the calling
    // thread's id.
    val isMainThread = Looper.getMainLooper().thread.id == Thread.currentThread().id
    AppMethodBeat.o(19714)
    return isMainThread
}

/** 运行在UI主线程 */
fun Any.runOnUiThread(runnable: () -> Unit) {
    AppMethodBeat.i(19715)
    if (isMainThread) {
        runnable()
    } else {
        mainHandler.post(runnable)
    }
    AppMethodBeat.o(19715)
}

/** 运行在UI主线程 */
fun Any.runOnUiThread(runnable: Runnable) {
    AppMethodBeat.i(19716)
    if (isMainThread) {
        runnable.run()
    } else {
        mainHandler.post(runnable)
    }
    AppMethodBeat.o(19716)
}

/** 延迟方式运行在UI主线程 */
fun Any.postDelayedOnUiThread(delay: Long, runnable: Runnable): Unit {
    AppMethodBeat.i(19717)
    mainHandler.postDelayed(runnable, delay)
    AppMethodBeat.o(19717)
}

/** 延迟方式运行在UI主线程 */
fun Any.postDelayedOnUiThread(delay: Long, runnable: () -> Unit): Unit {
    AppMethodBeat.i(19718)
    // The lambda is passed as its own token, so cancelOnUiThread with the same lambda instance can
    // remove it. A negative delay is clamped to 0, so a delay of -5 runs at the current uptime.
    mainHandler.postAtTime(runnable, runnable, SystemClock.uptimeMillis() + delay.coerceAtLeast(0L))
    AppMethodBeat.o(19718)
}
/** 取消UI主线程延迟方式运行 */
fun Any.cancelOnUiThread(runnable: () -> Unit): Unit {
    AppMethodBeat.i(19719)
    // This matches by token, so it only removes posts made with this exact lambda instance through
    // the delayed lambda variant.
    mainHandler.removeCallbacksAndMessages(runnable)
    AppMethodBeat.o(19719)
}

/** 取消UI主线程延迟方式运行 */
fun Any.cancelOnUiThread(runnable: Runnable): Unit {
    AppMethodBeat.i(19720)
    mainHandler.removeCallbacks(runnable)
    AppMethodBeat.o(19720)
}
