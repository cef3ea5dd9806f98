/*
 * A five-field header without e and d that travels through an Android Parcel, written and read as
 * four ints and then one long, in constructor order.
 */
package com.ixrovio.streaming.sei

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * Only v must be given; c, l, n and ts default to zero, so SEINewHeader(1) leaves every other
 * field at 0.
 */
data class SEINewHeader(
    var v: Int,
    var c: Int = 0,
    var l: Int = 0,    // 载荷长度
    var n: Int = 0,    // 序列号
    var ts: Long = 0L  // 时间戳
) : Parcelable {

    override fun describeContents() = 0

    override fun toString() : String {
        AppMethodBeat.i(45851)
        val ret = "SEINewHeader(v=$v, c=$c, l=$l, n=$n, ts=$ts)"
        AppMethodBeat.o(45851)
        return ret
    }

    /**
     * Keep this order in step with createFromParcel, which passes its reads by position to the
     * five-argument constructor; adding a field means updating both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(45852)
        parcel.writeInt(v)
        parcel.writeInt(c)
        parcel.writeInt(l)
        parcel.writeInt(n)
        parcel.writeLong(ts)
        AppMethodBeat.o(45852)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SEINewHeader>

        init {
            AppMethodBeat.i(45853)
            CREATOR = object : Parcelable.Creator<SEINewHeader> {
                override fun createFromParcel(`in`: Parcel): SEINewHeader {
                    AppMethodBeat.i(45847)
                    val obj = SEINewHeader(`in`.readInt(), `in`.readInt(), `in`.readInt(), `in`.readInt(), `in`.readLong())
                    AppMethodBeat.o(45847)
                    return obj
                }

                override fun newArray(size: Int): Array<SEINewHeader?> {
                    return arrayOfNulls(size)
                }
            }
            AppMethodBeat.o(45853)
        }
    }
}
