/*
 * Carries one amount as a possibly null string and writes it to a Parcel as a single string.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 当前用户在红包里抢到的数额
 */
data class UserReceiverBean(val redpacketAmount: String?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(redpacketAmount)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserReceiverBean> {
            // Reads back the single string written by writeToParcel.
            override fun createFromParcel(parcel: Parcel): UserReceiverBean = UserReceiverBean(parcel.readString())

            override fun newArray(size: Int): Array<UserReceiverBean?> = arrayOfNulls(size)
        }
    }
}
