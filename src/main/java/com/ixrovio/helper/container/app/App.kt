/*
 * Application entry point: it creates the InitManager at construction, and in onCreate runs
 * initAll before the DelayInitManager modules' initIfEnabled. It then registers component
 * callbacks whose handlers do nothing apart from the tracing calls in onConfigurationChanged.
 */
package com.ixrovio.helper.container.app

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.helper.container.init.DelayInitManager
import com.ixrovio.helper.container.init.InitManager

class App : Application() {
    private val initManager: InitManager

    init {
        AppMethodBeat.i(16226)
        initManager = InitManager()
        AppMethodBeat.o(16226)
    }

    override fun onCreate() {
        AppMethodBeat.i(16224)
        super.onCreate()
        initManager.initAll(this)
        DelayInitManager.modules().initIfEnabled(this)
        applicationContext?.registerComponentCallbacks(object : ComponentCallbacks2 {
            override fun onConfigurationChanged(newConfig: Configuration) {
                AppMethodBeat.i(13897)
                AppMethodBeat.o(13897)
            }

            override fun onLowMemory() {
            }

            override fun onTrimMemory(level: Int) {
            }

        })
        AppMethodBeat.o(16224)
    }
}
