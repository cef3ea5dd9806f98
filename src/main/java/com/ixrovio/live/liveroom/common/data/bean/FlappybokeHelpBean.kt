/*
 * Holds one help round's state for passing between Android components as a Parcelable, with role
 * defaulting to 1; equality and hashing cover all six constructor fields.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcelable

import com.ixrovio.baselive.im.msg.FlappybokeUserHelpMessage
import kotlinx.android.parcel.Parcelize

/**
 ** Description: 帮一帮
 */
@Parcelize
data class FlappybokeHelpBean(var state: Int,
                              var role: Int = 1,
                              var gameId: Int? = null,
                              var helpStartTime: Long? = null,
                              var uid: String? = null,//拉票人ID
                              var supportList: List<FlappybokeUserHelpMessage.SupportInfo> = emptyList()) : Parcelable {

    /**
     * Two beans are equal only when all six fields match, and supportList is compared element by
     * element through List equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlappybokeHelpBean) return false

        if (state != other.state) return false
        if (role != other.role) return false
        if (gameId != other.gameId) return false
        if (helpStartTime != other.helpStartTime) return false
        if (uid != other.uid) return false
        if (supportList != other.supportList) return false

        return true
    }

    /**
     * Every field is a var, so changing a bean that serves as a hash key changes this result.
     * Example: state 0, role 1, null fields and an empty list give 0, 1, 31, 961, 29791 and then
     * 923522.
     */
    override fun hashCode(): Int {
        var result = state
        result = 31 * result + role
        result = 31 * result + (gameId?.hashCode() ?: 0)
        result = 31 * result + (helpStartTime?.hashCode() ?: 0)
        result = 31 * result + (uid?.hashCode() ?: 0)
        result = 31 * result + supportList.hashCode()
        return result
    }

}
