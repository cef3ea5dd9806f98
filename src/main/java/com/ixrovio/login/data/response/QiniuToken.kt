/*
 * Carries an upload token and its prefix, both mutable and nullable, through a Parcel, with the
 * companion object acting as the CREATOR.
 */
package com.ixrovio.login.data.response

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

class QiniuToken(var token: String?, var prefix: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(1259);
        // The token is written before the prefix, and createFromParcel reads them back in that
        // same order.
        parcel.writeString(token)
        parcel.writeString(prefix)
        AppMethodBeat.o(1259);
    }

    companion object CREATOR: Parcelable.Creator<QiniuToken> {
        override fun createFromParcel(parcel: Parcel): QiniuToken {
            AppMethodBeat.i(1258);
            val qiniuToken = QiniuToken(parcel.readString(), parcel.readString())
            AppMethodBeat.o(1258);
            return qiniuToken
        }

        override fun newArray(size: Int): Array<QiniuToken?> {
            return arrayOfNulls(size)
        }
    }
}
