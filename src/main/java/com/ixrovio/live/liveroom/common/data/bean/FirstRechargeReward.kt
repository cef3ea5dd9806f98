/*
 * Carries a first-recharge reward (expiry time, reward units, note) across Android Parcels. Fields
 * are written and read in the order expireTime, units, note. expireTime and the unit list each
 * start with an int presence flag, so the writer and reader must stay in step.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class FirstRechargeReward(
    var expireTime: Long?,
    var firstRechargeRewardUnits:List<FirstRechargeRewardUnit>? = null,
    var note:String?
) :Parcelable{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FirstRechargeReward> = object : Parcelable.Creator<FirstRechargeReward> {
            override fun createFromParcel(parcel: Parcel): FirstRechargeReward {
                AppMethodBeat.i(37774)
                // A flag of 0 means null; any other value means a long follows.
                val expireTime = if (parcel.readInt() != 0 /* has notNullField #0 */) {
                    parcel.readLong()
                } else {
                    null
                }

                val firstRechargeRewardUnits = if (parcel.readInt() != 0 /* has notNullField #1 */) {
                    List(parcel.readInt()) { FirstRechargeRewardUnit.CREATOR.createFromParcel(parcel) }
                } else {
                    null
                }

                val note = parcel.readString()

                // The values are read into locals first because expireTime and note have no
                // defaults and must be passed to the primary constructor.
                val result = FirstRechargeReward(expireTime, firstRechargeRewardUnits, note)
                AppMethodBeat.o(37774)
                return result
            }

            override fun newArray(size: Int): Array<FirstRechargeReward?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(37905)
        expireTime.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(it)
            }
        }

        // A list of three units writes 1, 3, then each unit's own payload; an empty list writes 1,
        // 0 and reads back as empty rather than null.
        firstRechargeRewardUnits.let {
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
        AppMethodBeat.o(37905)
    }


}
