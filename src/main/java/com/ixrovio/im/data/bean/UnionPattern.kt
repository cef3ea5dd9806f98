/*
 * Carries four nullable strings (avatar, title, content, link) through an Android Parcel.
 * writeToParcel and the nested Creator must use the same field order. Each method body is
 * bracketed by AppMethodBeat.i and AppMethodBeat.o calls that share one number.
 */
package com.ixrovio.im.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class UnionPattern(val avatar:String?,
                        val title:String?,
                        val content:String?,
                        val linkUrl:String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in constructor order, and createFromParcel reads them back in that order,
     * so reordering either side silently swaps values. A null field is written and read back as
     * null, which the nullable properties accept.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(13697);
        dest.apply {
            writeString(avatar)
            writeString(title)
            writeString(content)
            writeString(linkUrl)
        }
        AppMethodBeat.o(13697);
    }

    class Creator : Parcelable.Creator<UnionPattern> {
        override fun createFromParcel(source: Parcel): UnionPattern {
            AppMethodBeat.i(13018);
            // Kotlin evaluates arguments left to right, so the four reads fill avatar, title,
            // content and linkUrl in turn.
            val unionPattern =
                UnionPattern(source.readString(), source.readString(), source.readString(),source.readString())
            AppMethodBeat.o(13018);
            return unionPattern;
        }

        override fun newArray(size: Int): Array<UnionPattern?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR= Creator()
    }
}
