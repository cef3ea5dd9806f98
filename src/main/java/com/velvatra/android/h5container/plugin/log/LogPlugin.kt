/*
 * Bridges three page actions into native logging. log_trackEvent hands the string-valued fields of
 * the page's data to YppTracker as global params. log_logan writes one line through Logan, and
 * log_logan_upload asks Logan to send the logs for one day and trace id. onPrepare registers these
 * action names so the filter routes them to handleEvent. Each AppMethodBeat.i call is matched by
 * an AppMethodBeat.o with the same id before every return.
 */
package com.velvatra.android.h5container.plugin.log

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.dianping.logan.Logan
import com.dianping.logan.UploadModel
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.h5container.web.ResponseData
import com.velvatra.tracker.YppTracker
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class LogPlugin : H5SimplePlugin() {
    override fun handleEvent(bridgeContext: H5BridgeContext, h5Event: H5Event) {
        AppMethodBeat.i(6048);
        when (h5Event.action) {
          ACTION_TRACK_EVENT -> {
            val params = h5Event.params
            // Only an uploadMode of exactly 1 requests immediate upload; 0, a missing key or any
            // other number gives false.
            val uploadImmediately = (params.getIntValue("uploadMode") == 1)
            val dataObject = params.getJSONObject("data")
            try {
              YppTracker.setGlobalParams(filterJson(dataObject), uploadImmediately)
            } catch (e: Exception) {
              // tracking failures are ignored; the page still gets a response
            } catch (e: Error) {
              // tracking failures are ignored; the page still gets a response
            } finally {
              // This reply is sent from finally, so the page always gets code 0 with an empty
              // object, even when building or setting the params threw.
              bridgeContext.sendBridgeResult(h5Event, ResponseData(0, null, JSONObject()))
            }
          }
          ACTION_LOGAN -> {
            val params = h5Event.params
            // getIntValue gives 0 when type is absent, so such lines are written with type 0.
            val type = params.getIntValue("type")
            Logan.w(params.getString("log"), type);
            bridgeContext.sendBridgeResult(h5Event, ResponseData(0, null, JSONObject()))
          }
          ACTION_LOGAN_UPLOAD -> {
            // Both reads use safe calls, so without params the traceId is null and the empty-date
            // branch below runs.
            val traceId = h5Event.params?.getString("traceId")
            val uploadDate = h5Event.params?.getString("monitorTime")
            if (!TextUtils.isEmpty(uploadDate)) {
              // The date string goes into a and traceId into b of a single UploadModel, which
              // Logan.send receives as a one-element list.
              val ymdList: MutableList<UploadModel> = ArrayList()
              val uploadModel = UploadModel().apply {
                a = uploadDate
                b = traceId
              }
              ymdList.add(uploadModel)

              Logan.send(ymdList)
            } else {
              // With no monitorTime, today's date in the device's default time zone is formatted
              // as yyyy-MM-dd and used instead.
              val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
              var uploadDay: String? = null
              try {
                uploadDay = simpleDateFormat.format(Date())
              } catch (e: ParseException) {
                e.printStackTrace()
              }

              val ymdList: MutableList<UploadModel> = ArrayList()
              val uploadModel = UploadModel().apply {
                a = uploadDay
                b = traceId
              }
              ymdList.add(uploadModel)
              Logan.send(ymdList)
            }
          }
        }
        AppMethodBeat.o(6048);
    }

    override fun onPrepare(h5EventFilter: H5EventFilter) {
        AppMethodBeat.i(6049);
        h5EventFilter.addEventName(ACTION_TRACK_EVENT)
        h5EventFilter.addEventName(ACTION_LOGAN)
        h5EventFilter.addEventName(ACTION_LOGAN_UPLOAD)
        AppMethodBeat.o(6049);
    }

    // Keeps only the entries whose values are strings
    private fun filterJson(dataObject: JSONObject?): Map<String, String> {
        AppMethodBeat.i(6050);
        val map: MutableMap<String, String> = HashMap()
        dataObject?.apply {
            val keySet = innerMap.keys
            for (propertyName in keySet) {
                val value = get(propertyName)
                // Values that are not strings, such as numbers, booleans or nested objects, are
                // dropped; for example, {"page":"home","count":2} becomes {page=home}.
                if (value is String) {
                    map[propertyName] = getString(propertyName)
                }
            }
        } ?: run {
            // A null dataObject skips the loop and returns the empty map through this branch.
            AppMethodBeat.o(6050);
            return map
        }
        AppMethodBeat.o(6050);
        return map
    }

    companion object {
        const val ACTION_TRACK_EVENT = "log_trackEvent"
        const val ACTION_LOGAN = "log_logan"
        const val ACTION_LOGAN_UPLOAD = "log_logan_upload"
    }
}
