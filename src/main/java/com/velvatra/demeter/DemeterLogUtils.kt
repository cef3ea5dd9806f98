/*
 * Wraps android.util.Log calls behind a switch read once from EnvironmentService when the object
 * is first initialized. Each method skips logging when tag or msg is null, and every method except
 * logDebugForced also skips it while the switch is off. logTiming adds the calling thread's id and
 * the milliseconds elapsed since a given System.nanoTime start.
 */
package com.velvatra.demeter

import android.util.Log
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.environment.EnvironmentService

internal object DemeterLogUtils {

    /**
     * Fixed when the object initializes, so later changes to the environment's log flag have no
     * effect here.
     */
    private val enabled: Boolean

    init{
        AppMethodBeat.i(7832)
        val environmentService = EnvironmentService.getInstance()
        enabled = environmentService.isLogEnabled
        AppMethodBeat.o(7832)
    }

    fun logDebug(tag: String?, msg: String?) {
        AppMethodBeat.i(7809)
        if(enabled){
            // A null tag or message skips the call without any output.
            if(tag != null && msg != null){
                Log.d(tag, msg)
            }
        }
        AppMethodBeat.o(7809)
    }

    fun logTiming(tag: String?, msg: String?, nanos: Long) {
        AppMethodBeat.i(7814)
        if (enabled) {
            if (tag != null && msg != null) {
                // nanos must come from System.nanoTime(). The message is appended directly to the
                // elapsed value with no separator, and integer division truncates: a start
                // 2_700_000 ns ago on thread 5 gives "5 - msg2".
                Log.i(tag, Thread.currentThread().id.toString() + " - " + msg + (System.nanoTime() - nanos) / 1000000)
            }
        }
        AppMethodBeat.o(7814)
    }

    fun logError(tag: String?, msg: String?) {
        AppMethodBeat.i(7818)
        if (enabled) {
            if (tag != null && msg != null) {
                Log.e(tag, msg)
            }
        }
        AppMethodBeat.o(7818)
    }
    fun logInfo(tag: String?, msg: String?) {
        AppMethodBeat.i(7821)
        if (enabled) {
            if (tag != null && msg != null) {
                Log.i(tag, msg)
            }
        }
        AppMethodBeat.o(7821)
    }

    fun logVerbose(tag: String?, msg: String?) {
        AppMethodBeat.i(7823)
        if (enabled) {
            if (tag != null && msg != null) {
                Log.v(tag, msg)
            }
        }
        AppMethodBeat.o(7823)
    }

    fun logWarning(tag: String?, msg: String?) {
        AppMethodBeat.i(7827)
        if (enabled) {
            if (tag != null && msg != null) {
                Log.w(tag, msg)
            }
        }
        AppMethodBeat.o(7827)
    }

    /**
     * The null check still applies here even though the switch does not.
     */
    fun logDebugForced(tag: String?, msg: String?) {//不受日志开关限制，始终打印
        AppMethodBeat.i(7830)
        if (tag != null && msg != null) {
            Log.d(tag, msg)
        }
        AppMethodBeat.o(7830)
    }
}
