/*
 * Holds one gift tab's id, name and bottom bar type. It parcels them as an int, a string and an
 * int in a fixed order, which createFromParcel reads back positionally.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable

data class GiftTabInfo(
    var tabId: Int,
    var tabName: String,
    var bottomBarType: Int //底部bar的类型
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(tabId)
        parcel.writeString(tabName)
        parcel.writeInt(bottomBarType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GiftTabInfo> {
        override fun createFromParcel(parcel: Parcel): GiftTabInfo {
            // The !! assumes tabName was written non-null, which its non-null property type
            // guarantees on the write side. A null string in the parcel would throw here.
            return GiftTabInfo(parcel.readInt(), parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<GiftTabInfo?> {
            return arrayOfNulls(size)
        }
    }
}
