/*
 * Moves a second-level category entry (icon, name, id, scheme) through a Parcel. writeToParcel and
 * CREATOR.createFromParcel form a pair whose field order must match exactly.
 */
package com.ixrovio.live.liveroom.common.data.beannew

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class CategorySecondInfo(var icon: String?,
                              var name: String?,
                              var  id: String?,
                              var scheme: String?):Parcelable{



    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(40187);
        // The order here (icon, name, id, scheme) is the contract read back by createFromParcel,
        // so a new field must be appended at the same position in both places.
        parcel.writeString(icon);
        parcel.writeString(name);
        parcel.writeString(id);
        parcel.writeString(scheme);
        AppMethodBeat.o(40187);

    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategorySecondInfo> = object : Parcelable.Creator<CategorySecondInfo>{

            override fun createFromParcel(parcel: Parcel ): CategorySecondInfo {
                AppMethodBeat.i(40181);
                val categoryInfo =
                    CategorySecondInfo(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
                AppMethodBeat.o(40181);
                return categoryInfo;
            }

            override fun newArray(size: Int): Array<CategorySecondInfo?> {
                return arrayOfNulls(size)
            }

        }
    }
}
