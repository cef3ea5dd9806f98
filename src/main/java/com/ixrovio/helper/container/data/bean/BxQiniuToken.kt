/*
 * Wraps a single token string so it can pass through a Parcel, written and read back as one
 * string.
 */
package com.ixrovio.helper.container.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

class BxQiniuToken(var unifyToken: String) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BxQiniuToken> {
            // The assertion relies on writeToParcel having written the non-null unifyToken; a
            // parcel holding null at that position throws.
            override fun createFromParcel(parcel: Parcel) = BxQiniuToken(parcel.readString()!!)
            override fun newArray(i: Int) = arrayOfNulls<BxQiniuToken>(i)
        }
    }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(13926);
        dest.writeString(unifyToken)
        AppMethodBeat.o(13926);
    }
    override fun describeContents() = 0
}
