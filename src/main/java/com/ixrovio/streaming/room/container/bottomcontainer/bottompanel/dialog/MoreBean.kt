/*
 * Holds one menu entry (an icon resource id, an optional text and a dot flag) and implements
 * Parcelable by hand so it can be written to and rebuilt from a Parcel.
 */
package com.ixrovio.streaming.room.container.bottomcontainer.bottompanel.dialog

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class MoreBean (
        var icon:Int,
        var text:String?,
        var showDot:Boolean = false
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes icon, then text, then showDot as 1 or 0; createFromParcel must read them back in
     * exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(23902);
        parcel.writeInt(icon);
        parcel.writeString(text);
        parcel.writeInt(if (showDot) 1 else 0);
        AppMethodBeat.o(23902);
    }

    companion object CREATOR : Parcelable.Creator<MoreBean> {
        override fun createFromParcel(parcel: Parcel): MoreBean {
            AppMethodBeat.i(22517);
            // Reads in the order writeToParcel wrote; any non-zero Int gives showDot true, and a
            // null text comes back as null.
            return MoreBean(parcel.readInt(),parcel.readString(),parcel.readInt() != 0).also {
                AppMethodBeat.o(22517);
            }
        }

        override fun newArray(size: Int): Array<MoreBean?> {
            return arrayOfNulls(size)
        }
    }

}
