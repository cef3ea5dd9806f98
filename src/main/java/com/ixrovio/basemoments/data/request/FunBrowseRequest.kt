/*
 * Carries a moment id and browse count as a Parcelable so it can travel in Intents or Bundles;
 * writeToParcel and Creator must write and read the fields in the same order.
 */
package com.ixrovio.basemoments.data.request

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

class FunBrowseRequest(var momentsId: String, var browseCount: Int) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(5683);
        parcel.writeString(momentsId);
        parcel.writeInt(browseCount);
        AppMethodBeat.o(5683);
    }


    class Creator : Parcelable.Creator<FunBrowseRequest> {
        override fun createFromParcel(parcel: Parcel): FunBrowseRequest {
            AppMethodBeat.i(5674);
            // The string is read first to match the write order; a null string makes the !! throw
            // a NullPointerException.
            return FunBrowseRequest(parcel.readString()!!,parcel.readInt()).apply {
                AppMethodBeat.o(5674);
            }

        }

        override fun newArray(size: Int): Array<FunBrowseRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FunBrowseRequest> = Creator()
    }


}
