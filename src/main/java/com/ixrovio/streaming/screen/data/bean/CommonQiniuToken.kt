/*
 * Holds a token and a path prefix returned by the token endpoint, and lets both be written to and
 * read back from an Android Parcel.
 */
package com.ixrovio.streaming.screen.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

class CommonQiniuToken(var unifyToken: String?, var prefix: String?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(44160)
        // createFromParcel reads unifyToken first and prefix second, so both methods must keep
        // this order; a null string is written and read back as null.
        parcel.writeString(unifyToken)
        parcel.writeString(prefix)
        AppMethodBeat.o(44160)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CommonQiniuToken> {
        override fun createFromParcel(parcel: Parcel): CommonQiniuToken {
            AppMethodBeat.i(44159)
            val commonQiniuToken = CommonQiniuToken(parcel.readString(), parcel.readString())
            AppMethodBeat.o(44159)
            return commonQiniuToken
        }

        override fun newArray(size: Int): Array<CommonQiniuToken?> {
            return arrayOfNulls(size)
        }
    }
}
