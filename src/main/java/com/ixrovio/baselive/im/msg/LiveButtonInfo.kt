/*
 * Sends a button's text, scheme and scheme type through a Parcel as three strings, written by
 * writeToParcel and read back by CREATOR in the same order.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * ⦁ class LiveButtonInfo.kt
 * ⦁ 按钮信息
 */
class LiveButtonInfo(val text: String?, val scheme: String?, val schemeType: String?):Parcelable {
    /**
     * Zero means the object holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(22552);
        parcel.writeString(text)
        parcel.writeString(scheme)
        parcel.writeString(schemeType)
        AppMethodBeat.o(22552);
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveButtonInfo> = object : Parcelable.Creator<LiveButtonInfo> {
            override fun createFromParcel(parcel: Parcel): LiveButtonInfo {
                AppMethodBeat.i(22551);
                // Arguments are evaluated left to right, so the reads map to text, scheme and
                // schemeType in the order they were written; changing either order mismatches the
                // fields.
                val info = LiveButtonInfo(parcel.readString(),parcel.readString(),parcel.readString())
                AppMethodBeat.o(22551);
                return info;
            }

            override fun newArray(size: Int): Array<LiveButtonInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
