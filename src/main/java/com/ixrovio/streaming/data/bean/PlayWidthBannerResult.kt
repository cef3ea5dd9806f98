/*
 * Wraps an optional PlayWidthBanner for parceling by writing a marker int and then nesting the
 * banner's own parcel layout after it.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class PlayWidthBannerResult(
    var playBanner: PlayWidthBanner?=null
):Parcelable{
    constructor(parcel: Parcel) : this(
        parcel.readInt().let {
            // Reads the nested banner in place from the same parcel, so its fields follow the
            // marker directly; a 0 marker yields a null banner.
            if (it!=0) PlayWidthBanner.CREATOR.createFromParcel(parcel) else null
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(25354)
        // With no banner, only the 0 marker is written, which matches the constructor's null
        // branch; otherwise 1 is followed by the banner's fields.
        playBanner?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, 0)
        }?:dest.writeInt(0)
        AppMethodBeat.o(25354)
    }


    companion object CREATOR : Parcelable.Creator<PlayWidthBannerResult> {
        override fun createFromParcel(parcel: Parcel): PlayWidthBannerResult {
            AppMethodBeat.i(24385)
            val bean = PlayWidthBannerResult(parcel)
            AppMethodBeat.o(24385)
            return bean
        }

        override fun newArray(size: Int): Array<PlayWidthBannerResult?> {
            return arrayOfNulls(size)
        }
    }
}
