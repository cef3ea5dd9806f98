/*
 * Carries one recommended user entry (ids, display strings, gender, a label list and an invite
 * flag) across an Android Parcel. CREATOR rebuilds it by reading the fields in exactly the order
 * writeToParcel writes them, so both sides must change together.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.model.LabelList

data class AVLinkRecommend(
    var uid: String?,
    var username: String?,
    var avatar: String?,
    var gender: Int = 0,
    var toast: String?,
    var labelList: LabelList?,
    var canInvite: Boolean = false
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AVLinkRecommend> {
            override fun createFromParcel(source: Parcel): AVLinkRecommend {
                AppMethodBeat.i(32026)

                // Strings are read with readString, so a null written on the other side comes back
                // as null rather than an empty string.
                val avLinkRecommend = AVLinkRecommend(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt(),
                    source.readString(),
                    source.readSerializable() as LabelList?,
                    source.readInt() != 0
                )

                AppMethodBeat.o(32026)
                return avLinkRecommend
            }

            override fun newArray(size: Int): Array<AVLinkRecommend?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * gender is written as a plain int and canInvite as 1 or 0; on reading, any nonzero int counts
     * as true.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(32038)

        dest.apply {
            writeString(uid)
            writeString(username)
            writeString(avatar)
            writeInt(gender)
            writeString(toast)
            writeSerializable(labelList)
            writeInt(if (canInvite) 1 else 0)
        }

        AppMethodBeat.o(32038)
    }
}
