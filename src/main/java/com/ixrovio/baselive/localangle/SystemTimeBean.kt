/*
 * Wraps one timestamp as a Parcelable; writeToParcel writes a single long and CREATOR reads a
 * single long back, so the two must change together if fields are added.
 */
package com.ixrovio.baselive.localangle

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class SystemTimeBean
/**
 * Also gives Java a no-argument constructor, with timestamp 0.
 */
@JvmOverloads
constructor(val timestamp: Long = 0) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(31714)
        parcel.writeLong(timestamp)
        AppMethodBeat.o(31714)
    }

    // 0 means no file descriptors are flagged.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SystemTimeBean> = object : Parcelable.Creator<SystemTimeBean> {
            override fun createFromParcel(parcel: Parcel): SystemTimeBean {
                AppMethodBeat.i(31704)
                val systemTimeBean = SystemTimeBean(parcel.readLong())
                AppMethodBeat.o(31704)
                return systemTimeBean
            }

            override fun newArray(size: Int): Array<SystemTimeBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
