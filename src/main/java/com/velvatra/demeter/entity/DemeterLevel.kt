package com.velvatra.demeter.entity

/**
 * How serious a Demeter event is.
 */
enum class DemeterLevel {
    NORMAL,
    WARNING,
    ERROR,
    FATAL
}
