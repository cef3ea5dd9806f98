/*
 * An RxJava Consumer that sends each heartbeat parameter map to the server. It posts only while
 * LiveMonitor has a room id and LiveRepository reports living, and the LIVE type also needs a pull
 * URL. The map then goes to the audience or anchor heartbeat endpoint by type, and
 * LiveMonitorHeartbeatSubscriber handles the response.
 */
package com.ixrovio.live.liveroom.common.monitor

import android.text.TextUtils

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApiNewService
import com.mivomex.common.util.RxSchedulers
import com.elralix.net.ApiServiceManager
import com.elralix.net.params.RequestParam
import com.velvatra.util.log.LogUtil

import io.reactivex.functions.Consumer

/**
 *
 * @describe 上报心跳 monitor 数据
 *
 */
internal object LiveMonitorHeartbeatSender : Consumer<Map<String, Any>> {
    override fun accept(params: Map<String, Any>) {
        AppMethodBeat.i(41312);
        uploadMonitor(params)
        AppMethodBeat.o(41312);
    }

    private fun uploadMonitor(params: Map<String, Any>) {
        AppMethodBeat.i(41313);
        try {
            if (!TextUtils.isEmpty(LiveMonitor.getRoomId()) && LiveRepository.getInstance().isLiving()) {
                // This early return calls AppMethodBeat.o itself, so each AppMethodBeat.i on this
                // path still has a matching AppMethodBeat.o.
                if (TextUtils.isEmpty(LiveMonitor.getPullUrl()) && LiveMonitor.getType() == LiveMonitor.Type.LIVE) {
                    AppMethodBeat.o(41313);
                    return
                }
                // The started flag is also checked and set by LiveMonitorReporter, so whichever of
                // the two runs first sets the flag and writes the start log line.
                if (!LiveMonitor.isStarted()) {
                    LiveMonitor.setStarted(true)
                    LogUtil.log("[LiveRoom][Live***Monitor] start2(roomId:" + LiveMonitor.getRoomId() + ")")
                }
                val flowable = if (LiveMonitor.getType() == LiveMonitor.Type.LIVE) {
                    ApiServiceManager.getInstance().obtainService(LiveApiNewService::class.java)
                        .audienceHeartbeat(RequestParam.paramBuilder().putParam(params).build().requestBody)
                } else {
                    ApiServiceManager.getInstance().obtainService(LiveApiNewService::class.java)
                        .anchorHeartbeat(RequestParam.paramBuilder().putParam(params).build().requestBody)
                }
                // The result goes to LiveMonitorHeartbeatSubscriber. Exceptions thrown while building
                // the request are printed, not rethrown.
                flowable.compose(RxSchedulers.getSchedulersTransformer()).subscribeWith(LiveMonitorHeartbeatSubscriber())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppMethodBeat.o(41313);

    }


}
