/*
 * Carries a streamer's same-city location preference (an on/off flag, coordinates, city and ip)
 * through an Android Parcel. writeToParcel and Creator.createFromParcel must handle the fields in
 * the same order. Each nullable primitive is preceded by a presence int of 1 or 0.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class AnchorPreferenceRequest(
        val openTheSameCityPositioning: Boolean?,
        val longitude: Double?,
        val latitude: Double?,
        val city: String?,
        val ip: String?

) : Parcelable {
    override fun describeContents(): Int {
        val describeContents = 0
        return describeContents
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(32093)
        // The Boolean goes out as a presence marker followed by 1 or 0, so false writes the ints
        // 1,0 while null writes a single 0.
        if(openTheSameCityPositioning!=null) {parcel.writeInt(1);parcel.writeInt(if (openTheSameCityPositioning) 1 else 0)}
        else parcel.writeInt(0)
        if(longitude!=null) {parcel.writeInt(1);parcel.writeDouble(longitude)}
        else parcel.writeInt(0)
        if(latitude!=null) {parcel.writeInt(1);parcel.writeDouble(latitude)}
        else parcel.writeInt(0)
        // Strings get no marker because writeString and readString already carry null through the
        // Parcel.
        parcel.writeString(city)
        parcel.writeString(ip)
        AppMethodBeat.o(32093)
    }


    companion object {
        @JvmField val CREATOR:Parcelable.Creator<AnchorPreferenceRequest>
        init {
            AppMethodBeat.i(32094)
            CREATOR = Creator()
            AppMethodBeat.o(32094)
        }
    }

    class Creator: Parcelable.Creator<AnchorPreferenceRequest> {
        override fun createFromParcel(parcel: Parcel): AnchorPreferenceRequest {
            AppMethodBeat.i(32080)
            // Constructor arguments are evaluated left to right, so each presence readInt is
            // consumed just before its value, mirroring the write order exactly.
            val model = AnchorPreferenceRequest(
            if(parcel.readInt()!=0) parcel.readInt() != 0 else null,
            if(parcel.readInt()!=0) parcel.readDouble() else null,
            if(parcel.readInt()!=0) parcel.readDouble() else null,
            parcel.readString(),
            parcel.readString())
            AppMethodBeat.o(32080)
            return model
        }

        override fun newArray(size: Int): Array<AnchorPreferenceRequest?> {
            val newArr = arrayOfNulls<AnchorPreferenceRequest>(size)
            return newArr
        }

    }
}
