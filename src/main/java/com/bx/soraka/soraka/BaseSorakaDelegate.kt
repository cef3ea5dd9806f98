/*
 * Defines the delegate contract for monitor reporting: subclasses supply the uploader, the
 * activity start hooks and the task and upload entry points, and the base class handles
 * startup-time logging. logStartUpTime refreshes the shared uploadDisabled flag from remote config
 * and passes it on to AppMethodBeat, so isUploadForbidden reflects that config only after this
 * call has run. addEvent and addEventBackgroundCost do nothing unless a subclass overrides them.
 */
package com.bx.soraka.soraka

import android.app.Activity
import com.bx.soraka.LocalMonitorEvent
import com.bx.soraka.MonitorSubType
import com.bx.soraka.MonitorType
import com.bx.soraka.Soraka
import com.bx.soraka.SorakaLog
import com.bx.soraka.trace.core.AppMethodBeat
import com.bx.soraka.trace.tracer.StartUpTracer
import com.bx.soraka.upload.MonitorUploader
import com.velvatra.configservice.ConfigService

abstract class BaseSorakaDelegate {
    var TAG = BaseSorakaDelegate::class.java.simpleName
    /**
     * DataRunnable reaches this uploader and isUploadForbidden through SorakaEventDelegate before
     * it sends stored rows.
     */
    abstract fun getMonitorUploader(): MonitorUploader
    /**
     * Stays false until logStartUpTime reads the remote config, so uploads are allowed by this
     * flag before then.
     */
    protected var uploadDisabled = false
    /**
     * True when either the remote switch turned uploading off or Soraka.isEnabled is not set; one is
     * enough.
     */
    val isUploadForbidden: Boolean
        get() = uploadDisabled || !Soraka.isEnabled

    /**
     * Soraka后台配置是否需要上传数据
     */
    open fun logStartUpTime(totalCost: Long, backgroundCost: Long) {
        // When no ConfigService instance exists, the previous flag value is kept unchanged.
        if (ConfigService.getInstance() != null) {
            uploadDisabled = ConfigService.getInstance().getBoolean("forbidCollectPerfLog", false)
        }
        SorakaLog.logDebug(TAG, "Soraka 数据上报:" + (if (uploadDisabled) "禁止" else "允许") + "上报")
        // The same flag also switches method-beat tracing off, so forbidding upload stops that
        // collection too.
        AppMethodBeat.setAppMethodBeatDisable(uploadDisabled)
        // Example: totalCost 1200 and backgroundCost 300 log a cold start of 900 ms, which leaves
        // out the time spent in the background.
        if (backgroundCost > 0) {
            SorakaLog.logError(
                StartUpTracer.TAG, "App 启动时进入后台，在后台耗时" + backgroundCost
                        + " 计算过后的冷启动时间: " + (totalCost - backgroundCost) + " ms"
            )
        } else {
            // With zero background cost the logged value is just totalCost.
            SorakaLog.logError(StartUpTracer.TAG, "冷启动时间: " + (totalCost - backgroundCost) + " ms")
        }
    }

    open fun logHotStartTime(hotStartTime: Long) {
        SorakaLog.logError(StartUpTracer.TAG, "热启动时间:${hotStartTime}ms")
    }

    /**
     * Abstract hooks that each subclass must implement for activity start and its measured start
     * cost.
     */
    abstract fun onActivityStart(activity: Activity)
    abstract fun onActivityStartCost(activity: Activity, startCost: Long)

    /**
     * 数据上报入口
     */
    abstract fun addTask(
        event: LocalMonitorEvent?,
        uploadForbidden: Boolean = false,
        forceSaveToLocal: Boolean = false
    )

    /**
     * 记录事件
     */
    open fun addEvent(
        any: Any,
        monitorType: MonitorType,
        typeName: String,
        monitorSubType: MonitorSubType,
        subTypeName: String,
        isNeedForbidUpload: Boolean = false,
        extras: Map<String, String>?
    ) {

    }

    /**
     * 记录耗时
     */
    open fun addEventBackgroundCost(
        any: Any,
        monitorType: MonitorType,
        typeName: String,
        monitorSubType: MonitorSubType,
        subTypeName: String,
        isNeedForbidUpload: Boolean = false,
        cost: Long,
        extras: Map<String, String>?
    ) {

    }

    /**
     * 上传耗时事件
     */
    abstract fun uploadCostEvent(
        type: String,
        subTypeName: String,
        duration: Long,
        extras: Map<String, String>?
    )

    /**
     * 上传常规事件
     */
    abstract fun uploadEvent(
        type: String,
        typeName: String,
        subType: String,
        subTypeName: String,
        content: String?,
        duration: String?,
        extras: Map<String, String>?
    )
}
