/*
 * A parcelable message holding an action string and an optional scheme, so it can be written into
 * a Parcel and rebuilt from one. writeToParcel writes action and then scheme, and the nested
 * Creator reads them back in that same order, so the two must be changed together.
 */
package com.ixrovio.live.pages.common.msg

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

class DialogCloseEvent(action: String, var scheme: String?) : Parcelable {

    init {
        AppMethodBeat.i(50773)
    }

    var action: String = action
        set(value) {
            AppMethodBeat.i(50772)
            field = value
            AppMethodBeat.o(50772)
        }

    val ACTION_EVENT = "yrlive_closeActivityDialog"

    init {
        AppMethodBeat.o(50773)
    }

    companion object {
        init {
            AppMethodBeat.i(50775)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<DialogCloseEvent> = DialogCloseEvent.Creator()

        init {
            AppMethodBeat.o(50775)
        }
    }

    class Creator : Parcelable.Creator<DialogCloseEvent> {
        override fun createFromParcel(parcel: Parcel): DialogCloseEvent {
            AppMethodBeat.i(50771)
            // Reads action first and scheme second, matching writeToParcel. The !! is met because
            // action is non-null, so writeToParcel never writes null into that first slot.
            val dialogCloseEvent = DialogCloseEvent(parcel.readString()!!, parcel.readString())
            AppMethodBeat.o(50771)
            return dialogCloseEvent
        }

        override fun newArray(size: Int): Array<DialogCloseEvent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(50774)
        parcel.writeString(action)
        parcel.writeString(scheme)
        AppMethodBeat.o(50774)
    }

}
