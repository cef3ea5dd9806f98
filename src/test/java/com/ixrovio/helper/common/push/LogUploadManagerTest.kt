/*
 * Feeds LogUploadManager push messages and crash-day calls while Logan, set up by LoganInit,
 * uploads to BackendStub, then reads back the uploads the stub records. The sent lambda waits up
 * to five seconds for the expected number of new uploads, then 300 ms more so an extra upload
 * would also show, and reduces each to logDate|traceId|businessId.
 */
package com.ixrovio.helper.common.push

import com.alibaba.fastjson.JSONObject
import com.dianping.logan.Logan
import com.dianping.logan.Util
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.LoganInit
import com.ixrovio.helper.container.init.YppRouterInit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LogUploadManagerTest {

    /** A pushed clientLog message for Android uploads that day's log (Logan's uploader, set up by LoganInit); other platforms are dropped; a crash day is sent once. */
    @Test
    fun clientLogPushAndCrashDaySendTheDaysLog() {
        val app = RuntimeEnvironment.getApplication()
        BackendStub.start()
        YppRouterInit().init(app)
        LoganInit().init(app)
        // Writes one line so today's log exists; the first upload must contain it.
        Logan.w("line", 1)
        val uploads = BackendStub.state.logUploads
        // Uploads recorded before this point are skipped by counting from here.
        val before = uploads.size
        val sent = { count: Int ->
            val deadline = System.currentTimeMillis() + 5000
            while (uploads.size < before + count && System.currentTimeMillis() < deadline) Thread.sleep(20)
            Thread.sleep(300)
            uploads.drop(before).map { "${it["logDate"]}|${it["traceId"]}|${it["businessId"]}" }
        }
        // This value fills the monitorTime lists and is what each expected upload's logDate must
        // equal.
        val today = Util.a(System.currentTimeMillis())

        // An iOS-only message must upload nothing; sent(1) would otherwise list two entries.
        LogUploadManager.handleUploadMessage(JSONObject(mapOf<String, Any>("platform" to "[\"iOS\"]", "monitorTime" to "[\"$today\"]")))
        LogUploadManager.handleUploadMessage(JSONObject(mapOf<String, Any>("platform" to "[\"Android\"]",
            "monitorTime" to "[\"$today\"]", "traceId" to "t1", "businessId" to "clientLog")))
        assertEquals(listOf("$today|t1|clientLog"), sent(1))
        // The log body must hold the written line preceded by a tab.
        assertTrue(uploads[before]["log"]!!.contains("\tline"))

        LogUploadManager.markCrashTime()
        // Called twice after one crash mark, yet sent(2) expects only one more upload, with a null
        // traceId.
        LogUploadManager.uploadPendingLogs()
        LogUploadManager.uploadPendingLogs()
        assertEquals(listOf("$today|t1|clientLog", "$today|null|clientLog"), sent(2))
    }
}
