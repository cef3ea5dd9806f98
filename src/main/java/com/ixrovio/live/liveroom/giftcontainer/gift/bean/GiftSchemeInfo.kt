/*
 * Passes an optional scheme URL, scheme type and rtf string through a Parcel. The nullable Int
 * needs its own presence flag, while both strings rely on Parcel's null-aware string methods. The
 * read order in createFromParcel mirrors the write order.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable

data class GiftSchemeInfo(
    val schemeUrl: String? = null,
    val schemeType: Int? = null,
    val rtf: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcel.writeString accepts null and readString returns it, so the strings need no flag.
        parcel.writeString(schemeUrl)
        // presence flag, then the value
        if (schemeType != null) {
            parcel.writeInt(1)
            parcel.writeInt(schemeType)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(rtf)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GiftSchemeInfo> {
        override fun createFromParcel(parcel: Parcel): GiftSchemeInfo {
            return GiftSchemeInfo(
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<GiftSchemeInfo?> {
            return arrayOfNulls(size)
        }
    }
}
