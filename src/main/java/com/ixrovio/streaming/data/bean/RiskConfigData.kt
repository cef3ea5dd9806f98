/*
 * Wraps a single nullable liveRoomId so it can be written to a Parcel and rebuilt from one.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

data class RiskConfigData(
    var liveRoomId: String?
) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(liveRoomId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RiskConfigData> {

            // Reads back the only string that writeToParcel wrote, so a null liveRoomId comes back
            // as null.
            override fun createFromParcel(parcel: Parcel): RiskConfigData {
                return RiskConfigData(
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<RiskConfigData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
