/*
 * Packs a dialog's settings into an Android Parcel and rebuilds them; writeToParcel and Creator
 * must walk the eleven fields in the same order, and each nullable number or flag is preceded by a
 * presence marker.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class DialogData(
    var showType: Int = 0,
    var popupTitle: String?,
    var popupMsg: String?,
    var msgType: Int?,
    var popupLeftBtn: String?,
    var popupType: Int?,
    var popupRightBtn: String?,
    var popupLeftBtnUrl: String?,
    var popupRightBtnUrl: String?,
    var h5Schema: String?,
    var exit: Boolean?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(32718);
        parcel.writeInt(showType)
        parcel.writeString(popupTitle)
        parcel.writeString(popupMsg)
        // A null Int is written as a single 0, and a present one as 1 followed by the value, so
        // msgType = 5 becomes 1, 5.
        if (msgType != null) {
            parcel.writeInt(1)
            // The elvis fallback is needed because a mutable property is not smart cast after the
            // null check.
            parcel.writeInt(msgType ?: 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(popupLeftBtn)

        if (popupType != null) {
            parcel.writeInt(1)
            parcel.writeInt(popupType ?: 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(popupRightBtn)
        parcel.writeString(popupLeftBtnUrl)
        parcel.writeString(popupRightBtnUrl)
        parcel.writeString(h5Schema)

        if (exit != null) {
            parcel.writeInt(1)
            // exit = true writes 1, 1; false writes 1, 0; null writes only 0.
            parcel.writeInt(if (exit == true) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        AppMethodBeat.o(32718);
    }


    class Creator : Parcelable.Creator<DialogData> {
        override fun createFromParcel(parcel: Parcel): DialogData {
            AppMethodBeat.i(32698);
            // Arguments evaluate left to right, so each marker read decides whether a value read
            // follows; with msgType null the marker 0 yields null and the next read is
            // popupLeftBtn.
            val creatorDialogData = DialogData(parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )
            AppMethodBeat.o(32698);
            return creatorDialogData
        }

        override fun newArray(size: Int): Array<DialogData?> {
            return arrayOfNulls(size)
        }

    }


    companion object {
        @JvmField
        val CREATOR = Creator()
    }

}
