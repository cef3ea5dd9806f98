/*
 * An RxJava Function that maps each tick value to a heartbeat request body read from the
 * LiveMonitor singleton. Before reading, it runs the callback with LiveMonitor so the caller can
 * update that state first. The tick value itself is not used.
 */
package com.ixrovio.live.liveroom.common.monitor

import com.bx.soraka.trace.core.AppMethodBeat
import io.reactivex.functions.Function

/**
 *
 * @describe 构建心跳上报参数
 *
 */

internal class LiveMonitorHeartbeatParams(private val callback: (LiveMonitor) -> Unit) : Function<Long, Map<String, Any>> {

    override fun apply(t: Long): Map<String, Any> {
        AppMethodBeat.i(41303);
        val params = buildLiveParams(t)
        AppMethodBeat.o(41303);
        return params
    }

    private fun buildLiveParams(t: Long): Map<String, Any> {
        AppMethodBeat.i(41305);

        callback.invoke(LiveMonitor)
        // The LIVE type merges room, live and anchor params, and any other type also adds extra
        // and player params. With Map plus, later maps overwrite earlier keys, and a null room map
        // counts as empty.
        val params = if (LiveMonitor.getType() == LiveMonitor.Type.LIVE) {
            // 观众端
            (LiveMonitor.getRoomParams() ?: emptyMap()) +
                    LiveMonitor.getLiveParams() +
                    LiveMonitor.getAnchorParams()
        } else {
            // 主播端
            (LiveMonitor.getRoomParams() ?: emptyMap()) +
                    LiveMonitor.getLiveParams() +
                    LiveMonitor.getAnchorParams() +
                    LiveMonitor.getExtraParams() +
                    LiveMonitor.getPlayerParams()
        }
        AppMethodBeat.o(41305);
        return params
    }


}
