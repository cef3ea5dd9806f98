/*
 * Holds a Qiniu upload token and a prefix that file names are appended to, and moves both across
 * Parcels as two strings, token first.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 *  Qiniu Token
 */
class QiniuToken
(
        var token: String?,
        //图片前缀，后面拼接文件名
        var prefix: String?
) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(token)
            writeString(prefix)
        }
    }

    companion object CREATOR : Parcelable.Creator<QiniuToken> {
        override fun createFromParcel(parcel: Parcel): QiniuToken {
            return QiniuToken(parcel)
        }

        override fun newArray(size: Int): Array<QiniuToken?> {
            return arrayOfNulls(size)
        }
    }
}
