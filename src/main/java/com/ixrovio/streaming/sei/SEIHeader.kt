/*
 * A seven-field header that can cross process boundaries through an Android Parcel; writeToParcel
 * and the CREATOR handle the same fields in the same order, six ints and then one long.
 */
package com.ixrovio.streaming.sei

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class SEIHeader(
    var v: Int,   // 版本号
    var e: Int,
    var d: Int,   // 与上一次载荷是否相同，0：不相同 1：相同
    var c: Int,
    var l: Int,   // 载荷长度
    var n: Int,   // 序列号
    var ts: Long  // 时间戳
) : Parcelable {

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents() = 0

    override fun toString() : String {
        AppMethodBeat.i(45839)
        val ret = "SEIHeader(v=$v, e=$e, d=$d, c=$c, l=$l, n=$n, ts=$ts)"
        AppMethodBeat.o(45839)
        return ret
    }

    /**
     * The write order v, e, d, c, l, n, ts must match the constructor order used in
     * createFromParcel; swapping two int writes would put values into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(45840)
        parcel.writeInt(v)
        parcel.writeInt(e)
        parcel.writeInt(d)
        parcel.writeInt(c)
        parcel.writeInt(l)
        parcel.writeInt(n)
        parcel.writeLong(ts)
        AppMethodBeat.o(45840)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SEIHeader>

        init {
            AppMethodBeat.i(45841)
            CREATOR = object : Parcelable.Creator<SEIHeader> {
                override fun createFromParcel(`in`: Parcel): SEIHeader {
                    AppMethodBeat.i(45836)
                    // Arguments are evaluated left to right, so each read lands on the parameter
                    // that was written at the same position.
                    val obj = SEIHeader(`in`.readInt(), `in`.readInt(), `in`.readInt(), `in`.readInt(), `in`.readInt(), `in`.readInt(), `in`.readLong())
                    AppMethodBeat.o(45836)
                    return obj
                }

                override fun newArray(size: Int): Array<SEIHeader?> {
                    return arrayOfNulls(size)
                }
            }
            AppMethodBeat.o(45841)
        }
    }
}
