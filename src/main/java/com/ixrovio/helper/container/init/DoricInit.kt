/*
 * Starts the Doric engine, then registers three libraries: two through DoricRegistry and one
 * through Doric.registerLibrary. Doric.init comes before any registration, and asyncInit does
 * nothing.
 */
package com.ixrovio.helper.container.init

import android.app.Application

import com.ixrovio.helper.container.doric.XxqDoricLibrary
import com.velvatra.doric.common.YPPCommonLibrary
import com.velvatra.doric_lux.DoricLuxLibrary
import com.velvatra.moduleinit.ModuleInit

import pub.doric.Doric
import pub.doric.DoricRegistry

class DoricInit : ModuleInit() {
    override fun getModuleName(): String {
        return "DoricInit"
    }

    override fun init(app: Application?) {
        Doric.init(app)
        DoricRegistry.register(YPPCommonLibrary())
        DoricRegistry.register(XxqDoricLibrary())
        Doric.registerLibrary(DoricLuxLibrary())
    }

    override fun asyncInit(app: Application) {
    }
}
