package com.velvatra.superplayer.monitor

import android.os.Build
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

/**
 * 播放事件上报: one playback session (report) collects its events (record) and each post sends
 * the recorded event with the session's and the device's params.
 */
object PlayerEventMonitor {

    enum class EventType {
        PREPARE,
        FIRST_BUFFER,
        STUCK,
        EXCEPTION
    }

    var sessionId: String? = null
    var roomId: String? = null
    var url: String? = null
    var supplier: String? = null
    var serverIp: String? = null

    /** The fields of the last recorded event. */
    var extras: Map<String, Any?>? = null

    val commonParams: Map<String, Any?>
        get() = mapOf(
            "sessionId" to sessionId,
            "roomId" to roomId,
            "url" to url,
            "supplier" to supplier,
            "serverIp" to serverIp,
            "timestamp" to System.currentTimeMillis()
        )

    val deviceParams: Map<String, Any?>
        get() = mapOf(
            "platform" to "android",
            "osVersion" to Build.VERSION.RELEASE,
            "model" to Build.MODEL
        )

    /** Starts a new session; later events carry its id, room and url. */
    fun report(sessionId: String, roomId: String?, url: String?, supplier: String? = null) {
        this.sessionId = sessionId
        this.roomId = roomId
        this.url = url
        this.supplier = supplier
        this.serverIp = null
        this.extras = null
    }

    /** Forgets the session, so nothing is sent until the next report. */
    fun reset() {
        sessionId = null
        roomId = null
        url = null
        supplier = null
        serverIp = null
        extras = null
    }

    /** Records an event's fields; a given serverIp is kept for the session's later events. */
    fun record(
        eventType: String? = null,
        prepareTime: Long = -1L,
        totalLoadTime: Long = -1L,
        firstBufferTime: Long = -1L,
        stuckTime: Long = -1L,
        ext: String? = null,
        serverIp: String? = null
    ) {
        if (serverIp != null) {
            this.serverIp = serverIp
        }
        if (eventType != null) {
            extras = mapOf(
                "eventType" to eventType,
                "prepareTime" to prepareTime,
                "totalLoadTime" to totalLoadTime,
                "firstBufferTime" to firstBufferTime,
                "stuckTime" to stuckTime,
                "ext" to ext
            )
        }
    }

    /** Runs block (which records the event) off the main thread and sends the payload. */
    fun post(block: (PlayerEventMonitor) -> Unit) {
        Flowable.just(System.currentTimeMillis())
            .observeOn(Schedulers.io())
            .map(PayloadBuilder(block))
            .subscribe(EventPoster, { it.printStackTrace() })
    }
}
