/*
 * Gift description that Android can pass in a Parcel. writeToParcel flattens its five fields, and
 * the nested Creator, exposed as CREATOR, rebuilds the object by reading them back in the same
 * order.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class SharkGiftInfo(
    val id: String,
    val giftType: Int,
    val name: String,
    val url: String,
    val price: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(25488)
        // The write order of id, giftType, name, url and price must stay the same as the read
        // order in createFromParcel, or fields come back shifted.
        parcel.writeString(id)
        parcel.writeInt(giftType)
        parcel.writeString(name)
        parcel.writeString(url)
        parcel.writeInt(price)
        AppMethodBeat.o(25488)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<SharkGiftInfo> {
        override fun createFromParcel(parcel: Parcel): SharkGiftInfo {
            AppMethodBeat.i(25468)
            // The non-null assertions throw if a string slot holds null.
            val createFromParcel = SharkGiftInfo(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
            AppMethodBeat.o(25468)
            return createFromParcel
        }

        override fun newArray(size: Int): Array<SharkGiftInfo?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SharkGiftInfo> = Creator()
    }
}
