/*
 * Carries a seat's uid, avatar string and integer status, and flattens them into a Parcel as two
 * strings followed by an int. writeToParcel and CREATOR.createFromParcel use the same field order.
 * equals, hashCode and toString cover all three fields.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class AccompanySeatInfoBean(
    val uid: String,
    val avatar: String,
    val seatStatus: Int
):Parcelable {
    init {
        AppMethodBeat.i(24241)
        AppMethodBeat.o(24241)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(24252)
        // The order string, string, int must match the reads in createFromParcel. Changing only
        // one side shifts every later field.
        parcel.writeString(uid)
        parcel.writeString(avatar)
        parcel.writeInt(seatStatus)
        AppMethodBeat.o(24252)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(24250)
        val result = this === other || (other is AccompanySeatInfoBean
                && uid == other.uid
                && avatar == other.avatar
                && seatStatus == other.seatStatus)
        AppMethodBeat.o(24250)
        return result
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(24248)
        // With uid hash h1 and avatar hash h2, seatStatus 2 gives 31*(31*h1+h2)+2, which wraps on
        // Int overflow.
        var result = uid.hashCode()
        result = 31 * result + avatar.hashCode()
        result = 31 * result + seatStatus
        AppMethodBeat.o(24248)
        return result
    }

    override fun toString(): String {
        AppMethodBeat.i(24246)
        val string = "AccompanySeatInfoBean(uid=$uid, avatar=$avatar, seatStatus=$seatStatus)"
        AppMethodBeat.o(24246)
        return string
    }

    companion object CREATOR : Parcelable.Creator<AccompanySeatInfoBean> {
        override fun createFromParcel(parcel: Parcel): AccompanySeatInfoBean {
            AppMethodBeat.i(24238)
            // readString()!! throws if the parcel holds a null string there. Because uid and
            // avatar are non-null, parcels from writeToParcel carry real strings in both slots.
            val accompanySeatInfoBean = AccompanySeatInfoBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
            AppMethodBeat.o(24238)
            return accompanySeatInfoBean
        }

        override fun newArray(size: Int): Array<AccompanySeatInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
