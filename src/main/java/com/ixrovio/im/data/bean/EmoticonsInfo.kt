/*
 * Describes one emoticon by id, name, summary, text, icon and big image, all nullable strings, and
 * makes it a Parcelable value. writeToParcel emits the six strings in declaration order, and the
 * private Parcel constructor, reached through CREATOR, reads them back in that same order. Adding
 * or moving a field therefore means changing both together. equals and hashCode cover the same six
 * fields, so equal instances hash alike.
 */
package com.ixrovio.im.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class EmoticonsInfo(
     val emoticonId: String?,
     val name: String?,
     val summary: String?,
     val text: String?,
     val icon: String?,
     val bigImage: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<EmoticonsInfo> {
        override fun createFromParcel(parcel: Parcel): EmoticonsInfo {
            AppMethodBeat.i(12893)
            val emoticonsInfo = EmoticonsInfo(parcel)
            AppMethodBeat.o(12893)
            return emoticonsInfo
        }

        override fun newArray(size: Int): Array<EmoticonsInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        // As in the other methods, each early return calls AppMethodBeat.o with the number that
        // was passed to AppMethodBeat.i.
        AppMethodBeat.i(12902)
        if (this === other) {
            AppMethodBeat.o(12902)
            return true
        }
        if (other !is EmoticonsInfo) {
            AppMethodBeat.o(12902)
            return false
        }

        if (emoticonId != other.emoticonId || name != other.name || summary != other.summary ||
            text != other.text || icon != other.icon || bigImage != other.bigImage
        ) {
            AppMethodBeat.o(12902)
            return false
        }

        AppMethodBeat.o(12902)
        return true
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(12901)
        // Folds the fields with the 31 multiplier, and a null field counts as 0. If only
        // emoticonId is set, the result is its hash times 31 to the fifth power, wrapping on Int
        // overflow.
        var result = emoticonId?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (summary?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (bigImage?.hashCode() ?: 0)
        AppMethodBeat.o(12901)
        return result
    }

    override fun toString(): String {
        AppMethodBeat.i(12900)
        val string =
            "EmoticonsInfo(emoticonId=$emoticonId, name=$name, summary=$summary, text=$text, icon=$icon, bigImage=$bigImage)"
        AppMethodBeat.o(12900)
        return string
    }


    /**
     * These are six readString calls, and Kotlin evaluates the arguments left to right, which is
     * what ties each string to its field.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(12903)
        parcel.writeString(emoticonId)
        parcel.writeString(name)
        parcel.writeString(summary)
        parcel.writeString(text)
        parcel.writeString(icon)
        parcel.writeString(bigImage)
        AppMethodBeat.o(12903)
    }
}
