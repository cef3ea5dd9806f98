/*
 * Holds a gift panel background image URL and its md5, and parcels both as nullable strings. Both
 * default to null. writeToParcel and the Parcel constructor must keep the same order, with
 * backgroundImg first and then md5.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 礼物栏背景图片
 * @param backgroundImg String? 礼物栏背景图片url
 * @param md5 String? 图片md5
 */
data class GiftBackgroundInfo(
        val backgroundImg: String? = null,
        val md5: String? = null
) : Parcelable {
    /**
     * readString can return null, which fits these nullable fields, so a null written on one side
     * comes back as null on the other.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47553)
        with(parcel) {
            writeString(backgroundImg)
            writeString(md5)
        }
        AppMethodBeat.o(47553)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GiftBackgroundInfo> {
        override fun createFromParcel(parcel: Parcel): GiftBackgroundInfo {
            AppMethodBeat.i(47546)
            val giftBackgroundInfo = GiftBackgroundInfo(parcel)
            AppMethodBeat.o(47546)
            return giftBackgroundInfo
        }

        override fun newArray(size: Int): Array<GiftBackgroundInfo?> {
            return arrayOfNulls(size)
        }
    }
}
