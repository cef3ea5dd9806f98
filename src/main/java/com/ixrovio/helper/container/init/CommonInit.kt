/*
 * Runs the app's shared startup in a fixed order. Networking, API config, common utilities and the
 * H5 helper come first. Then WebView pooling is switched off, app-state tracking and Soraka start,
 * and the permission plugin is installed. shouldInit stores the process name and returns the base
 * class's decision; asyncInit does nothing.
 */
package com.ixrovio.helper.container.init

import android.app.Application

import com.bx.soraka.Soraka
import com.ixrovio.helper.common.utils.HelperApiConfig
import com.ixrovio.helper.common.utils.HelperAppStateTracker
import com.ixrovio.helper.container.h5.H5Helper
import com.ixrovio.network.ApiConfig
import com.elralix.net.NetModule
import com.velvatra.android.h5container.H5Manager
import com.velvatra.commonlib.utils.CommonModule
import com.velvatra.environment.EnvironmentService
import com.velvatra.moduleinit.ModuleInit
import com.velvatra.permission.YppPermission
import com.velvatra.permission.plugin.XxqHelperPermissionPlugin

class CommonInit :ModuleInit() {

    private var processName: String = ""

    override fun getModuleName(): String {
        return CommonInit::class.java.name
    }

    override fun init(app: Application?) {
        NetModule.init(app)
        ApiConfig.init()
        // The helper-specific config is applied only after ApiConfig.init has run.
        ApiConfig.setConfig(HelperApiConfig())
        // The debug flag is read from EnvironmentService at init time.
        CommonModule.init(app,EnvironmentService.getInstance().isDebugMode)
        if (app != null) H5Helper.init(app)
        // This is set after H5Helper.init, whether or not app is null.
        H5Manager.enableWebViewPool = false
        // The tracker and Soraka need a real Application, so they are skipped when app is null.
        // The other modules above, except H5Helper, still receive null.
        if (app != null) {
            HelperAppStateTracker.track(app)
            //采样率
            Soraka.setSampleRateIfValid(15)
            Soraka.isEnabled = true
            Soraka.initSorakaLegacy(app, "7")
        }
        // This runs even when app is null.
        YppPermission.setPermissionPlugin(XxqHelperPermissionPlugin())
    }

    override fun shouldInit(app: Application, processName: String): Boolean {
        this.processName = processName
        return super.shouldInit(app, processName)
    }

    override fun asyncInit(app: Application?) {

    }
}
