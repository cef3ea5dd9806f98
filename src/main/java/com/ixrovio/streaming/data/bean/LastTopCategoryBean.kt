/*
 * Carries a nullable category id and a category name through Android Parcels. A flag int written
 * before the id lets a null id survive the round trip, and the Parcel constructor used by CREATOR
 * reads exactly what writeToParcel writes.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class LastTopCategoryBean(var categoryId: Int? = null, var categoryName: String? = "") : Parcelable {
    /**
     * The flag read is evaluated before the id read, so a null id takes one int and a present id
     * takes two; for example 1,42 gives categoryId 42 and 0 gives null.
     */
    constructor(source: Parcel) : this(
        if (source.readInt() != 0) source.readInt() else null,
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(25470)
        // A leading 1 marks a present id, a single 0 marks null
        categoryId?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        dest.writeString(categoryName)
        AppMethodBeat.o(25470)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LastTopCategoryBean> = object : Parcelable.Creator<LastTopCategoryBean> {
            override fun createFromParcel(source: Parcel): LastTopCategoryBean {
                AppMethodBeat.i(25392)
                return LastTopCategoryBean(source).apply {
                    AppMethodBeat.o(25392)
                }
            }

            override fun newArray(size: Int): Array<LastTopCategoryBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
