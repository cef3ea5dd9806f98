/*
 * Pairs a required GameInfo with an optional GameRule for passing through an Android Parcel. The
 * game info is written and read first, then an int flag tells whether a rule follows. Both nested
 * objects are serialized inline through their own writeToParcel and CREATOR.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class GameBean(var gameInfo: GameInfo, var gameRule: GameRule?) : Parcelable {

    /**
     * A nonzero flag means rule data follows, and 0 yields a null rule.
     */
    constructor(parcel: Parcel) : this(
            GameInfo.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() != 0) GameRule.CREATOR.createFromParcel(parcel) else null
    ) {
        AppMethodBeat.i(33245)
        AppMethodBeat.o(33245)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(33261)
        gameInfo.writeToParcel(parcel, 0)
        // presence flag for the optional rule
        val rule = gameRule
        // Copying to a local val lets Kotlin smart-cast the mutable property to non-null.
        if (rule != null) {
            parcel.writeInt(1)
            rule.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        AppMethodBeat.o(33261)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GameBean> {
        override fun createFromParcel(parcel: Parcel): GameBean {
            AppMethodBeat.i(33233)
            val gameBean = GameBean(parcel)
            AppMethodBeat.o(33233)
            return gameBean
        }

        override fun newArray(size: Int): Array<GameBean?> {
            return arrayOfNulls(size)
        }
    }

}
