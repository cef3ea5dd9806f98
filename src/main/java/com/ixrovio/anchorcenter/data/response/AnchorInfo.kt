/*
 * Packs an anchor's level, icon and title strings, three Long values, profile strings and union
 * data into a Parcel one field at a time, and CREATOR rebuilds it by reading the same values back
 * by position. writeToParcel and createFromParcel must list the fifteen fields in the same order
 * and with the same Parcel types, or every later field is read from the wrong place.
 */
package com.ixrovio.anchorcenter.data.response

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class AnchorInfo(
        val level: Int,
        val levelIcon: String,
        val levelTitle: String,
        val nextLevel: Int,
        val nextLevelIcon: String,
        val nextLevelTitle: String,
        val fromEmp: Long,
        val toEmp: Long,
        val empiric: Long,
        val avatar: String,
        val username: String,
        val unionName: String?,
        val unionflag: Boolean,
        val unionScheme: String,
        val hasAccompanyLiveQualification: Boolean
        ) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(7476)
        parcel.writeInt(level)
        parcel.writeString(levelIcon)
        parcel.writeString(levelTitle)
        parcel.writeInt(nextLevel)
        parcel.writeString(nextLevelIcon)
        parcel.writeString(nextLevelTitle)
        parcel.writeLong(fromEmp)
        parcel.writeLong(toEmp)
        parcel.writeLong(empiric)
        parcel.writeString(avatar)
        parcel.writeString(username)
        // unionName is the only nullable String, and its read in createFromParcel is the only
        // string read without !!, so a null here round-trips instead of throwing.
        parcel.writeString(unionName)
        // Booleans are written as 1 or 0 and are read back as readInt() != 0.
        parcel.writeInt(if (unionflag) 1 else 0)
        parcel.writeString(unionScheme)
        parcel.writeInt(if (hasAccompanyLiveQualification) 1 else 0)
        AppMethodBeat.o(7476)
    }

    companion object CREATOR : Parcelable.Creator<AnchorInfo> {
        override fun createFromParcel(parcel: Parcel): AnchorInfo {
            AppMethodBeat.i(6803)
            // Constructor arguments are evaluated left to right, so their order is the read order,
            // and each !! throws a NullPointerException if a null string is read for a non-null
            // property.
            AnchorInfo(parcel.readInt(), parcel.readString()!!, parcel.readString()!!, parcel.readInt(),
                    parcel.readString()!!, parcel.readString()!!, parcel.readLong(), parcel.readLong(),
                    parcel.readLong(),parcel.readString()!!, parcel.readString()!!, parcel.readString(),
                    parcel.readInt() != 0,parcel.readString()!!,parcel.readInt() != 0).run {
                AppMethodBeat.o(6803)
                return this
            }
        }

        override fun newArray(size: Int): Array<AnchorInfo?> {
            return arrayOfNulls(size)
        }
    }
}
