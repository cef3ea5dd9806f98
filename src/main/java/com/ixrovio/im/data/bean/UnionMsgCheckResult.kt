/*
 * Carries a check outcome and its message across a Parcel as an int, 1 or 0, followed by a string.
 */
package com.ixrovio.im.data.bean

import android.os.Parcel
import android.os.Parcelable

data class UnionMsgCheckResult(val result: Boolean,val msg: String) : android.os.Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(if (result) 1 else 0)
            writeString(msg)
        }
    }

    class Creator : Parcelable.Creator<UnionMsgCheckResult> {
        override fun createFromParcel(parcel: Parcel): UnionMsgCheckResult {
            // msg is non-null in the constructor, so !! throws a NullPointerException if the
            // parcel holds a null string.
            return UnionMsgCheckResult(
                    parcel.readInt() != 0,
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<UnionMsgCheckResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnionMsgCheckResult> = Creator()
    }
}
