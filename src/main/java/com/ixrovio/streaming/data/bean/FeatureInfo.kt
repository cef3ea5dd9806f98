/*
 * Describes one feature entry (icon, name, scheme, type) plus a new-feature marker, and passes it
 * through an Android Parcel. The Parcel constructor reads the five fields in the same order
 * writeToParcel writes them, and CREATOR.createFromParcel delegates to that constructor.
 */
package com.ixrovio.streaming.data.bean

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
     * Only the exact value 1 counts as new, so 0, 2 or any other value returns false.
     */
    fun isNewFeature(): Boolean {
        return newFeature == 1
    }

    /**
     * Nullable strings round-trip as null with no separate flag.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(33225)
        parcel.writeInt(newFeature)
        parcel.writeString(icon)
        parcel.writeString(name)
        parcel.writeString(scheme)
        parcel.writeInt(type)
        AppMethodBeat.o(33225)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeatureInfo> {
        override fun createFromParcel(parcel: Parcel): FeatureInfo {
            AppMethodBeat.i(32781)
            val featureInfo = FeatureInfo(parcel)
            AppMethodBeat.o(32781)
            return featureInfo
        }

        override fun newArray(size: Int): Array<FeatureInfo?> {
            return arrayOfNulls(size)
        }
    }

}
