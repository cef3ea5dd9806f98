/*
 * Wraps a level number so a wheel picker can display it and so it can pass through a Parcel as a
 * single int, which CREATOR reads back.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.lux.component.picker.wheelview.interfaces.LuxPickerViewData

data class AVLinkLevelPickerItem(var level: Int = 0) : LuxPickerViewData,
    Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(31991);
        dest.writeInt(level)
        AppMethodBeat.o(31991);
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getPickerViewText(): String {
        AppMethodBeat.i(31989);
        // Level 0 shows a fixed label meaning no restriction. Any other level shows the number
        // followed by a suffix, so 5 becomes "5级".
        val text =  if (level == 0) "不限制" else "${level}级"
        AppMethodBeat.o(31989);
        return text
    }

    companion object CREATOR : Parcelable.Creator<AVLinkLevelPickerItem> {
        override fun createFromParcel(parcel: Parcel): AVLinkLevelPickerItem {
            return AVLinkLevelPickerItem(parcel.readInt())
        }

        override fun newArray(size: Int): Array<AVLinkLevelPickerItem?> {
            return arrayOfNulls(size)
        }
    }
}
