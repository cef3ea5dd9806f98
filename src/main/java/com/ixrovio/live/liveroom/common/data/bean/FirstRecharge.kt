/*
 * Parcelable description of a first-recharge offer: an activity url and text, plus an optional
 * gift list, an optional medal and an optional flash object. writeToParcel writes the two strings,
 * then each optional part behind an int presence flag. createFromParcel reads them back in the
 * same order and hands nested parts to their own writeToParcel and CREATOR. Both sides must change
 * together, because nested records carry no length markers and any mismatch shifts every later
 * read.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class FirstRecharge(
    var activityUrl: String,
    var activityDesc: String,
    var rechargeGiftList: List<RechargeGiftList>?,
    var medalResponse: MedalResponse?,
    var flashResponse: FlashResponse?
) :Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(37749)
        parcel.writeString(activityUrl)
        parcel.writeString(activityDesc)
        // presence flag, then size, then each gift written without its own flag
        rechargeGiftList.also {
            if (it != null) {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                for (gift in it) {
                    gift.writeToParcel(parcel, 0)
                }
            } else {
                parcel.writeInt(0)
            }
        }
        // A non-null medal writes 1 and then its own fields inline; a null medal writes only 0.
        medalResponse.also {
            if (it != null) {
                parcel.writeInt(1)
                it.writeToParcel(parcel,0)
            } else {
                parcel.writeInt(0)
            }
        }
        flashResponse.also {
            if (it != null) {
                parcel.writeInt(1)
                it.writeToParcel(parcel,0)
            } else {
                parcel.writeInt(0)
            }
        }
        AppMethodBeat.o(37749)
    }

    override fun describeContents(): Int {
       return 0
    }

    companion object CREATOR : Parcelable.Creator<FirstRecharge> {
        override fun createFromParcel(parcel: Parcel): FirstRecharge {
            AppMethodBeat.i(37732)
            val activityUrl = parcel.readString()
            val activityDesc = parcel.readString()
            // Mirrors the writer: for example, flag 1 with count 2 reads two gifts through
            // RechargeGiftList.CREATOR, while flag 0 gives null rather than an empty list.
            val rechargeGiftList = if (parcel.readInt() != 0) {
                var count = parcel.readInt()
                val list = ArrayList<RechargeGiftList>(count)
                while (count != 0) {
                    list.add(RechargeGiftList.CREATOR.createFromParcel(parcel))
                    count--
                }
                list
            } else {
                null
            }
            val medalResponse = if (parcel.readInt() != 0) MedalResponse.CREATOR.createFromParcel(parcel) else null
            // Unlike the medal, the flash creator is found by reflection on the public static
            // CREATOR field, and its result is then cast to FlashResponse.
            val flashResponse = if (parcel.readInt() != 0) (FlashResponse::class.java.getField("CREATOR").get(null) as Parcelable.Creator<*>).createFromParcel(parcel) as FlashResponse else null
            // The two strings are required, so a null from readString fails here with a
            // NullPointerException.
            val firstRecharge = FirstRecharge(activityUrl!!, activityDesc!!, rechargeGiftList, medalResponse, flashResponse)
            AppMethodBeat.o(37732)
            return firstRecharge
        }

        override fun newArray(size: Int): Array<FirstRecharge?> {
            return arrayOfNulls(size)
        }
    }

}
