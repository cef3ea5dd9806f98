/*
 * One shared touch listener, reached through the companion instance, that handles nothing and lets
 * every touch pass through.
 */
package com.velvatra.android.h5container

import android.view.MotionEvent
import android.view.View

internal class DestroyTouchListener
private constructor() : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return false
    }

    companion object {
        val instance = DestroyTouchListener()
    }
}
