/*
 * Serializable pair of a code and a message describing a live push error.
 */
package com.velvatra.sona.data.entity

import java.io.Serializable

data class LivePushErrorData (
    var code: String,
    var err: String
) : Serializable {
    /**
     * Defined code values for screen-record permission denial and conflict.
     */
    companion object {
        // 权限被拒绝
        const val SCREEN_RECORD_PERMISSION_DENY = "1"
        // 冲突
        const val SCREEN_RECORD_COLLIDE = "2"
    }
}
