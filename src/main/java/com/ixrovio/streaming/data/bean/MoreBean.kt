/*
 * Passes an icon, a label and a dot flag through a Parcel in a fixed order that createFromParcel
 * reads back.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class MoreBean(var icon: Int, var text: String?, var showDot: Boolean = false) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    AppMethodBeat.i(33761);
    parcel.run {
      writeInt(icon)
      writeString(text)
      // The flag is stored as Int 1 or 0, and on reading any nonzero Int gives true.
      writeInt(if (showDot) 1 else 0)
    }
    AppMethodBeat.o(33761);
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<MoreBean> {
      override fun createFromParcel(parcel: Parcel): MoreBean {
        AppMethodBeat.i(33740);
        val dataOut = parcel.run {
          // icon and showDot are non-null, so no presence flags are read, while text may come back
          // null.
          MoreBean(icon = readInt(), text = readString(), showDot = readInt() != 0)
        }
        AppMethodBeat.o(33740);
        return dataOut
      }

      override fun newArray(size: Int): Array<MoreBean?> = arrayOfNulls(size)
    }
  }
}
