/*
 * Holds one gift tab's id, name, bottom-bar type and optional gift list, and carries it through an
 * Android Parcel. writeToParcel and the Parcel constructor must stay in step: three scalar fields,
 * then a presence flag and, if that flag is set, a count and each GiftDetailInfo's raw contents.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable

data class GiftCacheInfo(
    val tabId: Int,
    val tabName: String,
    val bottomBarType: Int,
    val giftList: List<GiftDetailInfo>? = null
) : Parcelable {
    /**
     * A null list takes one int and an empty list takes two; a null tabName in the parcel makes
     * the !! throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        if (parcel.readInt() != 0) List(parcel.readInt()) { GiftDetailInfo.CREATOR.createFromParcel(parcel) } else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(tabId)
        parcel.writeString(tabName)
        parcel.writeInt(bottomBarType)
        if (giftList != null) {
            parcel.writeInt(1)
            // Size followed by each item's own contents, without class names
            parcel.writeInt(giftList.size)
            for (info in giftList) {
                info.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GiftCacheInfo> {
        override fun createFromParcel(parcel: Parcel): GiftCacheInfo {
            return GiftCacheInfo(parcel)
        }

        override fun newArray(size: Int): Array<GiftCacheInfo?> {
            return arrayOfNulls(size)
        }
    }
}
