/*
 * Carries two Boolean flags, accompany and canAccompany, across an Android Parcel. Each flag is
 * written as an int, 1 or 0, and read back in the same order, so the first int always belongs to
 * accompany.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class AnchorAccompany(
    var accompany: Boolean = false,
    var canAccompany:Boolean = false
):Parcelable{
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AnchorAccompany> {
            override fun createFromParcel(source: Parcel): AnchorAccompany {
                AppMethodBeat.i(32064)
                // The argument order must match the write order; swapping the two reads would
                // silently swap the flags.
                val anchorAccompany = AnchorAccompany(
                    source.readInt()!=0,
                    source.readInt()!=0
                )

                AppMethodBeat.o(32064)
                return anchorAccompany
            }

            override fun newArray(size: Int): Array<AnchorAccompany?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(32078)

        dest.apply {
            // Example: accompany = true, canAccompany = false writes 1, 0.
            writeInt(if(accompany) 1 else 0)
            writeInt(if(canAccompany) 1 else 0)
        }
        AppMethodBeat.o(32078)
    }

}
