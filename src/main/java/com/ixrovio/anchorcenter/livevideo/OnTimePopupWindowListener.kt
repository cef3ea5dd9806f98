/*
 * Callback for a time picker popup, reporting the chosen start and end, and dismissal.
 */
package com.ixrovio.anchorcenter.livevideo

interface OnTimePopupWindowListener {
    fun onTimeSelected(startTime: Long, endTime: Long)
    fun onDismiss()
}
