/*
 * Carries a queue length and an accompaniment status across Android Parcels, writing each nullable
 * Int as a presence flag followed by its value only when present.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

data class AccompanyException(
    // 队列当前长度
    var queueCount: Int? = 0,
    // 伴奏状态
    var accompanyStatus: Int? = 0
): Parcelable {

    /**
     * Reads fields in the same order writeToParcel writes them; a zero flag yields null and skips
     * the value, so reordering either side misreads every later field.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(queueCount?.let { 1 }?: 0) 		// 是否为空 非空为1  空为0
        queueCount?.let { parcel.writeInt(it)				}				// 写入数据

        parcel.writeInt(accompanyStatus?.let { 1 }?: 0) 		// 是否为空 非空为1  空为0
        accompanyStatus?.let { parcel.writeInt(it)				}				// 写入数据
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccompanyException> {
        override fun createFromParcel(parcel: Parcel): AccompanyException {
            return AccompanyException(parcel)
        }

        override fun newArray(size: Int): Array<AccompanyException?> {
            return arrayOfNulls(size)
        }
    }


}
