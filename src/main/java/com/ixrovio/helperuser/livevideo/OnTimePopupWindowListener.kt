/*
 * Callbacks reporting a chosen start/end time range or the popup's dismissal.
 */
package com.ixrovio.helperuser.livevideo

interface OnTimePopupWindowListener {
    fun onTimeRangeSelected(start: Long, end: Long)
    fun onTimePopupDismissed()
}
