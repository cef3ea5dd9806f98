/*
 * Holds one monitor event step with its duration, trace id, timestamp and extra string pairs.
 * Every field has @Expose, so a Gson that requires that annotation still serializes them all, and
 * Serializable lets instances pass through Java serialization.
 */
package com.bx.soraka.upload

import com.google.gson.annotations.Expose
import java.io.Serializable

data class TempMonitorData(
    /**
     * 事件类型
     */
    @Expose
    val eventType: String?,
    /**
     * 事件
     */
    @Expose val eventName: String,
    /**
     * 步骤名
     */
    @Expose val stepName: String,
    /**
     * 耗时
     */
    @Expose
    val duration: Double = 0.0,
    /**
     * 事件traceId
     */
    @Expose
    val traceId: String? = null,
    /**
     * 时间戳
     */
    @Expose
    val timestamp: String? = null,

    /**
     * 扩展信息
     */
    @Expose
    val ext: Map<String, String>? = null
) : Serializable
