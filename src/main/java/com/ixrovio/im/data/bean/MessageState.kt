/*
 * Records whether a message, identified by its local id, succeeded, as a Parcelable value. The
 * Boolean crosses the Parcel as an int, 1 or 0. It is written before the id and read back in that
 * order by the private constructor behind CREATOR.
 */
package com.ixrovio.im.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class MessageState(
    var success: Boolean,
    var localMsgId: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<MessageState> {
        override fun createFromParcel(parcel: Parcel): MessageState {
            AppMethodBeat.i(12905)
            val messageState = MessageState(parcel)
            AppMethodBeat.o(12905)
            return messageState
        }

        override fun newArray(size: Int): Array<MessageState?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(12912)
        if (this === other) {
            AppMethodBeat.o(12912)
            return true
        }
        if (other !is MessageState) {
            AppMethodBeat.o(12912)
            return false
        }

        if (success != other.success || localMsgId != other.localMsgId) {
            AppMethodBeat.o(12912)
            return false
        }

        AppMethodBeat.o(12912)
        return true
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(12911)
        // For success true and localMsgId "a" (hash 97), this gives 31 * 1 + 97 = 128.
        var result = if (success) 1 else 0
        result = 31 * result + localMsgId.hashCode()
        AppMethodBeat.o(12911)
        return result
    }

    override fun toString(): String {
        AppMethodBeat.i(12910)
        val string = "MessageState(success=$success, localMsgId=$localMsgId)"
        AppMethodBeat.o(12910)
        return string
    }


    /**
     * Any nonzero int reads as true. The !! throws if the id string comes back null, which
     * writeToParcel never writes because localMsgId is non-null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(12913)
        parcel.writeInt(if (success) 1 else 0)
        parcel.writeString(localMsgId)
        AppMethodBeat.o(12913)
    }
}
