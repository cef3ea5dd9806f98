/*
 * Contract for monitor reporting: report a parameter map, flush, and look up a nullable config
 * string by key.
 */
package com.ixrovio.live.liveroom.common.monitor

/**
 * 监控数据上报
 */
interface IMonitorService {
    /**
     * 上报数据
     */
    fun report(params: Map<String, Any?>)

    fun flush()

    fun getConfigValue(key: String): String?
}
