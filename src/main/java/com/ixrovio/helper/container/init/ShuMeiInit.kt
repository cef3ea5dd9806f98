/*
 * Sets up the SmAntiFraud device fingerprint SDK with this app's id and the build's channel from
 * EnvironmentService; asyncInit is empty, so all setup runs in init.
 */
package com.ixrovio.helper.container.init

import android.app.Application

import com.ishumei.smantifraud.SmAntiFraud
import com.velvatra.environment.EnvironmentService
import com.velvatra.moduleinit.ModuleInit

/**
 * 数美设备指纹初始化；之后 SmAntiFraud.getDeviceId() 才有值
 */
class ShuMeiInit : ModuleInit() {

    override fun getModuleName(): String {
        return "ShuMei"
    }

    override fun init(app: Application) {
        val option = SmAntiFraud.SmOption()
        option.setAppId(APP_ID)
        option.setChannel(EnvironmentService.getInstance().channel)
        SmAntiFraud.create(app, option)
    }

    override fun asyncInit(app: Application?) {
    }

    companion object {
        private const val APP_ID = "7"
    }
}
