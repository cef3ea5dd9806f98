package com.ixrovio.helper.common.push

import com.alibaba.fastjson.JSONObject
import com.dianping.logan.Logan
import com.dianping.logan.SendLogRunnable
import com.dianping.logan.Util
import com.ixrovio.helper.container.init.YppRouterInit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LogUploadManagerTest {

    /** H13: a pushed clientLog message for Android hands that day's log to the uploader; other platforms are dropped; a crash day is sent once. */
    @Test
    fun clientLogPushAndCrashDaySendTheDaysLog() {
        val app = RuntimeEnvironment.getApplication()
        YppRouterInit().init2(app)
        Logan.init(app)
        Logan.w("line", 1)
        val sent = LinkedBlockingQueue<String>()
        Logan.setSendLogRunnable(object : SendLogRunnable() {
            override fun sendLog(file: File) {
                sent.add("${file.name}|${model.b}")
            }
        })
        val today = Util.a(System.currentTimeMillis())

        LogUploadManager.handleUploadMessage(JSONObject(mapOf<String, Any>("platform" to "[\"iOS\"]", "monitorTime" to "[\"$today\"]")))
        LogUploadManager.handleUploadMessage(JSONObject(mapOf<String, Any>("platform" to "[\"Android\"]",
            "monitorTime" to "[\"$today\"]", "traceId" to "t1", "businessId" to "clientLog")))
        assertEquals("$today|t1", sent.poll(5, TimeUnit.SECONDS))
        assertNull(sent.poll(300, TimeUnit.MILLISECONDS))

        LogUploadManager.markCrashTime()
        LogUploadManager.uploadPendingLogs()
        LogUploadManager.uploadPendingLogs()
        assertEquals("$today|null", sent.poll(5, TimeUnit.SECONDS))
        assertNull(sent.poll(300, TimeUnit.MILLISECONDS))
    }
}
