/*
 * Wraps an optional integer category id and parcels it as a presence flag, followed by the value
 * only when one is present. writeToParcel and createFromParcel share that layout: an id of 5
 * becomes the ints 1 then 5, while null becomes a single 0.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class LastTopCategory(var categoryId: Int? = null) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LastTopCategory> {
            override fun createFromParcel(parcel: Parcel): LastTopCategory {
                AppMethodBeat.i(33420)
                // Any non-zero flag is taken as present and triggers a second readInt.
                val LastTopCategory = LastTopCategory(if (parcel.readInt() != 0) parcel.readInt() else null)
                AppMethodBeat.o(33420)
                return LastTopCategory
            }

            override fun newArray(size: Int): Array<LastTopCategory?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(33435)
        val result = if (this === other) true else other is LastTopCategory && this.categoryId == other.categoryId
        AppMethodBeat.o(33435)
        return result
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(33434)
        // A null id hashes to 0, and an Int hashes to itself, so id 5 gives 5.
        val hashCode = this.categoryId?.hashCode() ?: 0
        AppMethodBeat.o(33434)
        return hashCode
    }

    override fun toString(): String {
        AppMethodBeat.i(33432)
        val string = "LastTopCategory(categoryId=" + this.categoryId + ")"
        AppMethodBeat.o(33432)
        return string
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(33438)
        this.categoryId.let { category ->
            category?.let {
                dest.writeInt(1)
                dest.writeInt(it)
            } ?: dest.writeInt(0)
        }
        AppMethodBeat.o(33438)
    }

}
