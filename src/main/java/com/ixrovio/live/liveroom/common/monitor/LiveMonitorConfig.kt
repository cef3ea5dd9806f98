/*
 * Builds the monitor-collect and audience-heartbeat URLs by choosing a host and appending a fixed
 * path. The debug environment only matters when log output is enabled. Then dev picks ApiConfig's
 * test host and UAT its pre host; every other case, including logging disabled, uses the fixed
 * default host.
 */
package com.ixrovio.live.liveroom.common.monitor

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.network.ApiConfig
import com.velvatra.debugservice.DebugService
import com.velvatra.environment.EnvironmentService

/**
 * 监控上报配置
 */
object LiveMonitorConfig {
    fun getMonitorUrl(): String {
        AppMethodBeat.i(41360);
        // For example, logging enabled in a dev environment gives ApiConfig.TEST_URL followed by
        // /monitor/collect.
        val url = (if (EnvironmentService.getInstance().isLogEnabled) {
            when {
                DebugService.getInstance().isDevEnv -> ApiConfig.TEST_URL
                DebugService.getInstance().isUatEnv -> ApiConfig.PRE_URL
                else -> "https://api.streaming.example"
            }
        } else "https://api.streaming.example").plus("/monitor/collect")
        AppMethodBeat.o(41360);
        return url
    }

    fun getHeartbeatUrl(): String {
        AppMethodBeat.i(41361);
        val url = (if (EnvironmentService.getInstance().isLogEnabled) {
            when {
                DebugService.getInstance().isDevEnv -> ApiConfig.TEST_GATEWAY_URL
                DebugService.getInstance().isUatEnv -> ApiConfig.PRE_GATEWAY_URL
                else -> "https://gateway.streaming.example"
            }
        } else "https://gateway.streaming.example").plus("/live/audience/heartbeat")
        AppMethodBeat.o(41361);
        return url
    }
}
