package com.velvatra.demeter.entity

/**
 * The business app that reports.
 */
enum class DemeterAppType {
    XXQ,
    XXQ_HELPER,
    BIXIN,
    YUER
}
