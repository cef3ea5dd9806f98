/*
 * Routes report codes and events onto one background thread, which keeps a shared attribute map
 * and sends each payload to several channels. Building an instance starts that thread and
 * registers the instance in the companion. Posts run in order, so queued attributes are merged
 * into code reports posted after them. Code reports go to the API, log and Logan channels, and
 * events go to whichever core channels accept their type.
 */
package com.velvatra.sona.report

import android.os.Handler
import android.os.HandlerThread
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.velvatra.sona.report.internal.ApiCodeFilter
import com.velvatra.sona.report.internal.ApiReport
import com.velvatra.sona.report.internal.LogReport
import com.velvatra.sona.report.internal.LoganCodeFilter
import com.velvatra.sona.report.internal.LoganReport

class Reporter private constructor() : Attribute {

    private val loganReportLazy = lazy {
        LoganReport(LoganCodeFilter())
    }

    private val apiReportLazy = lazy {
        ApiReport(ApiCodeFilter())
    }

    private val logReportLazy = lazy {
        LogReport()
    }

    /**
     * Five core channels are built on the first event, and a given event may reach several of them
     * or none.
     */
    private val eventReports by lazy {
        listOf(
            com.velvatra.sona.report.core.LogReport(), com.velvatra.sona.report.core.LoganReport(),
            com.velvatra.sona.report.core.ApiReport(), com.velvatra.sona.report.core.DemeterReport(),
            com.velvatra.sona.report.core.SorakaReport()
        )
    }

    private val commonLazy = lazy {
        hashMapOf<String, String>()
    }

    /**
     * A single worker whose looper runs every post in order, so the attribute map is only touched
     * from this thread.
     */
    private val handler: Handler

    init {
        instance = this
        val handlerThread = HandlerThread("sona-report")
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    override fun putAttributes(attributes: HashMap<String, String>) {
        handler.post {
            getCommon().putAll(attributes)
        }
    }

    override fun putAttribute(key: String, value: String) {
        handler.post {
            getCommon().put(key, value)
        }
    }


    fun getHandler(): Handler {
        return handler
    }

    /** Each report channel whose flag the event carries gets the event, on the report thread. */
    fun report(event: SonaReportEvent) {
        // The try wraps the whole loop, so a channel that throws skips the ones after it but
        // leaves the thread running.
        handler.post {
            try {
                eventReports.filter { it.acceptsFlags(event.getType()) }.forEach { it.report(event) }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun report(code: Int, data: MutableMap<String, Any>?) {
        handler.post {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("code", code)

                fun sendData(){
                    reportInternal(code, jsonObject)
                }

                // Null and empty data act alike: only the common attributes are sent, and nothing
                // is sent if those are empty too.
                if (data == null) {
                    if (getCommon().isNotEmpty()) {
                        jsonObject.put("data", JSONArray.toJSON(getCommon())?.toString())
                        sendData()
                    }

                } else {
                    if (data.isNotEmpty()) {
                        if (getCommon().isNotEmpty()) {
                            // This merges into the caller's map, and common values replace equal
                            // keys; e.g. data {a=1} with common {uid=7} sends data as the string
                            // {"a":1,"uid":"7"}.
                            data.putAll(getCommon())
                        }
                        jsonObject.put("data", JSONArray.toJSON(data)?.toString())
                        sendData()
                    } else {
                        if (getCommon().isNotEmpty()) {
                            jsonObject.put("data", JSONArray.toJSON(getCommon())?.toString())
                            sendData()
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    private fun reportInternal(code: Int, jsonObject: JSONObject) {
        // The API channel gets only the data text, and the marker is added after the log copy is
        // serialized, so only Logan sees it.
        getApiReport().report(code, "${jsonObject["data"]}")
        getLogReport().report(code, jsonObject.toJSONString())
        jsonObject["SonaRoom"] = "SonaRoom"
        getLoganReport().report(code, jsonObject.toJSONString())
    }


    private fun getLoganReport(): LoganReport {
        return loganReportLazy.value
    }

    private fun getApiReport(): ApiReport {
        return apiReportLazy.value
    }

    private fun getLogReport(): LogReport {
        return logReportLazy.value
    }

    private fun getCommon(): HashMap<String, String> {
        return commonLazy.value
    }

    companion object {
        /**
         * Each Reporter constructor sets this, so the latest one built wins until setInstance
         * replaces it.
         */
        private var instance: Reporter? = null

        fun getInstance(): Reporter? {
            return instance
        }

        fun setInstance(instance: Reporter?) {
            this.instance = instance
        }

        fun create(): Reporter {
            return Reporter()
        }

    }


}
