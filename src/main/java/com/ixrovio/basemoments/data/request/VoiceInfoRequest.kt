/*
 * Holds a voice clip's url and duration as a Parcelable, written by writeToParcel and rebuilt by
 * the nested Creator exposed through the static CREATOR field that Android looks up.
 */
package com.ixrovio.basemoments.data.request

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 语音信息
 */
class VoiceInfoRequest(var url: String, var duration: Long) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(5698);
        parcel.writeString(url)
        parcel.writeLong(duration)
        AppMethodBeat.o(5698);
    }

    class Creator : Parcelable.Creator<VoiceInfoRequest> {
        override fun createFromParcel(parcel: Parcel): VoiceInfoRequest {
            AppMethodBeat.i(5689);
            // A null url read back becomes an empty string instead of failing, and the long is
            // read after the string, mirroring writeToParcel.
            return VoiceInfoRequest(parcel.readString() ?: "",parcel.readLong()).apply {
                AppMethodBeat.o(5689);
            }
        }

        override fun newArray(size: Int): Array<VoiceInfoRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VoiceInfoRequest> = Creator()
    }
}
