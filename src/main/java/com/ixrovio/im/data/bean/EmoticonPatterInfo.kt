/*
 * Holds an emoticon's two URLs and a summary as a value that can travel through Android Parcels
 * and also serve as a PatternInfo. writeToParcel and the private Parcel constructor must keep the
 * same field order, because CREATOR rebuilds each instance by reading the strings back in
 * sequence. equals and hashCode use the same three fields, so equal objects hash alike.
 */
package com.ixrovio.im.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class EmoticonPatterInfo(
    var emojiUrl: String?,
    var dynamicUrl: String?,
    var summary: String?

) : Parcelable, PatternInfo {
    companion object CREATOR : Parcelable.Creator<EmoticonPatterInfo> {
        override fun createFromParcel(parcel: Parcel): EmoticonPatterInfo {
            // Every method here pairs AppMethodBeat.i with AppMethodBeat.o under one number,
            // calling o before each return.
            AppMethodBeat.i(12879)
            val emoticonPatterInfo = EmoticonPatterInfo(parcel)
            AppMethodBeat.o(12879)
            return emoticonPatterInfo
        }

        override fun newArray(size: Int): Array<EmoticonPatterInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(12888)
        if (this === other) {
            AppMethodBeat.o(12888)
            return true
        }
        if (other !is EmoticonPatterInfo) {
            AppMethodBeat.o(12888)
            return false
        }

        if (emojiUrl != other.emojiUrl || dynamicUrl != other.dynamicUrl || summary != other.summary) {
            AppMethodBeat.o(12888)
            return false
        }

        AppMethodBeat.o(12888)
        return true
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(12887)
        // A null field counts as 0, so an instance with all three fields null hashes to 0.
        var result = emojiUrl?.hashCode() ?: 0
        result = 31 * result + (dynamicUrl?.hashCode() ?: 0)
        result = 31 * result + (summary?.hashCode() ?: 0)
        AppMethodBeat.o(12887)
        return result
    }

    override fun toString(): String {
        AppMethodBeat.i(12886)
        val string =
            "EmoticonPatterInfo(emojiUrl=$emojiUrl, dynamicUrl=$dynamicUrl, summary=$summary)"
        AppMethodBeat.o(12886)
        return string
    }


    /**
     * Reads in the order writeToParcel writes (emojiUrl, dynamicUrl, summary), and a null written
     * by writeString comes back as null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(12889)
        parcel.writeString(emojiUrl)
        parcel.writeString(dynamicUrl)
        parcel.writeString(summary)
        AppMethodBeat.o(12889)
    }
}
