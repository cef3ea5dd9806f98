/*
 * Carries one union notice message as a Parcelable subclass of SystemNoticeInfo: a creation time
 * text, a pattern id, an optional UnionPattern, a button flag, a handled result and an optional
 * string map. writeToParcel and the private Parcel constructor share one layout: time, pattern id,
 * a presence int then the pattern's own bytes, the flag as 1 or 0, the result, and a presence int
 * then the map. Each optional part is prefixed by 1 or 0 so the reader knows whether to consume
 * it. equals and hashCode compare only the six fields declared here.
 */
package com.ixrovio.im.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class MsgUnionModel(
     val createTimeStr: String?,
     val patternId: Int,
     val pattern: UnionPattern?,
     var isbutton: Boolean,
     var handledResult: String?,
     val data: HashMap<String, String>?
) : SystemNoticeInfo(), Parcelable {
    companion object CREATOR : Parcelable.Creator<MsgUnionModel> {
        override fun createFromParcel(parcel: Parcel): MsgUnionModel {
            AppMethodBeat.i(12915)
            val msgUnionModel = MsgUnionModel(parcel)
            AppMethodBeat.o(12915)
            return msgUnionModel
        }

        override fun newArray(size: Int): Array<MsgUnionModel?> {
            return arrayOfNulls(size)
        }

        // Reads a presence flag, then the entry count and the key/value pairs
        private fun readData(parcel: Parcel): HashMap<String, String>? {
            // A 0 flag means data was null, and nothing else follows for it.
            if (parcel.readInt() == 0) {
                return null
            }
            var size = parcel.readInt()
            val map = HashMap<String?, String?>(size)
            // Reads size key/value pairs, each key before its value. A repeated key keeps its last
            // value, and a size of 0 yields an empty map rather than null.
            while (size != 0) {
                map[parcel.readString()] = parcel.readString()
                size--
            }
            @Suppress("UNCHECKED_CAST")
            return map as HashMap<String, String>
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(12932)
        if (this === other) {
            AppMethodBeat.o(12932)
            return true
        }
        if (other !is MsgUnionModel) {
            AppMethodBeat.o(12932)
            return false
        }

        if (createTimeStr != other.createTimeStr || patternId != other.patternId ||
            pattern != other.pattern || isbutton != other.isbutton ||
            handledResult != other.handledResult || data != other.data
        ) {
            AppMethodBeat.o(12932)
            return false
        }

        AppMethodBeat.o(12932)
        return true
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(12930)
        var result = createTimeStr?.hashCode() ?: 0
        result = 31 * result + patternId
        result = 31 * result + (pattern?.hashCode() ?: 0)
        result = 31 * result + (if (isbutton) 1 else 0)
        result = 31 * result + (handledResult?.hashCode() ?: 0)
        result = 31 * result + (data?.hashCode() ?: 0)
        AppMethodBeat.o(12930)
        return result
    }

    override fun toString(): String {
        AppMethodBeat.i(12928)
        val string =
            "MsgUnionModel(createTimeStr=$createTimeStr, patternId=$patternId, pattern=$pattern, isbutton=$isbutton, handledResult=$handledResult, data=$data)"
        AppMethodBeat.o(12928)
        return string
    }


    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        if (parcel.readInt() != 0) UnionPattern.CREATOR.createFromParcel(parcel) else null,
        parcel.readInt() != 0,
        parcel.readString(),
        readData(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(12935)
        parcel.writeString(createTimeStr)
        parcel.writeInt(patternId)
        val pattern = this.pattern
        if (pattern != null) {
            parcel.writeInt(1)
            pattern.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (isbutton) 1 else 0)
        parcel.writeString(handledResult)
        val data = this.data
        if (data != null) {
            parcel.writeInt(1)
            // For data {"k" to "v"} this writes 1, 1, "k", "v"; for null it writes just 0,
            // matching what readData expects.
            parcel.writeInt(data.size)
            for ((key, value) in data) {
                parcel.writeString(key)
                parcel.writeString(value)
            }
        } else {
            parcel.writeInt(0)
        }
        AppMethodBeat.o(12935)
    }
}
