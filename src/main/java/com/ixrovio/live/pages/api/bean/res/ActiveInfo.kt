/*
 * Holds one entry of type, image, link, aspect ratio and vertical offset, and makes it Parcelable.
 * Its fields are vars, so a holder can change them later.
 */
package com.ixrovio.live.pages.api.bean.res

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class ActiveInfo(
    var type:Int,
    var activityImage:String,
    var activityUrl:String,
    var aspectRatio:Float,
    var yOffset:Float
):Parcelable {
    /**
     * Runs on every construction, including from createFromParcel; the i/o pair wraps no other
     * work.
     */
    init {
        AppMethodBeat.i(50546)
        AppMethodBeat.o(50546)
    }

    /**
     * The order int, String, String, float, float must match the reads in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(50552)
        parcel.writeInt(type)
        parcel.writeString(activityImage)
        parcel.writeString(activityUrl)
        parcel.writeFloat(aspectRatio)
        parcel.writeFloat(yOffset)
        AppMethodBeat.o(50552)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ActiveInfo> {
            override fun createFromParcel(parcel: Parcel): ActiveInfo {
                AppMethodBeat.i(50543)
                // The !! asserts both Strings are present, which holds because writeToParcel
                // writes the non-null fields.
                val activeInfo = ActiveInfo(parcel.readInt(),parcel.readString()!!,parcel.readString()!!,parcel.readFloat(),parcel.readFloat())
                AppMethodBeat.o(50543)
                return activeInfo
            }

            override fun newArray(size: Int): Array<ActiveInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
