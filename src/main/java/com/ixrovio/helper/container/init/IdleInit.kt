package com.ixrovio.helper.container.init

import android.app.Application

import com.ixrovio.im.IMUtil
import com.velvatra.abtestservice.AbTestManager
import com.velvatra.configservice.ConfigService
import com.velvatra.moduleinit.ModuleInit

/**
 * 放置非核心流程初始化
 */
class IdleInit : ModuleInit() {

    private var processName: String = ""

    override fun shouldInit(app: Application, processName: String): Boolean {
        // Kept for init, which passes it to IMUtil. It stays empty if init runs without
        // shouldInit.
        this.processName = processName
        return super.shouldInit(app, processName)
    }

    override fun init(app: Application?) {
        ConfigService.getInstance().init(app)
        // The A/B groups come with the remote config.
        AbTestManager.getInstance().fetchAbTests()
        // IM setup is skipped for a null app, while ConfigService still gets null.
        app?.let {
            IMUtil.initIM(it, processName)
        }
    }

    override fun asyncInit(app: Application?) {

    }

    override fun getModuleName(): String {
        return "IdleInit"
    }


}
