/*
 * Turns an ACTION_DOWN followed by an ACTION_UP less than 200 ms later into one call to the
 * optional listener. It always returns false, so the view still handles the touch.
 */
package com.velvatra.android.h5container

import android.view.MotionEvent
import android.view.View

/**
 * Reports a quick press and release as a click, without consuming the touch.
 */
class ClickTouchListener(private val listener: H5View.OnClickListener?) : View.OnTouchListener {
    private var lastTouchTime: Long = 0
    private val clickTimeout = 200

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // A null event gives a null action, which matches neither branch, so nothing happens.
        val action = event?.action
        if (action == MotionEvent.ACTION_DOWN) {
            lastTouchTime = System.currentTimeMillis()
        } else if (action == MotionEvent.ACTION_UP && System.currentTimeMillis() - lastTouchTime < clickTimeout) {
            listener?.onClick()
        }
        return false
    }
}
