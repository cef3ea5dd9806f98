/*
 * Parses stream-change messages from the connection and compares the reported stream ids with the
 * video chat plugin's own streams, sending both sides of the mismatch to the server. handleMessage
 * reads type and streamIds, then posts reportChangedStreams to roomDriver. After the parse attempt
 * it builds a SonaReport event with code 32004 from the raw message. reportChangedStreams proceeds
 * only for a ZEGO supplier while AudioDataTracker is playing. collectStreamIds supplies the plugin
 * side, and sendReport makes no call when both differences are empty.
 */
package com.velvatra.sona.delegate.videochat

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.api.ApiSubscriber
import com.velvatra.sona.api.SonaApi
import com.velvatra.sona.component.connection.ConnectionMessage
import com.velvatra.sona.data.StreamSupplierEnum
import com.velvatra.sona.data.entity.SonaRoomData
import com.velvatra.sona.delegate.internal.AudioDataTracker
import com.velvatra.sona.driver.RoomDriver
import com.velvatra.sona.plugin.videochat.VideoChatPlugin
import com.velvatra.sona.report.SonaReport
import com.velvatra.sona.report.SonaReportEvent

/**
 * 房间数据上报
 */
class RoomInfoReport(val roomDriver: RoomDriver, val plugin: VideoChatPlugin) {
    init {
        AppMethodBeat.i(11756)
        AppMethodBeat.o(11756)
    }

    /**
     * A parse failure or an absent or empty streamIds array skips the comparison but still reaches
     * the report event below, because the catch only prints the trace.
     */
    fun handleMessage(message: ConnectionMessage) {
        AppMethodBeat.i(11752)
        try {
            val jsonObject = JSONObject.parseObject(message.message)
            val type = jsonObject.getIntValue("type")
            val jsonArray = jsonObject.getJSONArray("streamIds")
            if (jsonArray != null && !jsonArray.isEmpty()) {
                // 需要处理数据
                val changedStreams = ArrayList<String>()
                val length = jsonArray.size
                for (i in 0 until length) {
                    val streamId: String = jsonArray.getString(i)
                    changedStreams.add(streamId)
                }

                // The comparison runs in the posted task on roomDriver, using the list copied
                // here, rather than inside this call.
                roomDriver.post {
                    AppMethodBeat.i(11751)
                    reportChangedStreams(type, changedStreams)
                    AppMethodBeat.o(11751)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        val event = SonaReportEvent.Builder()
                .withCode(32004)
                .withContent(message.message!!)
                .withType(3)
                .build()
        SonaReport.reportEvent(event)
        AppMethodBeat.o(11752)
    }

    private fun reportChangedStreams(type: Int, changedStreams: MutableList<String>?) {
        AppMethodBeat.i(11753)
        val roomData: SonaRoomData? = roomDriver.acquire(SonaRoomData::class.java)
        // With missing room data, info or supplier, or an empty supplier, nothing is compared or
        // sent.
        if (roomData?.info?.supplier == null || TextUtils.isEmpty(roomData.info.supplier)) {
            AppMethodBeat.o(11753)
            return
        }
        val isZego = StreamSupplierEnum.ZEGO.getSupplierName() == roomData.info.supplier
        if (!isZego) {
            AppMethodBeat.o(11753)
            return
        }
        val dataTracker = roomDriver.acquire(AudioDataTracker::class.java)
        // Streams are compared only while the tracker reports playing; a missing tracker also ends
        // the call.
        if (null == dataTracker || !dataTracker.playing) {
            AppMethodBeat.o(11753)
            return
        }

        // A null list is treated as empty, so every plugin stream then counts as absent from the
        // report.
        val currentStreams: MutableList<String> = changedStreams ?: ArrayList()

        val pluginStreams = collectStreamIds()
        // With no usable plugin ids, all reported ids go out on the current side, paired with an
        // empty plugin list.
        if (pluginStreams == null || pluginStreams.isEmpty()) {
            sendReport(roomData.roomId, type, ArrayList(), currentStreams)
            AppMethodBeat.o(11753)
            return
        }
        // missingStreams is a snapshot of the plugin ids taken before the loop below removes
        // shared ids from pluginStreams.
        val missingStreams = ArrayList<String>()
        missingStreams.addAll(pluginStreams)

        // 过滤出反馈的和内存中已经存在的差集部分
        val iterator = pluginStreams.iterator()
        while (iterator.hasNext()) {
            val streamId = iterator.next()
            if (currentStreams.contains(streamId)) {
                iterator.remove()
            }
        }
        // The check here must use the snapshot, because pluginStreams has already lost the ids
        // both lists share.
        val currentIterator = currentStreams.iterator()
        while (currentIterator.hasNext()) {
            val streamId = currentIterator.next()
            if (missingStreams.contains(streamId)) {
                currentIterator.remove()
            }
        }
        sendReport(roomData.roomId, type, pluginStreams, currentStreams)
        AppMethodBeat.o(11753)
    }

    /**
     * Returns null when the plugin has no streams. Otherwise it returns the non-empty ids, which
     * is an empty list if every streamId is empty.
     */
    private fun collectStreamIds(): MutableList<String>? {
        AppMethodBeat.i(11754)
        val tempStreams = plugin.streams
        if (tempStreams == null || tempStreams.isEmpty()) {
            AppMethodBeat.o(11754)
            return null
        }
        val pluginStreams = ArrayList<String>()
        for (stream in tempStreams) {
            if (!TextUtils.isEmpty(stream.streamId)) pluginStreams.add(stream.streamId)
        }
        AppMethodBeat.o(11754)
        return pluginStreams
    }

    private fun sendReport(roomId: String, type: Int, pluginStreams: MutableList<String>, currentStreams: MutableList<String>) {
        AppMethodBeat.i(11755)
        // Identical plugin and reported lists end with both sides empty, so no API request is
        // made.
        if (pluginStreams.isEmpty() && currentStreams.isEmpty()) {
            AppMethodBeat.o(11755)
            return
        }
        SonaApi.reportStreamError(roomId, type, pluginStreams, currentStreams)
                .subscribe(ApiSubscriber())
        AppMethodBeat.o(11755)
    }
}
