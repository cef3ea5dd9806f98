/*
 * Parses room message type 10284, a PK result. Start time, duration and stage come as numbers,
 * while both rooms' results and a special contributor come as nested JSON.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.ixrovio.baselive.extension.parse

class AVPKLinkResultMessage : AbsCRoomMessage(10284) {
    var myRoomPKResult: PKResult? = null
    var otherRoomPKResult: PKResult? = null
    var specialContributor: SpecialContributor? = null
    var startTime: Long = 0
    var duration = 0
    var pkStage = 0

    override fun parseData(data: JSONObject) {
        super.parseData(data)
        // The *Value getters return 0 for missing keys.
        this.startTime = data.getLongValue("startTime")
        this.duration = data.getIntValue("duration")
        this.pkStage = data.getIntValue("pkStage")

        // getString returns a nested object as JSON text, which parse turns into a typed object.
        // If the key is absent, the field keeps its prior value.
        data.getString("myRoomPKResult")?.let {
            this.myRoomPKResult = parse(it, PKResult::class.java)
        }

        data.getString("otherRoomPKResult")?.let {
            this.otherRoomPKResult = parse(it, PKResult::class.java)
        }

        data.getString("specialContributor")?.let {
            this.specialContributor = parse(it, SpecialContributor::class.java)
        }
    }

    override fun needFilter(): Boolean = true

}
