/*
 * Passes a P2PChatExt through a Parcel with Java serialization instead of field-by-field writes.
 * writeSerializable accepts the value only because P2PChatExt is Serializable. The Creator
 * deserializes the value and casts it back to P2PChatExt.
 */
package com.ixrovio.im.event

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.message.data.P2PChatExt

data class ToP2pChatEvent(var ext:P2PChatExt):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(13713);
        dest.apply {
            writeSerializable(ext)
        }
        AppMethodBeat.o(13713);
    }

    class Creator : Parcelable.Creator<ToP2pChatEvent> {
        override fun createFromParcel(source: Parcel): ToP2pChatEvent {
            AppMethodBeat.i(13705);
            // The cast is to a non-null type, so a null or differently typed value from
            // readSerializable throws instead of building an event.
            val msgKeyboardEvent = ToP2pChatEvent(source.readSerializable() as P2PChatExt)
            AppMethodBeat.o(13705);
            return msgKeyboardEvent;
        }

        override fun newArray(size: Int): Array<ToP2pChatEvent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
