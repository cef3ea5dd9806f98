package com.bx.soraka

/**
 * Kind of a monitored event; its name is what the upload carries.
 */
enum class MonitorType {
    CUSTOM
}
