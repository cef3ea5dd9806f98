/*
 * Carries a room's type string and current push type id between Android components as a
 * Parcelable, with defaults of the normal room type and the video push type.
 */
package com.ixrovio.streaming.room.data

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.streaming.room.previewcontainer.PushStmType

data class RoomData(var roomType: String = RoomType.NORMAL.type, var nowPushType: Int = PushStmType.videoTypeId) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39430);
        // Fields are written string first, then int, and createFromParcel reads them back in this
        // same order, so both sides must change together.
        parcel.writeString(roomType)
        parcel.writeInt(nowPushType)
        AppMethodBeat.o(39430);
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoomData> {
        override fun createFromParcel(parcel: Parcel): RoomData {
            AppMethodBeat.i(39421);
            val roomData = RoomData(parcel.readString()!!, parcel.readInt())
            AppMethodBeat.o(39421);
            return roomData
        }

        override fun newArray(size: Int): Array<RoomData?> {
            return arrayOfNulls(size)
        }
    }
}
