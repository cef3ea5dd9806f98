/*
 * Holds the selectable gift quantity options and whether a custom quantity is allowed, and carries
 * them through a Parcel. Each option uses GiftNumber's own parcel format, so the two classes'
 * layouts must stay in step.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class GiftNumConfig(
    val customizeOption: Boolean,
    var giftNumbers: MutableList<GiftNumber>? = null,
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47669)
        // The layout is the customize flag, then a presence int, then, for a present list, its
        // count and that many GiftNumber records.
        parcel.writeInt(if (customizeOption) 1 else 0)
        if (giftNumbers != null) {
            parcel.writeInt(1)
            parcel.writeInt(giftNumbers?.size?:0)
            giftNumbers?.forEach {
                // Each element is written inline rather than with writeParcelable, so no class
                // name precedes it and the reader calls GiftNumber.CREATOR directly.
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        AppMethodBeat.o(47669)
    }

    class Creator : android.os.Parcelable.Creator<GiftNumConfig> {
        override fun createFromParcel(parcel: Parcel): GiftNumConfig {
            AppMethodBeat.i(47662)
            val customizeOption = parcel.readInt() != 0
            val giftNumbers = if (parcel.readInt() == 0) null else {
                val giftNumbers = mutableListOf<GiftNumber>()
                // The count is read once, when the range is built, before any element is read.
                for (i in 0 until parcel.readInt()) {
                    giftNumbers.add(GiftNumber.CREATOR.createFromParcel(parcel))
                }
                giftNumbers
            }
            return GiftNumConfig(
                customizeOption,
                giftNumbers
            ).also {
                AppMethodBeat.o(47662)
            }
        }

        override fun newArray(size: Int): Array<GiftNumConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GiftNumConfig> = Creator()
    }

}
