/*
 * Lets a guess result with title, description and amount strings cross a Parcel: writeToParcel
 * writes the three fields in order, and CREATOR reads them back in that same order to rebuild the
 * object.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * ⦁ class GuessResult.kt
 * ⦁ 竞猜结果
 */
data class GuessResult(var title: String? = "",var desc: String? = "",var amount: String? ="") : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(22545);
        parcel.writeString(title)
        parcel.writeString(desc)
        parcel.writeString(amount)
        AppMethodBeat.o(22545);
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GuessResult> = object : Parcelable.Creator<GuessResult> {
            override fun createFromParcel(parcel: Parcel): GuessResult {
                AppMethodBeat.i(22538);
                // Every field is read explicitly, so a null written earlier stays null instead of
                // taking the empty-string default.
                val result = GuessResult(parcel.readString(),parcel.readString(),parcel.readString())
                AppMethodBeat.o(22538);
                return result;
            }

            override fun newArray(size: Int): Array<GuessResult?> = arrayOfNulls(size)
        }
    }
}
