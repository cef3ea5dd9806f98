package com.bx.soraka

/**
 * Step of a monitored event: START opens it, STEP marks a point, END closes it.
 */
enum class MonitorSubType {
    START, STEP, END
}
