/*
 * Bundles one recorded step with its event type and type name as strings.
 */
package com.bx.soraka

data class LocalMonitorEvent(
    val type: String,
    val typeName: String,
    val step:MonitorSubEvent,
)
