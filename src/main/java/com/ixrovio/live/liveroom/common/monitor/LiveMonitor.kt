package com.ixrovio.live.liveroom.common.monitor

import com.ixrovio.baselive.user.LiveUserManager
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 直播间质量监控：进房后按周期收集房间、拉流和播放器的参数，定时上报 monitor，并发送心跳
 */
object LiveMonitor {

    enum class Type {
        LIVE, STREAM
    }

    /** monitor 上报周期（秒） */
    private const val REPORT_PERIOD = 10L

    /** 心跳周期（秒） */
    private const val HEARTBEAT_PERIOD = 30L

    private var type = Type.LIVE
    private var started = false
    private var reportDisposable: Disposable? = null
    private var heartbeatDisposable: Disposable? = null

    private val roomParams = LinkedHashMap<String, Any>()
    private val liveParams = LinkedHashMap<String, Any>()
    private val anchorParams = LinkedHashMap<String, Any>()
    private val playerParams = LinkedHashMap<String, Any>()

    fun of(type: Type): LiveMonitor {
        this.type = type
        return this
    }

    /**
     * 每个周期先调 callback 刷新参数，再组装上报；重复调用会替换之前的周期任务
     */
    fun startMonitor(callback: (LiveMonitor) -> Unit) {
        reportDisposable?.dispose()
        heartbeatDisposable?.dispose()
        reportDisposable = Flowable.interval(0, REPORT_PERIOD, TimeUnit.SECONDS, Schedulers.io())
            .map(LiveMonitorReportParams(callback))
            .subscribe(LiveMonitorReporter, { it.printStackTrace() })
        heartbeatDisposable = Flowable.interval(0, HEARTBEAT_PERIOD, TimeUnit.SECONDS, Schedulers.io())
            .map(LiveMonitorHeartbeatParams(callback))
            .subscribe(LiveMonitorHeartbeatSender, { it.printStackTrace() })
    }

    @Synchronized
    fun releaseAll() {
        reportDisposable?.dispose()
        heartbeatDisposable?.dispose()
        reportDisposable = null
        heartbeatDisposable = null
        started = false
        roomParams.clear()
        liveParams.clear()
        anchorParams.clear()
        playerParams.clear()
    }

    /**
     * 只记下传入的非空值，其余保持上次的值
     */
    @Synchronized
    fun report(
        liveRoomId: String? = null,
        anchorId: String? = null,
        authId: String? = null,
        vid: String? = null,
        liveType: String? = null,
        protoType: String? = null,
        definition: String? = null,
        sorakaMonitorKeyCode: String? = null,
        supplier: String? = null,
        playerMonitorId: String? = null,
        playerQosVideoCacheDuration: String? = null,
        playerQosAudioCacheDuration: String? = null,
        playerQosAudioCachePackageCount: String? = null,
        playerQosVideoCachePackageCount: String? = null,
        streamWH: String? = null
    ) {
        put(roomParams, "liveRoomId", liveRoomId)
        put(anchorParams, "anchorId", anchorId)
        put(anchorParams, "authId", authId)
        put(liveParams, "vid", vid)
        put(liveParams, "liveType", liveType)
        put(liveParams, "protoType", protoType)
        put(liveParams, "definition", definition)
        put(liveParams, "sorakaMonitorKeyCode", sorakaMonitorKeyCode)
        put(liveParams, "supplier", supplier)
        put(playerParams, "playerMonitorId", playerMonitorId)
        put(playerParams, "playerQosVideoCacheDuration", playerQosVideoCacheDuration)
        put(playerParams, "playerQosAudioCacheDuration", playerQosAudioCacheDuration)
        put(playerParams, "playerQosAudioCachePackageCount", playerQosAudioCachePackageCount)
        put(playerParams, "playerQosVideoCachePackageCount", playerQosVideoCachePackageCount)
        put(playerParams, "streamWH", streamWH)
    }

    private fun put(map: MutableMap<String, Any>, key: String, value: String?) {
        if (value != null) map[key] = value
    }

    fun getType(): Type = type

    fun isStarted(): Boolean = started

    fun setStarted(started: Boolean) {
        this.started = started
    }

    fun getRoomId(): String? = roomParams["liveRoomId"] as String?

    fun getPullUrl(): String? = liveParams["vid"] as String?

    /** 还没有房间时为 null */
    @Synchronized
    fun getRoomParams(): Map<String, Any>? = if (roomParams.isEmpty()) null else HashMap(roomParams)

    @Synchronized
    fun getLiveParams(): Map<String, Any> = HashMap(liveParams)

    @Synchronized
    fun getAnchorParams(): Map<String, Any> = HashMap(anchorParams)

    @Synchronized
    fun getPlayerParams(): Map<String, Any> = HashMap(playerParams)

    /**
     * 公共参数：端、上报时间、当前用户
     */
    fun getBaseParams(): Map<String, Any> = mapOf(
        "platform" to "android",
        "timestamp" to System.currentTimeMillis(),
        "uid" to (LiveUserManager.getInstance().uid ?: "")
    )

    /**
     * monitor 上报时带上房间、主播和播放器参数
     */
    fun getExtraParams(): Map<String, Any> = (getRoomParams() ?: emptyMap()) + getAnchorParams() + getLiveParams() + getPlayerParams()

    /**
     * 按端区分的参数
     */
    fun getCustomParams(): Map<String, Any>? = mapOf("monitorType" to type.name)
}
