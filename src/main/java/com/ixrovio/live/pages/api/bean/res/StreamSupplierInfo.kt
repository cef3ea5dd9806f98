/*
 * Parcelable wrapper for a single supplier name, written and read back as one string.
 */
package com.ixrovio.live.pages.api.bean.res

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class StreamSupplierInfo(
        var name: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(50677)
        // The name is the only field, so this one string is the whole parcel form that
        // createFromParcel reads back.
        parcel.writeString(name)
        AppMethodBeat.o(50677)
    }

    companion object CREATOR : Parcelable.Creator<StreamSupplierInfo> {
        override fun createFromParcel(parcel: Parcel): StreamSupplierInfo {
            AppMethodBeat.i(50669)
            val info = StreamSupplierInfo(parcel.readString())
            AppMethodBeat.o(50669)
            return info
        }

        override fun newArray(size: Int): Array<StreamSupplierInfo?> {
            return arrayOfNulls(size)
        }
    }
}
