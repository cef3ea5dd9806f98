/*
 * Pairs a user's member info with noble info and parcels each one behind its own 1/0 presence int.
 * The reader checks each flag in the same order and calls the nested type's CREATOR only when the
 * flag is nonzero.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @Description: 不包含直播间信息（time等）
 */
data class CurrentUserInfo(
    var user: MemberSimpleInfo?,
    var noble: NobleInfo?
):Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            user?.let {
                writeInt(1)
                // The nested fields are written inline right after the flag, so the nested CREATOR
                // must read exactly what they wrote, or noble's flag is misread.
                it.writeToParcel(this,0)
            }?:writeInt(0)
            noble?.let {
                writeInt(1)
                it.writeToParcel(this,0)
            }?:writeInt(0)
        }
    }

    companion object{
        @JvmField
        val CREATOR = object : Parcelable.Creator<CurrentUserInfo>{
            override fun createFromParcel(source: Parcel): CurrentUserInfo = source.run{
                CurrentUserInfo(
                    if(readInt() != 0) MemberSimpleInfo.CREATOR.createFromParcel(this) else null,
                    if(readInt() != 0) NobleInfo.CREATOR.createFromParcel(this) else null
                )
            }

            override fun newArray(size: Int): Array<CurrentUserInfo?> = arrayOfNulls(size)
        }
    }
}
