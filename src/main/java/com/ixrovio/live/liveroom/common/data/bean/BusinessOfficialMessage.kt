/*
 * Carries an official message (title, content, image string, and the send time both as a nullable
 * Long and as text) through a Parcel. writeToParcel and CREATOR.createFromParcel must keep the
 * same field order, including the flag written before the optional send time.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * @Description 业务官方消息bean
 */
data class BusinessOfficialMessage(
    var title: String?,
    var content: String?,
    var image: String?,
    var sendTime: Long?,
    var sendTimeStr: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(37081)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(image)
        // A nullable Long cannot be written directly, so an int flag comes first. When a value is
        // present, 1 is written and then the long. When it is null, only 0 is written.
        if (sendTime != null) {
            parcel.writeInt(1)
            parcel.writeLong(sendTime!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(sendTimeStr)
        AppMethodBeat.o(37081)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BusinessOfficialMessage> {
        override fun createFromParcel(parcel: Parcel): BusinessOfficialMessage {
            AppMethodBeat.i(37028)
            val businessOfficialMessage = BusinessOfficialMessage(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString())
            AppMethodBeat.o(37028)
            return businessOfficialMessage
        }

        override fun newArray(size: Int): Array<BusinessOfficialMessage?> {
            return arrayOfNulls(size)
        }
    }
}
