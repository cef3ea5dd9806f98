/*
 * Bundles a list of BeautyStyleInfo entries with the id of the selected style and carries both
 * through a Parcel. The list is flattened as a count, followed by each entry written in place by
 * its own writeToParcel, and then styleSelectId. createFromParcel reads the count, rebuilds that
 * many entries from the current parcel position, and reads the id last. equals and hashCode
 * compare the list element by element, and then the id.
 */
package com.ixrovio.beauty.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class BeautySaveInfo(
    var styleList: MutableList<BeautyStyleInfo>,
    var styleSelectId: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(22731);
        // The count must come first, because the reader uses it to know how many entries to parse
        // before it reads the string.
        parcel.writeInt(styleList.size)
        styleList.forEach { beautyStyleInfo ->
            beautyStyleInfo.writeToParcel(parcel, 0)
        }
        parcel.writeString(styleSelectId)
        AppMethodBeat.o(22731);
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BeautySaveInfo> {
        override fun createFromParcel(parcel: Parcel): BeautySaveInfo {
            AppMethodBeat.i(22722);
            var beautySaveInfo = BeautySaveInfo(
                styleList = mutableListOf<BeautyStyleInfo>().apply {
                    // With a count of 0, the list stays empty and the next read is styleSelectId.
                    repeat(parcel.readInt()) {
                        add(
                            BeautyStyleInfo.CREATOR.createFromParcel(parcel)
                        )
                    }
                },
                styleSelectId = parcel.readString()!!
            )
            AppMethodBeat.o(22722);
            return beautySaveInfo
        }

        override fun newArray(size: Int): Array<BeautySaveInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        AppMethodBeat.i(22728);
        val str = "BeautySaveInfo(styleList=$styleList, styleSelectId=$styleSelectId)"
        AppMethodBeat.o(22728);
        return str
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(22729);
        var result = styleList.hashCode()
        result = 31 * result + styleSelectId.hashCode()
        AppMethodBeat.o(22729);
        return result
    }

    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(22730);
        var res = true
        if (this === other) {
            AppMethodBeat.o(22730);
            return res
        }
        if (other !is BeautySaveInfo) {
            res = false
            AppMethodBeat.o(22730);
            return res
        }
        if (styleList != other.styleList) {
            res = false
            AppMethodBeat.o(22730);
            return res
        }
        if (styleSelectId != other.styleSelectId) {
            res = false
            AppMethodBeat.o(22730);
            return res
        }
        AppMethodBeat.o(22730);
        return res
    }
}
