/*
 * Holds three strings for one receiver entry and parcels them positionally. The constructor
 * argument order in createFromParcel must match the write order in writeToParcel.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class ReceiverListBean(
    val avatar: String,
    val redpacketAmount: String,
    val name: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReceiverListBean> {
            override fun createFromParcel(parcel: Parcel): ReceiverListBean {
                AppMethodBeat.i(39332)
                // Kotlin evaluates arguments left to right, so the three reads fill avatar,
                // redpacketAmount and name in that order. A null string read here throws
                // NullPointerException at its !!.
                val result = ReceiverListBean(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
                AppMethodBeat.o(39332)
                return result
            }

            override fun newArray(size: Int): Array<ReceiverListBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39339)
        parcel.writeString(avatar)
        parcel.writeString(redpacketAmount)
        parcel.writeString(name)
        AppMethodBeat.o(39339)
    }
}
