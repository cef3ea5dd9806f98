package com.ixrovio.helper.container.init

import android.app.Application

import com.dianping.logan.Logan
import com.velvatra.loganupload.DefaultUploadRunnable
import com.velvatra.moduleinit.ModuleInit

/**
 * 本地日志初始化: Logan writes the log lines that LogUploadManager later hands to Logan.send, whose
 * uploader sends them.
 */
class LoganInit : ModuleInit() {

    override fun getModuleName(): String {
        return "Logan"
    }

    override fun init(app: Application) {
        Logan.init(app)
        Logan.setSendLogRunnable(DefaultUploadRunnable())
    }

    override fun asyncInit(app: Application?) {
    }
}
