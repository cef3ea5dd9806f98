/*
 * Bundles a user and a noble record into one Parcelable, handing each to that type's own parcel
 * code behind a presence flag.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.ixrovio.live.liveroom.common.data.bean.MemberSimpleInfo
import com.ixrovio.live.liveroom.common.data.bean.NobleInfo

data class CurrentUserInfo(
    var user: MemberSimpleInfo?,
    var noble: NobleInfo?
): Parcelable {

    /**
     * Each CREATOR.createFromParcel runs only when its flag is nonzero and must consume exactly
     * what the matching writeToParcel wrote, or the noble read starts at the wrong position.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) MemberSimpleInfo.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) NobleInfo.CREATOR.createFromParcel(parcel) else null
    )

    /**
     * Nested writers always get 0 as flags, whatever flags this call receives.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(user?.let { 1 } ?: 0)
        user?.let { it.writeToParcel(parcel, 0)}

        parcel.writeInt(noble?.let { 1 } ?: 0)
        noble?.let { it.writeToParcel(parcel, 0)}
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CurrentUserInfo> {
        override fun createFromParcel(parcel: Parcel): CurrentUserInfo {
            return CurrentUserInfo(parcel)
        }

        override fun newArray(size: Int): Array<CurrentUserInfo?> {
            return arrayOfNulls(size)
        }
    }
}
