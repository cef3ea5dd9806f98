/*
 * Wraps one int switch for the doodle channel and parcels it as a single int.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @Description: 涂鸦频道
 */
data class DoodleChannel(
    var channelSwitch :Int = 0
) :Parcelable{
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(channelSwitch)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DoodleChannel>{
            override fun createFromParcel(source: Parcel): DoodleChannel {
                // Starts from a default instance (switch 0), then overwrites it with the stored
                // int, so a written 1 is read back as 1.
                return DoodleChannel().also {
                    it.channelSwitch = source.readInt()
                }
            }

            override fun newArray(size: Int): Array<DoodleChannel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
