/*
 * Carries a gobang game's room id, game id, owner uid, game path, member list and viewer URL
 * across a Parcel. writeToParcel writes the fields in a fixed order and CREATOR reads them back in
 * that same order, so any added field must go into both at the same position.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class GobangGameData(var roomId: String? = "",
                          var gameId: String? = "",
                          var ownerUid: String? = "",
                          var gamePath: String? = "",
                          var members: List<GobangMembers> = listOf(),
                          var viewerUrl: String? = "") : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(22503)
        parcel.writeString(roomId)
        parcel.writeString(gameId)
        parcel.writeString(ownerUid)
        parcel.writeString(gamePath)
        // The member count goes first so the reader knows how many members follow. An empty list
        // writes 0 and reads back as an empty list.
        parcel.writeInt(members.size)
        members.forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeString(viewerUrl)
        AppMethodBeat.o(22503)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GobangGameData> {
        override fun createFromParcel(parcel: Parcel): GobangGameData {
            AppMethodBeat.i(22494)
            return GobangGameData(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt().let { size ->
                        ArrayList<GobangMembers>(size).apply {
                            repeat(size) {
                                // Each member is read by GobangMembers.CREATOR, which must match
                                // what GobangMembers.writeToParcel wrote.
                                this.add(GobangMembers.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    parcel.readString()
            ).also {
                AppMethodBeat.o(22494)
            }
        }

        override fun newArray(size: Int): Array<GobangGameData?> = arrayOfNulls(size)
    }
}
