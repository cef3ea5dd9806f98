/*
 * Carries an integer action and a string value across Android Parcel boundaries. writeToParcel
 * writes action then shareValue, and CREATOR reads them back in that same order through the
 * primary constructor, so both sides must stay in step. The setter, initializers and parcel
 * methods are each wrapped in a paired AppMethodBeat.i/o call sharing one number.
 */
package com.ixrovio.helper.wxapi

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

class ShareEvent(var action: Int, shareValue: String) : Parcelable {
    var shareValue: String = shareValue
        set(value) {
            AppMethodBeat.i(13910)
            field = value
            AppMethodBeat.o(13910)
        }

    init {
        AppMethodBeat.i(13911)
        AppMethodBeat.o(13911)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(13912)
        parcel.writeInt(action)
        parcel.writeString(shareValue)
        AppMethodBeat.o(13912)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareEvent>

        init {
            AppMethodBeat.i(13913)
            CREATOR = object : Parcelable.Creator<ShareEvent> {
                override fun createFromParcel(source: Parcel): ShareEvent {
                    AppMethodBeat.i(13896)
                    // The !! throws if the parcel holds a null string at this position.
                    val shareEvent = ShareEvent(source.readInt(), source.readString()!!)
                    AppMethodBeat.o(13896)
                    return shareEvent
                }

                override fun newArray(size: Int): Array<ShareEvent?> {
                    return arrayOfNulls(size)
                }
            }
            AppMethodBeat.o(13913)
        }
    }
}
