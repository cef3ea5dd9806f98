/*
 * Holds one linked user and writes uid, nickname, avatar and role to a Parcel, with the role
 * stored as its enum name.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 连麦用户
 */
class UserInfo() : Parcelable {
    var uid: String = ""
    var nickname: String = ""
    var avatar: String = ""
    /**
     * Audience until set.
     */
    var role: LinkRole = LinkRole.Audience

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(nickname)
        parcel.writeString(avatar)
        parcel.writeString(role.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfo> = object : Parcelable.Creator<UserInfo> {
            override fun createFromParcel(source: Parcel): UserInfo = UserInfo().apply {
                // Reads in write order, and any null string becomes empty.
                uid = source.readString() ?: ""
                nickname = source.readString() ?: ""
                avatar = source.readString() ?: ""
                // A null name falls back to Audience. A name that is not a LinkRole constant makes
                // valueOf throw IllegalArgumentException.
                role = LinkRole.valueOf(source.readString() ?: LinkRole.Audience.name)
            }

            override fun newArray(size: Int): Array<UserInfo?> = arrayOfNulls(size)
        }
    }
}
