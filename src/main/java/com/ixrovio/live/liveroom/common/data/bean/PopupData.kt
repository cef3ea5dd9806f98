/*
 * Carries a server popup's title and content, both nullable, and can travel in a Parcel.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 服务端下发的弹窗内容
 */
data class PopupData(val title: String?, val content: String?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(content)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PopupData> {
            // Reads in the order writeToParcel writes, title then content, and either may come
            // back null.
            override fun createFromParcel(parcel: Parcel): PopupData = PopupData(parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<PopupData?> = arrayOfNulls(size)
        }
    }
}
