/*
 * Holds one moderation action against a user, with kick, mute and block flags and the mute and
 * block durations, and flattens it into an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must use the same order: one string, then five ints.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 管理信息
 */
data class LiveManageInfo(
    // 被管理用户
    var userId: String,
    // 踢出
    var isKick: Boolean,
    // 禁言
    var isMute: Boolean,
    // 禁言时长
    var muteDuration: Int,
    // 拉黑
    var isBlock: Boolean,
    // 拉黑时长
    var blockDuration: Int
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        // Each boolean is stored as 1 or 0, and on reading any nonzero int becomes true.
        parcel.writeInt(if (isKick) 1 else 0)
        parcel.writeInt(if (isMute) 1 else 0)
        parcel.writeInt(muteDuration)
        parcel.writeInt(if (isBlock) 1 else 0)
        parcel.writeInt(blockDuration)
    }

    companion object CREATOR : Parcelable.Creator<LiveManageInfo> {
        override fun createFromParcel(parcel: Parcel): LiveManageInfo {
            // Arguments are read in the exact order writeToParcel wrote them, so reordering either
            // side shifts every later field.
            return LiveManageInfo(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<LiveManageInfo?> = arrayOfNulls(size)
    }
}
