/*
 * Runs project startup setup as a ModuleInit. The one-argument a initializes networking, API and
 * common configuration, the H5 helper, IM, the app state tracker and Soraka, in that order. The
 * two-argument a records the process name before delegating to the superclass, and the no-argument
 * a returns the class name.
 */
package com.ixrovio.helper.init

import android.app.Application

import com.bx.soraka.Soraka
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.helper.common.utils.HelperApiConfig
import com.ixrovio.helper.common.utils.HelperAppStateTracker
import com.ixrovio.helper.container.h5.H5Helper
import com.ixrovio.im.IMUtil
import com.ixrovio.network.ApiConfig
import com.elralix.net.NetModule
import com.velvatra.android.h5container.H5Manager
import com.velvatra.commonlib.utils.CommonModule
import com.velvatra.configservice.ConfigService
import com.velvatra.environment.EnvironmentService
import com.velvatra.moduleinit.ModuleInit

/**
 * 项目启动初始化
 */
class CommonInit : ModuleInit() {

    /**
     * Stays empty unless the two-argument a ran earlier; it is passed to IMUtil during setup.
     */
    private var processName: String = ""
    override fun a(application: Application?) {
        AppMethodBeat.i(51)
        NetModule.init(application)
        ApiConfig.c()
        ApiConfig.a(HelperApiConfig())
        CommonModule.a(application, EnvironmentService.i().a())
        ConfigService.c().init(application)
        H5Helper.a.a(application)
        // IM setup, the state tracker and Soraka are skipped when application is null, while the
        // calls before them still receive it.
        application?.run {
            IMUtil.a.a(this, processName)
        }
        H5Manager.a = false
        application?.let {
            HelperAppStateTracker.c.a(it)
        }
        application?.let {
            Soraka.f.b(15)
            Soraka.a(it, "7")
        }
        AppMethodBeat.o(51)
    }

    override fun b(application: Application?) {

    }

    override fun a(application: Application, processName: String): Boolean {
        AppMethodBeat.i(52)
        this.processName = processName
        val result = super.a(application, processName)
        AppMethodBeat.o(52)
        return result
    }

    override fun a(): String {
        AppMethodBeat.i(48)
        // Fully qualified name, e.g. "com.ixrovio.helper.init.CommonInit".
        val name = CommonInit::class.java.name
        AppMethodBeat.o(48)
        return name
    }


}
