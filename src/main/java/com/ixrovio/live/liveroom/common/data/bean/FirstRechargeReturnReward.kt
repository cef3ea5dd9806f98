/*
 * Carries a first-recharge return reward (gift list, note, diamond count, level, animation URL)
 * across Android Parcels. writeToParcel writes the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order, so the two must change together.
 * The nullable numbers and the list are each preceded by an int presence flag, while the strings
 * rely on Parcel's own null handling.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class FirstRechargeReturnReward(
    var firstRechargeReturnGifts: List<FirstRechargeRewardGift>? = null,
    var note: String? = null,
    var diamond: Int? = null,
    var level: Int? = null,
    var animationUrl: String? = null
):Parcelable{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FirstRechargeReturnReward> = object : Parcelable.Creator<FirstRechargeReturnReward> {
            override fun createFromParcel(parcel: Parcel): FirstRechargeReturnReward {
                AppMethodBeat.i(37752)
                // Starts from a default instance and fills it one field at a time; each read
                // consumes exactly what writeToParcel wrote for that field.
                val result = FirstRechargeReturnReward().apply {
                    // Reads the flag, then the size, then that many gifts through the gift
                    // creator; a flag of 1 with size 0 gives an empty list, not null.
                    firstRechargeReturnGifts =
                        if (parcel.readInt() != 0 /* has notNullField #0 */) List(parcel.readInt()) { FirstRechargeRewardGift.CREATOR.createFromParcel(parcel) } else null

                    note = parcel.readString()

                    diamond = if (parcel.readInt() != 0 /* has notNullField #2 */) parcel.readInt() else null;

                    level = if (parcel.readInt() != 0 /* has notNullField #3 */) parcel.readInt() else null;

                    animationUrl = parcel.readString()

                }
                AppMethodBeat.o(37752)
                return result
            }

            override fun newArray(size: Int): Array<FirstRechargeReturnReward?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(37771)
        // Writes 0 for null, otherwise 1, the size and each gift in list order, so two gifts give
        // 1, 2 and then both gift payloads.
        firstRechargeReturnGifts.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach {
                    it.writeToParcel(parcel, 0)
                }
            }
        }
        parcel.writeString(note)
        // A diamond of 5 is written as 1 then 5, while null is a single 0.
        diamond.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        level.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        parcel.writeString(animationUrl)
        AppMethodBeat.o(37771)
    }


}
