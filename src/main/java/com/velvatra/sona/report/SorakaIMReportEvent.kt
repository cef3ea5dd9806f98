/*
 * Groups string constants: two provider names and event keys for failed room entry and for room
 * exceptions.
 */
package com.velvatra.sona.report

object SorakaIMReportEvent {

    const val NIM_PROVIDER = "NIM"

    const val MCR_PROVIDER = "MCR"

    const val ENTER_FAIL_TIMEOUT = "ENTER_FAIL_TIMEOUT"

    const val ENTER_FAIL_TOKEN = "ENTER_FAIL_TOKEN"

    const val ENTER_FAILED_OTHER_REASON = "ENTER_FAILED_OTHER_REASON"

    const val ROOM_EXCEPTION_CONNECT = "ROOM_EXCEPTION_CONNECT"

    const val ROOM_EXCEPTION_OTHER_REASON = "ROOM_EXCEPTION_OTHER_REASON"
}
