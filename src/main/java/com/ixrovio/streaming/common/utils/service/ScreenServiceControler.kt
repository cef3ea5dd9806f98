/*
 * A process-wide switch that runs KeepAppAliveService only while the app is in the background.
 * registerAppStateListener installs a listener on HelperAppStateTracker that starts the service on
 * onBackground and stops it on onForeground. setEnabled gates only the start path, so it must be
 * true before the app goes to the background. serviceIntent and isServiceStarted carry the state
 * from a start to its matching stop.
 */
package com.ixrovio.streaming.common.utils.service

import android.content.Context
import android.content.Intent
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.helper.common.utils.HelperAppStateTracker
import com.velvatra.environment.EnvironmentService
import com.velvatra.util.log.LogUtil

object ScreenServiceControler {
    /**
     * Built lazily on start and cleared on stop, so each start and stop cycle gets a fresh Intent.
     */
    private var serviceIntent: Intent? = null
    private var isServiceStarted = false

    fun getContext(): Context {
        AppMethodBeat.i(22896)
        return EnvironmentService.getInstance().context
                .also { AppMethodBeat.o(22896) }
    }

    /**
     * 为 true 时才允许拉起保活服务
     */
    private var isEnabled: Boolean = false

    fun registerAppStateListener() {
        AppMethodBeat.i(22897)
        // Assigning replaces any listener set earlier, so calling this twice leaves one listener
        // installed, not two.
        HelperAppStateTracker.stateListener = object : HelperAppStateTracker.AppStateChangeListener {
            override fun onForeground() {
                AppMethodBeat.i(23905)
                stopKeepAliveService()
                AppMethodBeat.o(23905)
            }

            override fun onBackground() {
                AppMethodBeat.i(23906)
                startKeepAliveService()
                AppMethodBeat.o(23906)
            }

            override fun onAllActivitiesDestroyed() {
                AppMethodBeat.i(23907)
                LogUtil.log("[LiveRoom][Push] instance all destoryed")
                AppMethodBeat.o(23907)
            }
        }
        AppMethodBeat.o(22897)
    }

    private fun startKeepAliveService() {
        AppMethodBeat.i(22898)
        if (null == serviceIntent) {
            serviceIntent = Intent(getContext(), KeepAppAliveService::class.java)
        }
        if (isEnabled) {
            try {
                getContext().startService(serviceIntent)
                // Set only if startService did not throw; a failed start leaves it false, so
                // stopKeepAliveService does nothing.
                isServiceStarted = true
            } catch (ignore: Exception) { }
        }
        AppMethodBeat.o(22898)
    }

    private fun stopKeepAliveService() {
        AppMethodBeat.i(22899)
        if (isServiceStarted) {
            getContext().stopService(serviceIntent)
            serviceIntent = null
            isServiceStarted = false
        }
        AppMethodBeat.o(22899)
    }

    /**
     * Turning this off does not stop a running service; the next onForeground still stops it
     * because isServiceStarted stays true.
     */
    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
    }
}
