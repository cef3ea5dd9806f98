/*
 * Carries a named emoticon group, its icon and a list of emoticons across Android Parcels.
 * writeToParcel and CREATOR.createFromParcel must mirror each other: two strings, then a presence
 * flag for the list, then its size, then for each element a presence flag followed by that
 * element's own parcel data.
 */
package com.ixrovio.live.pages.api.bean.res

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class SimpleEmoticonsInfo(
        val parentName: String?,
        val parentIcon: String?,
        val emoticonList: ArrayList<EmoticonsInfo?>?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The i and o calls share one id and bracket the body, so o runs before the method
        // returns.
        AppMethodBeat.i(50648)
        parcel.writeString(parentName)
        parcel.writeString(parentIcon)
        // The leading 1 or 0 lets the reader tell a null list from an empty one; an empty list
        // writes 1 and then size 0.
        if (emoticonList != null) {
            parcel.writeInt(1)
            parcel.writeInt(emoticonList.size)
            emoticonList.forEach { emoticonInfo ->
                if (emoticonInfo != null) {
                    // Each element gets its own marker so null entries survive the round trip; for
                    // example, [a, null] writes 1, 2, 1, a's fields, 0.
                    parcel.writeInt(1)
                    emoticonInfo.writeToParcel(parcel, 0)
                } else {
                    parcel.writeInt(0)
                }
            }
        } else {
            parcel.writeInt(0)
        }
        AppMethodBeat.o(50648)
    }

    companion object CREATOR : Parcelable.Creator<SimpleEmoticonsInfo> {
        override fun createFromParcel(parcel: Parcel): SimpleEmoticonsInfo {
            AppMethodBeat.i(50642)
            val parentName = parcel.readString()
            val parentIcon = parcel.readString()
            var emoticonList: ArrayList<EmoticonsInfo?>? = null
            // Reads must follow the write order exactly; a flag of 0 leaves the list null.
            if (parcel.readInt() != 0) {
                val count = parcel.readInt()
                emoticonList = ArrayList(count)
                for (idx in 0 until count) {
                    emoticonList.add(if (parcel.readInt() != 0) {
                        // EmoticonsInfo's creator consumes that element's fields right after its
                        // marker.
                        EmoticonsInfo.CREATOR.createFromParcel(parcel) as EmoticonsInfo
                    } else {
                        null
                    })
                }
            }
            val simpleEmoticonsInfo = SimpleEmoticonsInfo(parentName, parentIcon, emoticonList)
            AppMethodBeat.o(50642)
            return simpleEmoticonsInfo
        }

        override fun newArray(size: Int): Array<SimpleEmoticonsInfo?> {
            return arrayOfNulls(size)
        }
    }
}
