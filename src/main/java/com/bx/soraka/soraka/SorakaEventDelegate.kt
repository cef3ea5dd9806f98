package com.bx.soraka.soraka

import android.app.Activity
import com.bx.soraka.LocalMonitorEvent
import com.bx.soraka.MonitorEvent
import com.bx.soraka.MonitorSubEvent
import com.bx.soraka.MonitorSubType
import com.bx.soraka.MonitorType
import com.bx.soraka.Soraka
import com.bx.soraka.SorakaLog
import com.bx.soraka.storage.DataRunnable
import com.bx.soraka.storage.SorakaDataCenter
import com.bx.soraka.upload.MonitorUploader
import com.bx.soraka.upload.SorakaDataUploader
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.velvatra.environment.EnvironmentService
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * Soraka's event pipeline: timed events (START/STEP/END of a MonitorEvent, or a finished timing)
 * are stored as "Apm" rows, logs as "Log" rows; DataRunnable buffers and stores them on the
 * Soraka thread and uploads them in batches.
 */
object SorakaEventDelegate : BaseSorakaDelegate() {

    const val EVENT_TYPE_APM = "Apm"
    const val EVENT_TYPE_LOG = "Log"

    @JvmField
    val gson: Gson = GsonBuilder().create()

    fun getGson(): Gson = gson

    val mediaType: MediaType? = MediaType.parse("application/json; charset=utf-8")

    val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    private val uploader = SorakaDataUploader()

    /** Open events by their owner and name. */
    private val events = HashMap<String, MonitorEvent>()

    override fun getMonitorUploader(): MonitorUploader = uploader

    /**
     * The headers every upload carries: the body is gzip, and it says which app sent it.
     */
    fun wrapRequestBuilder(builder: Request.Builder): Request.Builder {
        builder.header("Content-Encoding", "gzip")
        builder.header("X-Soraka-Source", Soraka.sorakaSource)
        builder.header("X-App-Env", EnvironmentService.getInstance().envName.orEmpty())
        Soraka.userId?.let { builder.header("X-Uid", it) }
        return builder
    }

    private fun key(any: Any, typeName: String) = "${System.identityHashCode(any)}#$typeName"

    /**
     * Opens an event of [any] named [typeName]; its steps follow through the 7-argument form.
     */
    fun addEvent(any: Any, monitorType: MonitorType, typeName: String) {
        events[key(any, typeName)] = MonitorEvent(monitorType, typeName)
    }

    override fun addEvent(
        any: Any,
        monitorType: MonitorType,
        typeName: String,
        monitorSubType: MonitorSubType,
        subTypeName: String,
        isNeedForbidUpload: Boolean,
        extras: Map<String, String>?
    ) {
        addEventBackgroundCost(any, monitorType, typeName, monitorSubType, subTypeName, isNeedForbidUpload, 0, extras)
    }

    override fun addEventBackgroundCost(
        any: Any,
        monitorType: MonitorType,
        typeName: String,
        monitorSubType: MonitorSubType,
        subTypeName: String,
        isNeedForbidUpload: Boolean,
        cost: Long,
        extras: Map<String, String>?
    ) {
        val key = key(any, typeName)
        if (monitorSubType == MonitorSubType.START || !events.containsKey(key)) {
            events[key] = MonitorEvent(monitorType, typeName)
        }
        val event = events[key] ?: return
        val local = event.createLocalEvent(monitorSubType, subTypeName, extras?.let { HashMap(it) }, cost) ?: return
        if (monitorSubType == MonitorSubType.END) {
            events.remove(key)
        }
        // addTask's second flag forces an upload, so a step whose upload is forbidden is not queued.
        if (!isNeedForbidUpload) addTask(local.copy(type = EVENT_TYPE_APM))
    }

    override fun addTask(event: LocalMonitorEvent?, uploadForbidden: Boolean, forceSaveToLocal: Boolean) {
        SorakaDataCenter.INSTANCE.addTask(DataRunnable(event, uploadForbidden, forceSaveToLocal))
    }

    override fun uploadCostEvent(type: String, subTypeName: String, duration: Long, extras: Map<String, String>?) {
        val step = MonitorSubEvent(
            MonitorSubType.END, subTypeName, duration, System.currentTimeMillis(), ext = extras
        )
        addTask(LocalMonitorEvent(EVENT_TYPE_APM, type, step))
    }

    override fun uploadEvent(
        type: String,
        typeName: String,
        subType: String,
        subTypeName: String,
        content: String?,
        duration: String?,
        extras: Map<String, String>?
    ) {
        // type is the level (I/E/W), typeName the scene, subType the event, subTypeName the
        // reason, content the info and duration the stack.
        val text = listOfNotNull(content, duration).joinToString("\n").ifEmpty { null }
        val step = MonitorSubEvent(
            MonitorSubType.STEP, subType, 0, System.currentTimeMillis(),
            level = type, reason = subTypeName, content = text, ext = extras
        )
        addTask(LocalMonitorEvent(EVENT_TYPE_LOG, typeName, step))
    }

    override fun logStartUpTime(totalCost: Long, backgroundCost: Long) {
        super.logStartUpTime(totalCost, backgroundCost)
        val name = if (backgroundCost > 0) Soraka.EVENT_COLD_LAUNCH_FROM_BG else Soraka.EVENT_COLD_LAUNCH
        uploadCostEvent(name, name, totalCost - backgroundCost, mapOf("backgroundCost" to backgroundCost.toString()))
    }

    override fun onActivityStart(activity: Activity) {
        SorakaLog.logDebug(TAG, "activity start: ${activity.javaClass.name}")
    }

    /**
     * Only the activities on Soraka's whitelist report their start time.
     */
    override fun onActivityStartCost(activity: Activity, startCost: Long) {
        val name = activity.javaClass.name
        if (Soraka.getActivityWhitelist().contains(name)) {
            uploadCostEvent("ActivityStart", activity.javaClass.simpleName, startCost, null)
        }
    }
}
