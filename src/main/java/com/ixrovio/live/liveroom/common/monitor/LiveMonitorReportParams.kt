/*
 * An RxJava Function that, for each tick, runs the callback on LiveMonitor and then merges its
 * custom, base and extra params into one map; the tick value is unused.
 */
package com.ixrovio.live.liveroom.common.monitor

import com.bx.soraka.trace.core.AppMethodBeat
import io.reactivex.functions.Function

/**
 *
 * @describe 构建需要上报的参数
 *
 */

internal class LiveMonitorReportParams(private val callback: (LiveMonitor) -> Unit) : Function<Long, Map<String, Any>> {

    override fun apply(t: Long): Map<String, Any> {
        AppMethodBeat.i(41296);
        val params = buildParams(t)
        AppMethodBeat.o(41296);
        return params
    }


    private fun buildParams(t: Long): Map<String, Any> {
        AppMethodBeat.i(41297);
        callback.invoke(LiveMonitor)
        // With Map plus, later maps win: an extra key overrides a base key, which overrides a
        // custom key, and a null custom map becomes empty.
        val params =
                (LiveMonitor.getCustomParams() ?: emptyMap()) +
                        LiveMonitor.getBaseParams() +
                        LiveMonitor.getExtraParams()
        AppMethodBeat.o(41297);

        return params
    }
}
