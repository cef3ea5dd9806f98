/*
 * Carries a user's uid, username and integer gender across Android Parcels. writeToParcel writes
 * the three fields in order, and the Parcel constructor behind CREATOR reads them back in that
 * same order, so the two must change together.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class HelperUserInfo(var uid: String? = null, var username: String? = null, var gender: Int = 0) : Parcelable {

    /**
     * Reads string, string, int; both string fields are nullable, so a null that was written comes
     * back as null.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(22423)
        dest.writeString(uid)
        dest.writeString(username)
        dest.writeInt(gender)
        AppMethodBeat.o(22423)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HelperUserInfo> = object : Parcelable.Creator<HelperUserInfo> {
            override fun createFromParcel(source: Parcel): HelperUserInfo {
                AppMethodBeat.i(25312)
                return HelperUserInfo(source).apply {
                    AppMethodBeat.o(25312)
                }
            }

            // Returns size empty slots for the caller to fill.
            override fun newArray(size: Int): Array<HelperUserInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
