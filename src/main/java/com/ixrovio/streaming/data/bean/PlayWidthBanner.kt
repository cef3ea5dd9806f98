/*
 * Flattens an optional banner (ids, icon, height, text, scheme) into a Parcel and rebuilds it
 * through the Parcel constructor, which CREATOR calls. Fields are written and read in declaration
 * order, and the nullable height is preceded by a marker int so that a null height survives the
 * round trip.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class PlayWidthBanner(
    var bizId: String?=null,
    var icon: String?=null,
    var height: Int?=null,
    var content: String?=null,
    var scheme: String?=null
):Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let {
            // A 0 marker means no height was written, so no second int is read; for height 120 the
            // parcel holds 1 then 120.
            if (it!=0) parcel.readInt() else null
        },
        parcel.readString(),
        parcel.readString()
    )


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(22733)
        dest.writeString(bizId)
        dest.writeString(icon)
        // The marker must precede the value so the constructor knows whether to read one more int.
        dest.writeInt(height?.let { 1 }?:0)
        height?.let { dest.writeInt(it) }
        dest.writeString(content)
        dest.writeString(scheme)
        AppMethodBeat.o(22733)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayWidthBanner> =
            object : Parcelable.Creator<PlayWidthBanner> {
                override fun createFromParcel(parcel: Parcel): PlayWidthBanner {
                    AppMethodBeat.i(22383)
                    val bean = PlayWidthBanner(parcel)
                    AppMethodBeat.o(22383)
                    return bean
                }

                override fun newArray(size: Int): Array<PlayWidthBanner?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
