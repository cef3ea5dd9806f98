/*
 * Wraps one Int, the keyboard height, as a Parcelable. writeToParcel writes it as a single int,
 * and the Creator reads that int back into a new event. The var lets the height change after the
 * event is created.
 */
package com.ixrovio.im.event

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class MsgKeyboardEvent (var keyHeight:Int):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(13703);
        dest.apply {
            writeInt(keyHeight)
        }
        AppMethodBeat.o(13703);
    }

    class Creator : Parcelable.Creator<MsgKeyboardEvent> {
        override fun createFromParcel(source: Parcel): MsgKeyboardEvent {
            AppMethodBeat.i(13699);
            // One readInt matches the single writeInt, so any field added later needs a paired
            // write and read in the same position.
            val msgKeyboardEvent = MsgKeyboardEvent(source.readInt())
            AppMethodBeat.o(13699);
            return msgKeyboardEvent;
        }

        override fun newArray(size: Int): Array<MsgKeyboardEvent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Android finds the Creator through this static CREATOR field.
         */
        @JvmField
        val CREATOR = Creator()
    }

}
