/*
 * Carries a game's id, name, icon, background URL and theme colour strings across a Parcel. Values
 * are written as one long, three strings and a string array, in that order. createFromParcel reads
 * them back in the same order to call the constructor.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class AccompanyGameInfoBean(
    var id: Long,
    var name: String,
    var icon: String,
    var appBackgroundUrl: String,
    var themeColor: Array<String>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(23749)
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(icon)
        parcel.writeString(appBackgroundUrl)
        // writeStringArray stores the length and then each element, and createStringArray builds a
        // new array from them. Data-class equality compares this array by reference, so a bean
        // read back from a parcel is not equal to the one written.
        parcel.writeStringArray(themeColor)
        AppMethodBeat.o(23749)
    }

    companion object CREATOR : Parcelable.Creator<AccompanyGameInfoBean> {
        override fun createFromParcel(parcel: Parcel): AccompanyGameInfoBean {
            AppMethodBeat.i(23711)
            // Each !! read assumes a non-null value was written, which holds for parcels written
            // by writeToParcel because every field is non-null.
            val bean = AccompanyGameInfoBean(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArray()!!
            )
            AppMethodBeat.o(23711)
            return bean
        }

        override fun newArray(size: Int): Array<AccompanyGameInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
