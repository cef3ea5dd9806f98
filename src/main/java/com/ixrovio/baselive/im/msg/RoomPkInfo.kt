/*
 * An immutable PK summary for a room. It is Parcelable through @Parcelize, so PKSeatInfo and
 * FirstRewardInfo must be types that Parcelize can write.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RoomPkInfo(
    val popularityKing: Boolean,
    val pkScore: Int,
    val participantCount: Int,
    val anchorUid: String,
    val pkSeatInfoList: ArrayList<PKSeatInfo>,
    val firstRewardInfo: FirstRewardInfo,
    val result: String
) : Parcelable {

}
