/*
 * Parcelable wrapper pairing an optional SEIHeader with a string, written as a presence flag, then
 * the nested header, then the string.
 */
package com.ixrovio.streaming.sei

import android.os.Parcel
import android.os.Parcelable

data class SEIPackage(

        var h: SEIHeader? = null,
        var b: String? = null

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        h?.apply {
            parcel.writeInt(1)
            writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(b)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<SEIPackage> {
            override fun createFromParcel(parcel: Parcel): SEIPackage {
                // Reads fields in the same order writeToParcel wrote them; a 0 flag means no
                // header was written, so reading goes straight to the string.
                return SEIPackage(parcel.readInt().let {
                    if (it == 0) null else SEIHeader.CREATOR.createFromParcel(parcel)
                }, parcel.readString())
            }

            override fun newArray(size: Int): Array<SEIPackage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
