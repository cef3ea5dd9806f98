/*
 * An RxJava Consumer that forwards each parameter map to LiveMonitorService when LiveMonitor has a
 * room id. On the way it marks LiveMonitor started and logs this if it was not already. Exceptions
 * are printed and not rethrown.
 */
package com.ixrovio.live.liveroom.common.monitor

import android.text.TextUtils

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.configservice.ConfigService
import com.velvatra.util.log.LogUtil

import io.reactivex.functions.Consumer

/**
 *
 * @describe 正式上报 monitor 数据
 *
 */
internal object LiveMonitorReporter : Consumer<Map<String, Any>> {
    override fun accept(params: Map<String, Any>) {
        AppMethodBeat.i(41298);
        reportMonitor(params)
        AppMethodBeat.o(41298);
    }

    private fun reportMonitor(params: Map<String, Any>) {
        AppMethodBeat.i(41299);
        try {
            if (!TextUtils.isEmpty(LiveMonitor.getRoomId())) {
                if (!LiveMonitor.isStarted()) {
                    LiveMonitor.setStarted(true)
                    LogUtil.log("[LiveRoom][Live***Monitor] start(roomId:" + LiveMonitor.getRoomId() + ")")
                }
                // 正式上报
                val count = ConfigService.getInstance().getInt("liveMonitorReportCount", 30)
                LiveMonitorService.get(count).report(params)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppMethodBeat.o(41299);

    }


}
