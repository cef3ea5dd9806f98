/*
 * A single-string picker entry: the string is its picker text and is also the only value written
 * to and read from a Parcel.
 */
package com.ixrovio.doric.widget

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.lux.component.picker.wheelview.interfaces.LuxPickerViewData

class XxqPickerItem(var pickStr: String = "") : Parcelable, LuxPickerViewData {

    override fun getPickerViewText(): String = pickStr

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(18133);
        parcel.writeString(pickStr)
        AppMethodBeat.o(18133)
    }

    companion object CREATOR : Parcelable.Creator<XxqPickerItem> {

        override fun createFromParcel(parcel: Parcel): XxqPickerItem {
            AppMethodBeat.i(18129);
            // pickStr is a non-null String, so writeToParcel always writes a non-null value. The
            // !! fails only on a parcel not written by it.
            return XxqPickerItem(parcel.readString()!!).also {
                AppMethodBeat.o(18129)
            }
        }

        override fun newArray(size: Int): Array<XxqPickerItem?> {
            return arrayOfNulls(size)
        }
    }
}
