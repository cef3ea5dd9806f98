/*
 * Builds and filters log upload requests and hands their dates to Logan. markCrashTime stores the
 * current time. uploadPendingLogs later reads that stored day once, and reportMonitorTime wraps it
 * in a request with platform Android and businessId clientLog. handleUploadMessage accepts that
 * request or any other JSON object and turns each monitorTime entry into one UploadModel.
 */
package com.ixrovio.helper.common.push

import com.alibaba.fastjson.JSONObject
import com.dianping.logan.Logan
import com.dianping.logan.UploadModel
import com.ixrovio.helper.common.utils.HelperUtilsPreference
import com.velvatra.util.log.LogUtil
import org.json.JSONArray

/**
 * 日志上传的管理类
 */
object LogUploadManager {

    /**
     * 上传至外部的 日期字段
     */
    private fun reportMonitorTime(date : String) {
        val jSONObject = JSONObject()
        try {
            val jSONArray = JSONArray()
            jSONArray.put("Android")
            jSONObject.put("platform",jSONArray)

            val monitorTime = JSONArray()
            monitorTime.put(date)
            jSONObject.put("monitorTime",monitorTime)
            jSONObject.put("businessId", "clientLog")
            // Exceptions thrown while building or handling the request, including an unparsable
            // monitorTime, are caught here and dropped.
            handleUploadMessage(jSONObject)

        } catch (e: Exception) {
        }
    }

    /**
     * 记录崩溃时间
     */
    fun markCrashTime() {
        HelperUtilsPreference.instance.recordCrashBeginTime()
    }

    /**
     * 上传缓存中的崩溃记录
     */
    fun uploadPendingLogs() {
        HelperUtilsPreference.instance.getCrashBeginDate()?.let {
            reportMonitorTime(it)
        }
    }

    /**
     * 上报日志信息
     */
    fun handleUploadMessage(extras : JSONObject?) {
        LogUtil.info("receiveMessage extras ${extras?.toString()}")
        val date = extras?.getString("monitorTime")
        val traceId = extras?.getString("traceId")
        val platform = extras?.getString("platform")
        val businessId = extras?.getString("businessId")

        // platform is read as text, so this is a substring test, and the array written by
        // reportMonitorTime passes it.
        if (platform.isNullOrEmpty() ||!(platform.contains("Android")))return

        //不合法的类型
        if ("Zego" == businessId)return

        if (!date.isNullOrEmpty()){
            // monitorTime must be JSON array text; a parse error is not caught in this method and
            // reaches the caller.
            val array = JSONArray(date)
            if (array.length() == 0){
                return
            }
            val modelList = mutableListOf<UploadModel>()
            for (i in 0 until array.length()){
                val uploadModel = UploadModel()
                uploadModel.a = array.getString(i)
                // All models share one traceId, which is null for requests built by
                // reportMonitorTime.
                uploadModel.b = traceId
                modelList.add(uploadModel)
                LogUtil.info("monitor_uploadModel date" + uploadModel.a +" traceId "+uploadModel.b)
            }
            Logan.send(modelList)
        }
    }
}
