/*
 * A paging request with an anchor, a limit and a slide direction, passed between Android
 * components as a Parcel; writeToParcel and CREATOR.createFromParcel are its two halves.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class SlidePageRequestV2(
    var anchor: String,
    var limit: Int,
    var slideDirection: Int
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39761)
        // This order (anchor, limit, slideDirection) is the order createFromParcel reads back. The
        // two ints are told apart only by position, so swapping them here would silently exchange
        // limit and direction.
        parcel.writeString(anchor)
        parcel.writeInt(limit)
        parcel.writeInt(slideDirection)
        AppMethodBeat.o(39761)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SlidePageRequestV2> {
            override fun createFromParcel(parcel: Parcel): SlidePageRequestV2 {
                AppMethodBeat.i(39753)
                val createFromParcel = SlidePageRequestV2(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                )
                AppMethodBeat.o(39753)
                return createFromParcel
            }

            override fun newArray(size: Int): Array<SlidePageRequestV2?> {
                return arrayOfNulls<SlidePageRequestV2>(size)
            }

        }
    }
}
