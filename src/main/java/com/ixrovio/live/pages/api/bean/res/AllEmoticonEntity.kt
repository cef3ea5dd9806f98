/*
 * Carries a nullable list of SimpleEmoticonsInfo through an Android Parcel and keeps both a null
 * list and null entries. writeToParcel writes a presence flag, then the size, then a flag and the
 * element's own fields for each entry. Creator.createFromParcel reads the same ints in the same
 * order, so a change to either side must be mirrored in the other.
 */
package com.ixrovio.live.pages.api.bean.res

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class AllEmoticonEntity(
    var allEmoticon: ArrayList<SimpleEmoticonsInfo?>?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AllEmoticonEntity> = Creator()
    }

    class Creator : Parcelable.Creator<AllEmoticonEntity> {
        override fun createFromParcel(parcel: Parcel): AllEmoticonEntity {
            AppMethodBeat.i(50554)
            var list: ArrayList<SimpleEmoticonsInfo?>? = null
            // A leading flag marks whether the list is present; each element carries its own presence flag
            if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                list = ArrayList(size)
                while (size != 0) {
                    list.add(
                        if (parcel.readInt() != 0)
                            SimpleEmoticonsInfo.CREATOR.createFromParcel(parcel)
                        else null
                    )
                    size--
                }
            }
            // A missing list stays null, while a present list of size 0 comes back as an empty
            // ArrayList, so the two cases stay distinct after a round trip.
            val entity = AllEmoticonEntity(list)
            AppMethodBeat.o(50554)
            return entity
        }

        override fun newArray(size: Int): Array<AllEmoticonEntity?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(50560)
        val allEmoticon = this.allEmoticon
        if (allEmoticon != null) {
            parcel.writeInt(1)
            parcel.writeInt(allEmoticon.size)
            // For example, [a, null] writes 1, 2, 1, a's fields, 0, while a null list writes only
            // 0.
            for (info in allEmoticon) {
                if (info != null) {
                    parcel.writeInt(1)
                    info.writeToParcel(parcel, 0)
                } else {
                    parcel.writeInt(0)
                }
            }
        } else {
            parcel.writeInt(0)
        }
        AppMethodBeat.o(50560)
    }
}
