/*
 * Holds one business message (sender id, avatar, name, content, send time as text, a type code and
 * a read flag) so Android can pass it between components inside a Parcel. writeToParcel writes the
 * fields in declaration order, and CREATOR.createFromParcel reads them back in that same order, so
 * the two must always change together.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * @Description 业务消息bean
 */
data class BusinessMessage(
    var fromUid: String?,
    var fromUserAvatar: String?,
    var fromUserName: String?,
    var content: String?,
    var sendTime: String?,
    var messageType: Int,
    var isRead: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(37017)
        parcel.writeString(fromUid)
        parcel.writeString(fromUserAvatar)
        parcel.writeString(fromUserName)
        parcel.writeString(content)
        parcel.writeString(sendTime)
        parcel.writeInt(messageType)
        // A Parcel has no direct boolean write here, so the flag is stored as an int: true becomes
        // 1 and false becomes 0.
        parcel.writeInt(if (isRead) 1 else 0)
        AppMethodBeat.o(37017)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BusinessMessage> {
        override fun createFromParcel(parcel: Parcel): BusinessMessage {
            AppMethodBeat.i(36958)
            // Arguments are read in exactly the order writeToParcel wrote them; swapping any two
            // reads would shift every later field. The last int maps any nonzero value to true, so
            // 1 gives true and 0 gives false.
            val businessMessage = BusinessMessage(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0)
            AppMethodBeat.o(36958)
            return businessMessage
        }

        override fun newArray(size: Int): Array<BusinessMessage?> {
            return arrayOfNulls(size)
        }
    }
}
