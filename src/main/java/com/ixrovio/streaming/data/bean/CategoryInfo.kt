/*
 * Holds a category entry with optional tab, id, icon, name and an embedded AnchorAccompany, and
 * converts it to and from a Parcel. Writing and the Creator's reading walk the fields in one fixed
 * order, with a leading 0 or 1 flag for each nullable number and for the nested object.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

data class CategoryInfo(
    var tab: Int? = null,
    var categoryId: Int? = null,
    var icon: String? = null,
    var name: String? = null,
    var anchorAccompanyVO: AnchorAccompany? = null
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        tab?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        categoryId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        parcel.writeString(icon)
        parcel.writeString(name)
        // The nested object follows its flag directly in the same parcel, so
        // AnchorAccompany.CREATOR has to consume exactly what its writeToParcel produced, or
        // anything read after this object misaligns.
        anchorAccompanyVO?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<CategoryInfo> {
        override fun createFromParcel(parcel: Parcel): CategoryInfo {
            val data= CategoryInfo(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) AnchorAccompany.CREATOR.createFromParcel(parcel) as AnchorAccompany else null
            )
            return data
        }

        override fun newArray(size: Int): Array<CategoryInfo?> {
            val data = arrayOfNulls<CategoryInfo>(size)
            return data
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
