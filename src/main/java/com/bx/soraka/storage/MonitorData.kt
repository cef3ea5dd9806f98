/*
 * Room table row for one monitoring event, turned into JSON by MonitorDataJsonSerializer through
 * the Gson annotation. Room assigns the id on insert, and eventKey is computed on each read.
 */
package com.bx.soraka.storage

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import java.io.Serializable

/**
 *存储到数据库的数据实体
 *
 */
@Entity
@JsonAdapter(MonitorDataJsonSerializer::class)
data class MonitorData (
    @Expose @ColumnInfo val eventType: String,
    @Expose @ColumnInfo val eventName:String,
    @Expose @ColumnInfo val stepName:String,
    @Expose @ColumnInfo val duration:Double = 0.0,
    @Expose @ColumnInfo val traceId: String? = null,
    @Expose @ColumnInfo val timestamp: Long? = 0,
    @Expose @ColumnInfo val level: String? = null,
    @Expose @ColumnInfo val reason: String? = null,
    // Additional free-form log payload
    @Expose @ColumnInfo val content: String? = null,
    // Optional extension properties
    @Expose @ColumnInfo val ext: Map<String, String>? = null,
) : Serializable {

    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it, and a copy has id
     * 0 again.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    /**
     * Joins the three parts with no separator: Apm, Login, Start gives ApmLoginStart.
     */
    val eventKey: String
        get() = "${eventType}${eventName}${stepName}"

}
