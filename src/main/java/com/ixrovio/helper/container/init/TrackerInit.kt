/*
 * Starts the YppTracker analytics SDK with the app id, the build channel, the environment's app
 * key as device id, and the signed-in user's uid and token, in release or debug mode by the
 * environment.
 */
package com.ixrovio.helper.container.init

import android.app.Application
import android.text.TextUtils

import com.velvatra.accountservice.AccountService
import com.velvatra.analytic.entity.AnalyticInitModel
import com.velvatra.environment.EnvironmentService
import com.velvatra.moduleinit.ModuleInit
import com.velvatra.tracker.YppTracker

/**
 * 埋点初始化
 */
class TrackerInit : ModuleInit() {

    override fun getModuleName(): String {
        return "Tracker"
    }

    override fun init(app: Application) {
        val environment = EnvironmentService.getInstance()
        val account = AccountService.getInstance()
        val initModel = AnalyticInitModel()
            .setAppId(APP_ID)
            .setChannel(environment.channel)
            .setDeviceId(environment.appKey)
            .setUserId(account.uid)
            .setToken(account.token)
        YppTracker.init(app, initModel, environment.isReleaseMode)
    }

    override fun asyncInit(app: Application?) {
    }

    /**
     * Only the main process, whose name equals the package name, runs this; other processes skip
     * tracker setup.
     */
    override fun shouldInit(app: Application, processName: String): Boolean {
        return TextUtils.equals(app.packageName, processName)
    }

    companion object {
        // Same app code as the crash report and Soraka setup.
        private const val APP_ID = "7"
    }
}
