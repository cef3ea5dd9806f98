package com.ixrovio.helper.container.init

import android.app.Application

import com.dianping.logan.Logan
import com.dianping.logan.LoganConfig
import com.velvatra.moduleinit.ModuleInit
import java.io.File

/**
 * 本地日志初始化
 */
class LoganInit : ModuleInit() {

    override fun getModuleName(): String {
        return "Logan"
    }

    override fun init2(app: Application) {
        val logDir = File(app.getExternalFilesDir(null) ?: app.filesDir, LOG_DIR)
        val config = LoganConfig.Builder()
            .setCachePath(app.filesDir.absolutePath)
            .setPath(logDir.absolutePath)
            .setEncryptKey16(ENCRYPT_KEY.toByteArray())
            .setEncryptIV16(ENCRYPT_IV.toByteArray())
            .build()
        Logan.init(config)
    }

    override fun asyncInit(app: Application?) {
    }

    companion object {
        private const val LOG_DIR = "logan_v1"
        private const val ENCRYPT_KEY = "0123456789012345"
        private const val ENCRYPT_IV = "0123456789012345"
    }
}
