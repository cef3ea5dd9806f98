/*
 * Holds a flash entry's icon, numeric id and name as a Parcelable, equal only when all three
 * fields match.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class FlashResponse(
        var flashIcon: String,
        var flashId: Long,
        var flashName: String
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlashResponse) return false

        if (flashIcon != other.flashIcon) return false
        if (flashId != other.flashId) return false
        if (flashName != other.flashName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = flashIcon.hashCode()
        // Long.hashCode XORs the high and low 32-bit halves, so a flashId of 1 contributes 1.
        result = 31 * result + flashId.hashCode()
        result = 31 * result + flashName.hashCode()
        return result
    }

}
