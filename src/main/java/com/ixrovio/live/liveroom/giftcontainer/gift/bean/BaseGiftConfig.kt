/*
 * Holds a gift's id, tab id, expire time and countdown time, and lets it pass through a Parcel.
 * The Parcel constructor reads the fields in exactly the order that writeToParcel writes them, so
 * the two must change together.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class BaseGiftConfig(
        val giftId: Int,
        var expireTime: Long,
        val tabId: Int,
        var countDownTime: Long
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readLong()
    )

    /**
     * The order is int, long, int, long. Swapping two entries would put values into the wrong
     * fields on read without any error.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47538)
        with(parcel) {
            writeInt(giftId)
            writeLong(expireTime)
            writeInt(tabId)
            writeLong(countDownTime)
        }
        AppMethodBeat.o(47538)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable lookup
     * needs; it rebuilds instances through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<BaseGiftConfig> {
        override fun createFromParcel(parcel: Parcel): BaseGiftConfig {
            AppMethodBeat.i(47534)
            val baseGiftConfig = BaseGiftConfig(parcel)
            AppMethodBeat.o(47534)
            return baseGiftConfig
        }

        override fun newArray(size: Int): Array<BaseGiftConfig?> {
            return arrayOfNulls(size)
        }
    }
}
