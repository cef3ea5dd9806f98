/*
 * Holds a selectable item (image, thumbnail, name and id) with an isChoice flag that defaults to
 * false, and moves it through a Parcel. writeToParcel writes three strings, a long and an int.
 * createFromParcel reads them back in the same order and turns the int back into a Boolean, always
 * building a new instance.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class BackChoice(var img: String?,  var thumb: String?, var name: String?, var id: Long, var isChoice: Boolean = false) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(36826)
        parcel.writeString(img)
        parcel.writeString(thumb)
        parcel.writeString(name)
        parcel.writeLong(id)
        // true is written as 1 and false as 0.
        parcel.writeInt(if (isChoice) 1 else 0)
        AppMethodBeat.o(36826)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BackChoice> {
        override fun createFromParcel(parcel: Parcel): BackChoice {
            AppMethodBeat.i(36795)
            val inst = BackChoice(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readInt() != 0)
            AppMethodBeat.o(36795)
            return inst
        }

        override fun newArray(size: Int): Array<BackChoice?> {
            return arrayOfNulls(size)
        }
    }
}
