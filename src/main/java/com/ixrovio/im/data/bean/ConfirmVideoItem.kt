/*
 * Holds a nullable visibility flag and a message, and is the payload of the playback-existence
 * query. It is parcelled with a presence marker so that a null isVisible survives the round trip.
 */
package com.ixrovio.im.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class ConfirmVideoItem(
    var isVisible: Boolean?,
    var msg: String?
) : Parcelable{

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        AppMethodBeat.i(12457)
       val target= isVisible
        // A leading int records whether isVisible is present. For example, true writes 1, 1 and
        // then msg, while null writes only 0 and then msg.
        val targetInt= if(null != target) {1} else {0}
        parcel.writeInt(targetInt)
        isVisible?.let {
            writeInt(if (it) 1 else 0)
        }
        writeString(msg)
        AppMethodBeat.o(12457)
    }


    class Creator : Parcelable.Creator<ConfirmVideoItem> {
        override fun createFromParcel(parcel: Parcel): ConfirmVideoItem = parcel.run {
            AppMethodBeat.i(12437)
            // Reads the second int only when the marker is nonzero, so a marker of 0 yields null
            // and 1, 0 yields false. After that, msg is read.
            val isVisiblecreate = if (readInt() != 0) readInt() != 0 else null
            ConfirmVideoItem(
                isVisiblecreate,
                readString()
            ).also {
                AppMethodBeat.o(12437)
            }
        }

        override fun newArray(size: Int): Array<ConfirmVideoItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
