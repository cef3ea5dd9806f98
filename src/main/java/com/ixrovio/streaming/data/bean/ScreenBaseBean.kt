/*
 * Parcels a bean that has no fields: writeToParcel writes only the int 1, and CREATOR returns a
 * new instance when it reads a nonzero int.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

class ScreenBaseBean() :Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(25583)
        dest.writeInt(1)
        AppMethodBeat.o(25583)
    }

    companion object CREATOR : Parcelable.Creator<ScreenBaseBean> {
        override fun createFromParcel(parcel: Parcel): ScreenBaseBean? {
            AppMethodBeat.i(23339)
            // A 0 in the parcel yields null instead of an instance, so callers of createFromParcel
            // can receive null.
            val item = if (parcel.readInt() ==0) null else ScreenBaseBean()
            AppMethodBeat.o(23339)
            return item
        }

        override fun newArray(size: Int): Array<ScreenBaseBean?> {
            return arrayOfNulls(size)
        }
    }
}
