/*
 * String constants naming a page, a click event and two further keys.
 */
package com.ixrovio.im

object AnalyzeConstants {
    const val PAGE_MSG = "page_msg"
    const val EVENT_CLICK_INTERACTIVE_MSG = "event_clickInteractiveMsgInMsg"

    const val TIME_OF_TITLE = "time_of_title"

    const val TYPE = "type"
}
