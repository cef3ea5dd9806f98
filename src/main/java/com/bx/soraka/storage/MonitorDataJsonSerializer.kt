package com.bx.soraka.storage

import com.bx.soraka.soraka.SorakaEventDelegate
import com.google.common.base.Strings
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * JsonSerializer for MonitorData.
 * It omits empty/null optional fields.
 */
class MonitorDataJsonSerializer : JsonSerializer<MonitorData> {
    override fun serialize(src: MonitorData?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return serializeData(src, typeOfSrc, context)
    }


    /**
     * A null data yields an empty JSON object rather than throwing; eventType is never written.
     */
    fun serializeData(data: MonitorData?, type: Type?, context: JsonSerializationContext?): JsonElement {
        val jo = JsonObject()
        // A null traceId is still added, as a JSON null.
        if (data != null) {
            // Scene = event name
            jo.addProperty("scene", data.eventName)
            // Event = step name
            jo.addProperty("event", data.stepName)
            // TraceId correlation id
            jo.addProperty("traceId", data.traceId)
            // Timestamp as string
            jo.addProperty("timestamp", data.timestamp.toString())
            // Duration as whole number
            jo.addProperty("value", data.duration.toLong())
            // Optional fields (only when non-empty)
            if (!Strings.isNullOrEmpty(data.level)) {
                // A null timestamp becomes the string "null".
                jo.addProperty("level", data.level)
            }
            if (!Strings.isNullOrEmpty(data.reason)) {
                jo.addProperty("reason", data.reason)
            }
            // Raw log content
            if (!Strings.isNullOrEmpty(data.content)) {
                jo.addProperty("content", data.content)
            }
            // ext map -> nested object
            if (data.ext != null && data.ext!!.isNotEmpty()) {
                // The value is truncated toward zero: 12.9 becomes 12 and -1.5 becomes -1.
                jo.add("ext", SorakaEventDelegate.getGson().toJsonTree(data.ext))
            }
        }
        return jo
    }
}
