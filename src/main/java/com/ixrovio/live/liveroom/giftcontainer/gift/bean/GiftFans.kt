/*
 * Holds a gift's fan-club flags and moves them through a Parcel. writeToParcel and the Parcel
 * constructor must use the same field order, and each nullable field is preceded by a 1/0 presence
 * int.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * @param fansGiftStatus  是否达到对应等级          1=达到，直接赠送，0=未达到，不能赠送
 * @param isFansGift   粉丝团礼物
 */
data class GiftFans(
        var fansGiftStatus: Int? = null,
        var isFansGift: Boolean? = false,
        //粉丝专属礼物
        var isExclusiveGift: Boolean
) : Parcelable {
    /**
     * A 0 presence flag is read as null with no value after it, so an absent isFansGift comes back
     * as null rather than its default of false.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            parcel.readInt() != 0) {
    }

    companion object CREATOR : Parcelable.Creator<GiftFans> {
        override fun createFromParcel(parcel: Parcel): GiftFans {
            AppMethodBeat.i(47610)
            var giftFans = GiftFans(parcel)
            AppMethodBeat.o(47610)
            return giftFans
        }

        override fun newArray(size: Int): Array<GiftFans?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns true only when isFansGift is true and fansGiftStatus is exactly 0. A status of null
     * or 1, or a null isFansGift, yields false.
     */
    internal fun isLock(): Boolean {
        AppMethodBeat.i(47611)
        return if (isFansGift == true) {
            //粉丝团礼物未解锁
            fansGiftStatus == 0
        } else {
            false
        }.also {
            AppMethodBeat.o(47611)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: status null, fan gift true and not exclusive writes 0, then 1, 1, then 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47618)
        fansGiftStatus?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        isFansGift?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        parcel.writeInt(if (isExclusiveGift) 1 else 0)
        AppMethodBeat.o(47618)
    }

}
