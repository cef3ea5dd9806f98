/*
 * Carries a category label's id and name through a Parcel: writeToParcel writes both strings, and
 * CREATOR rebuilds the object by reading them back in the same order.
 */
package com.ixrovio.live.liveroom.common.data.beannew

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class CategoryLabelInfo(var id: String?,
                             var name: String?):Parcelable{
    override fun describeContents(): Int  = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(40179)
        // The write order, id then name, is what createFromParcel relies on when it reads.
        parcel.writeString(id)
        parcel.writeString(name)
        AppMethodBeat.o(40179)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryLabelInfo> = object : Parcelable.Creator<CategoryLabelInfo>{

            override fun createFromParcel(parcel: Parcel  ): CategoryLabelInfo {
                AppMethodBeat.i(40173)
                // Kotlin evaluates arguments left to right, so the first readString fills id and
                // the second fills name.
                val categoryLabelInfo = CategoryLabelInfo(parcel.readString(), parcel.readString())
                AppMethodBeat.o(40173)
                return categoryLabelInfo
            }

            override fun newArray(size: Int): Array<CategoryLabelInfo?> {
                return arrayOfNulls(size)
            }

        }
    }

}
