/*
 * Parcels a button's title and scheme as two nullable strings, written and read back in that
 * order.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class WakeUpBtnBean (
    val title: String?,
    val scheme: String?
        ) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(40155)
        parcel.writeString(title)
        parcel.writeString(scheme)
        AppMethodBeat.o(40155)
    }

    companion object {
        @JvmField
        val CREATOR  = object : Parcelable.Creator<WakeUpBtnBean> {
            override fun createFromParcel(parcel: Parcel): WakeUpBtnBean {
                AppMethodBeat.i(40149)
                // Argument order sets the read order, so swapping the parameters would swap title
                // and scheme on the receiving side; a null written for either comes back as null.
                val wakeUpPk = WakeUpBtnBean(parcel.readString(), parcel.readString())
                AppMethodBeat.o(40149)
                return wakeUpPk
            }

            override fun newArray(size: Int): Array<WakeUpBtnBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
