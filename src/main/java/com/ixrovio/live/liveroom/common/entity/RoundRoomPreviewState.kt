/*
 * Carries a room's preview state across an Android Parcel: the room id, live type, order, flags,
 * category and an optional back choice. writeToParcel and the Parcel constructor must agree field
 * by field. Booleans travel as ints 1 or 0, liveType as its enum name, and backChoice sits behind
 * a 1/0 presence marker.
 */
package com.ixrovio.live.liveroom.common.entity

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.live.liveroom.common.data.bean.BackChoice

data class RoundRoomPreviewState(
    var liveRoomId: String,
    var liveType: LiveType = LiveType.VIDEO_LIVE,
    var order: Int = 0,
    var ready: Boolean = false, var isLandscape: Boolean = false,
    var categoryId: Int = -1, var backChoice: BackChoice? = null,
    var onlyShowPC: Boolean = false) : Parcelable {
    init {
        AppMethodBeat.i(40939)
        AppMethodBeat.o(40939)
    }
    init {
        AppMethodBeat.i(40940)
        AppMethodBeat.o(40940)
    }
    /**
     * Mirrors writeToParcel exactly. valueOf throws IllegalArgumentException if the stored name is
     * not a LiveType constant, and a null id string fails the !! check.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        LiveType.valueOf(parcel.readString() as String),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt() != 0, parcel.readInt(),
        if (parcel.readInt() != 0) BackChoice.CREATOR.createFromParcel(
            parcel
        ) else null,
        parcel.readInt() != 0) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(40951)
        parcel.writeString(liveRoomId)
        parcel.writeString(liveType.name)
        parcel.writeInt(order)
        parcel.writeInt(if (ready) 1 else 0)
        parcel.writeInt(if (isLandscape) 1 else 0)
        parcel.writeInt(categoryId)
        // The presence int tells the reader whether BackChoice fields follow. For example, a null
        // backChoice writes only 0, and the reader then goes straight on to onlyShowPC.
        if (backChoice != null) {
            parcel.writeInt(1)
            backChoice!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (onlyShowPC) 1 else 0)
        AppMethodBeat.o(40951)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoundRoomPreviewState> {
        init {
            AppMethodBeat.i(40953)
            AppMethodBeat.o(40953)
        }
        override fun createFromParcel(parcel: Parcel): RoundRoomPreviewState {
            AppMethodBeat.i(40930)
            var state = RoundRoomPreviewState(parcel)
            AppMethodBeat.o(40930)
            return state
        }

        override fun newArray(size: Int): Array<RoundRoomPreviewState?> {
            return arrayOfNulls(size)
        }
    }

}
