package com.ixrovio.helper.container.init

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils

import com.velvatra.mercury.library.Common
import com.velvatra.mercury.library.core.Config
import com.velvatra.mercury.library.core.Mercury
import com.velvatra.moduleinit.ModuleInit

/**
 * 长连接初始化
 */
class MercuryInit : ModuleInit() {

    override fun getModuleName(): String {
        return "Mercury"
    }

    override fun init(app: Application) {
        // Common.isNetworkConnected reads this manager; without it the tunnel sees no network.
        Common.connectivityManager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The gateway given to the JVM as "host:port" (the gateway stand-in of stubs/ sets it).
        System.getProperty("mercury.gateway")?.let { Config.host = it.substringBefore(':'); Config.port = it.substringAfter(':').toInt() }
        Mercury.start()
    }

    override fun asyncInit(app: Application?) {
    }

    override fun shouldInit(app: Application, processName: String): Boolean {
        return TextUtils.equals(app.packageName, processName)
    }
}
