/*
 * Base entity with a uid, a room id and an optional reason code.
 */
package com.velvatra.sona.plugin.entity

open class PluginEntity(uid: String?, roomId: String?, reasonCode: Int? = null) {
    var uid: String?
    var roomId: String?
    var reasonCode: Int? = 0

    /**
     * Passes null, so init overwrites the 0 initializer and reasonCode ends up null.
     */
    constructor(uid: String?, roomId: String?) : this(uid, roomId, null)

    init {
        this.uid = uid
        this.roomId = roomId
        this.reasonCode = reasonCode
    }
}
