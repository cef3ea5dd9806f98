/*
 * Carries no fields; parceling records only a marker integer, which the creator checks when
 * reading back to decide whether to build an instance.
 */
package com.ixrovio.streaming.screen.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

class ScreenBaseBean : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(44171)
        // A marker of 1 is always written, so reading this parcel back builds a new instance; only
        // a parcel holding 0 at that position gives null.
        parcel.writeInt(1)
        AppMethodBeat.o(44171)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ScreenBaseBean> {
        override fun createFromParcel(parcel: Parcel): ScreenBaseBean? {
            AppMethodBeat.i(44170)
            val baseBean = if (parcel.readInt() == 0) null else ScreenBaseBean()
            AppMethodBeat.o(44170)
            return baseBean
        }

        override fun newArray(size: Int): Array<ScreenBaseBean?> {
            return arrayOfNulls(size)
        }
    }

}
