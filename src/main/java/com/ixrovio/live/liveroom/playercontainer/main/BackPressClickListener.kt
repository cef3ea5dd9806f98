/*
 * Click handler that calls onBackPressed on the current activity only when that activity is
 * neither finishing nor destroyed and its simple class name is LiveRoomActivity, then reports the
 * click to AutoTrackerHelper.
 */
package com.ixrovio.live.liveroom.playercontainer.main

import android.app.Activity
import android.view.View

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.app.AppLifecycleManager

internal object BackPressClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        AppMethodBeat.i(50242)
        val lifecycleManager = AppLifecycleManager.getInstance()
        val activity: Activity? = lifecycleManager.getCurrentActivity()
        if (activity != null
            && !activity.isFinishing
            && !activity.isDestroyed
            && "LiveRoomActivity" == activity.javaClass.simpleName
        ) {
            // Exceptions are printed and swallowed so the tracking call below still runs.
            try {
                activity.onBackPressed()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        AutoTrackerHelper.trackViewSelected(v)
        AppMethodBeat.o(50242)
    }
}
