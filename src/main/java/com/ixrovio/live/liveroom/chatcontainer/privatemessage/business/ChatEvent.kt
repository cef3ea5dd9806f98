/*
 * Wraps a BusinessMessage as the EventBus payload that tells BusinessMsgsDialog to open a message
 * screen. The event is parcelled by delegating to the message's own parcel format.
 */
package com.ixrovio.live.liveroom.chatcontainer.privatemessage.business

import android.os.Parcel
import android.os.Parcelable
import com.ixrovio.live.liveroom.common.data.bean.BusinessMessage

data class ChatEvent(var message: BusinessMessage) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the message is written, so createFromParcel reads it back directly with
        // BusinessMessage.CREATOR; the flags are not passed on.
        message.writeToParcel(parcel, 0)
    }

    companion object CREATOR : Parcelable.Creator<ChatEvent> {
        override fun createFromParcel(`in`: Parcel): ChatEvent {
            return ChatEvent(BusinessMessage.CREATOR.createFromParcel(`in`))
        }

        override fun newArray(size: Int): Array<ChatEvent?> {
            return arrayOfNulls(size)
        }

    }
}
