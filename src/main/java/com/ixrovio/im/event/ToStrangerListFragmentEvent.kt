/*
 * Carries one non-null session id string as a Parcelable, written and read as a single string. The
 * nested Creator rebuilds the event from a Parcel, and the static CREATOR field exposes it to
 * Android.
 */
package com.ixrovio.im.event

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class ToStrangerListFragmentEvent(var sessionId:String):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(13723);
        dest.apply {
            writeString(sessionId)
        }
        AppMethodBeat.o(13723);
    }

    class Creator : Parcelable.Creator<ToStrangerListFragmentEvent> {
        override fun createFromParcel(source: Parcel): ToStrangerListFragmentEvent {
            AppMethodBeat.i(13715);
            // The !! throws if the parcel yields null. A parcel written by writeToParcel holds a
            // non-null sessionId, so such a parcel reads back without throwing.
            val msgKeyboardEvent = ToStrangerListFragmentEvent(source.readString()!!)
            AppMethodBeat.o(13715);
            return msgKeyboardEvent;
        }

        override fun newArray(size: Int): Array<ToStrangerListFragmentEvent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
