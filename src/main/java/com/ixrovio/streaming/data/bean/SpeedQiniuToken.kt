/*
 * Holds unifyToken and prefix, both nullable, and parcels them as two strings in that order. It is
 * a plain class rather than a data class, so it has no generated equals, copy or toString.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

class SpeedQiniuToken(
    var unifyToken: String?, //七牛云unifyToken
    var prefix: String?
) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(unifyToken)
        parcel.writeString(prefix)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SpeedQiniuToken> {

            // Reads the two strings in the same order that writeToParcel wrote them.
            override fun createFromParcel(parcel: Parcel): SpeedQiniuToken {
                return SpeedQiniuToken(
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<SpeedQiniuToken?> {
                return arrayOfNulls(size)
            }
        }
    }
}
