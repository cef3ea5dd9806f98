/*
 * Holds three nullable integers and parcels each one as a presence flag followed by its value, so
 * a null comes back as null instead of zero.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

data class RiskMapData(
    var state: Int?,
    var point: Int?,
    var forwardIndex: Int?
) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For each field, writes 1 and then the value when it is set, or only 0 when it is null.
        // For example, state=5, point=null, forwardIndex=2 gives 1,5,0,1,2.
        state?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }

        point?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }

        forwardIndex?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RiskMapData> {

            // Each argument reads the flag first and reads a value only when the flag is nonzero,
            // so these reads must stay in the same order as the writes.
            override fun createFromParcel(parcel: Parcel): RiskMapData {
                return RiskMapData(
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null
                )
            }

            override fun newArray(size: Int): Array<RiskMapData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
