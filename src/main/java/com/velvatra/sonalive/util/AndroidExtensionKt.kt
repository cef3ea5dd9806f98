/*
 * Main-thread helpers built on one Handler bound to the main looper. runOnUiThread runs the work
 * inline when already on the main thread and posts it otherwise. The delay and cancel overloads go
 * through the same handler, so cancel only reaches work posted by these helpers.
 */
package com.velvatra.sonalive.util

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * Created once, when the file's top-level state is first initialized, and shared by every helper
 * below.
 */
private val mainHandler: Handler = run {
    AppMethodBeat.i(37949)
    val instance = Handler(Looper.getMainLooper())
    AppMethodBeat.o(37949)
    instance
}

fun getMainHandler(): Handler {
    return mainHandler
}

/**
 * 判断是否是主线程
 */
fun Any.isMainThread(): Boolean {
    AppMethodBeat.i(37940)
    // Compares thread ids, so the result does not depend on the receiver object at all.
    val isMain = Looper.getMainLooper().thread.id == Thread.currentThread().id
    AppMethodBeat.o(37940)
    return isMain
}

fun Any.runOnUiThread(function: () -> Unit) {
    AppMethodBeat.i(37942)
    if (isMainThread()) {
        function()
    } else {
        mainHandler.post { function() }
    }
    AppMethodBeat.o(37942)
}

fun Any.runOnUiThread(runnable: Runnable) {
    AppMethodBeat.i(37943)
    if (isMainThread()) {
        runnable.run()
    } else {
        mainHandler.post(runnable)
    }
    AppMethodBeat.o(37943)
}

fun Any.delayOnUiThread(l: Long, runnable: Runnable) {
    AppMethodBeat.i(37945)
    mainHandler.postDelayed(runnable, l)
    AppMethodBeat.o(37945)
}

fun Any.delayOnUiThread(l: Long, function: () -> Unit) {
    AppMethodBeat.i(37946)
    // The lambda itself is the token, so cancel(function) removes this post only when it gets the
    // same lambda instance.
    mainHandler.postAtTime({ function() }, function, SystemClock.uptimeMillis() + l)
    AppMethodBeat.o(37946)
}

fun Any.cancel(function: () -> Unit) {
    AppMethodBeat.i(37947)
    // Matches by token, so it clears posts from delayOnUiThread(l, function) but not the wrapper
    // posted by runOnUiThread(function).
    mainHandler.removeCallbacksAndMessages(function)
    AppMethodBeat.o(37947)
}

fun Any.cancel(runnable: Runnable) {
    AppMethodBeat.i(37948)
    mainHandler.removeCallbacks(runnable)
    AppMethodBeat.o(37948)
}
