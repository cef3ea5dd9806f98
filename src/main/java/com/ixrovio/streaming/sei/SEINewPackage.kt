/*
 * A nullable header plus a nullable body string, parcelled as a presence flag, then the header
 * fields when present, then the string; equality and hashing compare both parts by value.
 */
package com.ixrovio.streaming.sei

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class SEINewPackage(
    var h: SEINewHeader? = null,
    var b: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(45868)
        val ret = if (this === other) {
            true
        } else if (other is SEINewPackage) {
            // Delegates to the header's data-class equality, so two packages with equal header
            // fields and equal bodies match even when the header objects are different instances.
            h == other.h && b == other.b
        } else {
            false
        }
        AppMethodBeat.o(45868)
        return ret
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(45867)
        // Example: h null and b "x" gives 0, then 31*0 + 120 = 120.
        var result = h?.hashCode() ?: 0
        result = 31 * result + (b?.hashCode() ?: 0)
        AppMethodBeat.o(45867)
        return result
    }

    override fun toString() : String {
        AppMethodBeat.i(45866)
        val ret = "SEINewPackage(h=$h, b=$b)"
        AppMethodBeat.o(45866)
        return ret
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(45869)
        // Writes 1 or 0 before the header so the reader knows whether header fields follow; the
        // nested call gets 0 flags.
        if (h != null) {
            parcel.writeInt(1)
            h!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(b)
        AppMethodBeat.o(45869)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SEINewPackage>

        init {
            AppMethodBeat.i(45870)
            CREATOR = object : Parcelable.Creator<SEINewPackage> {
                override fun createFromParcel(`in`: Parcel): SEINewPackage {
                    AppMethodBeat.i(45854)
                    val obj = SEINewPackage(
                        if (`in`.readInt() != 0) {
                            SEINewHeader.CREATOR.createFromParcel(`in`)
                        } else {
                            null
                        },
                        `in`.readString()
                    )
                    AppMethodBeat.o(45854)
                    return obj
                }

                override fun newArray(size: Int): Array<SEINewPackage?> {
                    return arrayOfNulls(size)
                }
            }
            AppMethodBeat.o(45870)
        }
    }
}
