/*
 * Describes one step of a monitored event: its kind, name, elapsed and wall-clock time, and
 * optional details.
 */
package com.bx.soraka

data class MonitorSubEvent(
    val subType: MonitorSubType,
    val subTypeName: String,
    val timeInterval: Long = 0,
    val timestamp: Long,
    val level: String? = null,
    val reason: String? = null,
    val content: String? = null,
    val traceId: String? = null,
    val ext: Map<String, String>? = null
)
