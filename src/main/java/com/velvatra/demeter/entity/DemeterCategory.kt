package com.velvatra.demeter.entity

/**
 * The kind of a Demeter event.
 */
enum class DemeterCategory {
    CODELOG,
    PERFORMANCE,
    BUSINESS
}
