/*
 * Carries an agreement's show flag, url and version through a Parcel; writeToParcel writes them in
 * the same order that CREATOR reads them back.
 */
package com.ixrovio.helper.container.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

class AgreementsInfo(
        var show: Boolean,
        var url: String,
        var version: Int) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AgreementsInfo> {
            // Any nonzero int reads back as true; url was written non-null, so the assertion holds
            // for parcels written by this class.
            override fun createFromParcel(parcel: Parcel) = AgreementsInfo(parcel.readInt() != 0, parcel.readString()!!, parcel.readInt())
            override fun newArray(i: Int) = arrayOfNulls<AgreementsInfo>(i)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(14032);
        dest.writeInt(if (show) 1 else 0)
        dest.writeString(url)
        dest.writeInt(version)
        AppMethodBeat.o(14032);
    }

    override fun describeContents() = 0

}
