/*
 * Describes one feature entry with a newFeature flag, icon, name, scheme and type, and round-trips
 * all five fields through a Parcel.
 */
package com.ixrovio.streaming.screen.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class FeatureInfo(
        var newFeature: Int,
        val icon: String?,
        val name: String?,
        val scheme: String?,
        val type: Int
) : Parcelable {

    /**
     * Only the value 1 counts as new; 0, 2 or any other number returns false, and because
     * newFeature is a var the answer can change after construction.
     */
    fun isNewFeature(): Boolean {
        return newFeature == 1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(44168)
        // The write order is int, three strings, int, matching the order in which the creator
        // passes values to the constructor; reordering one side alone would shift every later
        // field.
        parcel.writeInt(newFeature)
        parcel.writeString(icon)
        parcel.writeString(name)
        parcel.writeString(scheme)
        parcel.writeInt(type)
        AppMethodBeat.o(44168)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeatureInfo> {
        override fun createFromParcel(parcel: Parcel): FeatureInfo {
            AppMethodBeat.i(44162)
            val featureInfo = FeatureInfo(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt()
            )
            AppMethodBeat.o(44162)
            return featureInfo
        }

        override fun newArray(size: Int): Array<FeatureInfo?> {
            return arrayOfNulls(size)
        }
    }
}
