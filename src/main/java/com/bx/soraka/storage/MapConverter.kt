/*
 * Lets Room store Map<String, String> columns as JSON text, converting both ways with the Gson
 * instance from SorakaEventDelegate. The TypeToken keeps the generic map type so parsing works.
 */
package com.bx.soraka.storage

import androidx.room.TypeConverter
import com.bx.soraka.soraka.SorakaEventDelegate
import com.google.gson.reflect.TypeToken

class MapConverter {
    @TypeConverter
    fun fromString(s: String?): Map<String, String>? {
        val mapType = object : TypeToken<Map<String, String>>() {
        }.type

        return SorakaEventDelegate.getGson().fromJson(s, mapType)
    }

    @TypeConverter
    fun toJson(stringStringMap: Map<String, String>?): String {
        return SorakaEventDelegate.getGson().toJson(stringStringMap)
    }
}
