/*
 * Holds an invitation's seat id, user id, name, avatar and optional AccompanySeat game, and moves
 * them across Android Parcels. writeToParcel and CREATOR.createFromParcel share one fixed field
 * order. The four strings may be null, which writeString and readString carry directly.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

class AccInviteInfoData(
    var seatId: String?,
    var uid: String?,
    var username: String?,
    var avatar:String?,
    var game: AccompanySeat?
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(36594)
        parcel.writeString(seatId)
        parcel.writeString(uid)
        parcel.writeString(username)
        parcel.writeString(avatar)
        // Copying the var into a local lets the null check smart-cast it, because Kotlin does not
        // smart-cast a mutable property.
        val game = this.game
        // The game is written inline through AccompanySeat's own writer after a 1 flag, so the
        // reader must use AccompanySeat.CREATOR rather than readParcelable; null writes only 0.
        if (game != null) {
            parcel.writeInt(1)
            game.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        AppMethodBeat.o(36594)
    }
    companion object {
        init {
            AppMethodBeat.i(36597)
        }

        @JvmField
        val CREATOR=object :Parcelable.Creator<AccInviteInfoData>{
            override fun createFromParcel(source: Parcel?): AccInviteInfoData {
                AppMethodBeat.i(36563)
                val parcel = source!!
                val seatId = parcel.readString()
                val uid = parcel.readString()
                val username = parcel.readString()
                val avatar = parcel.readString()
                val game: AccompanySeat?
                game =  if (parcel.readInt() != 0) {
                    AccompanySeat.CREATOR.createFromParcel(parcel)
                } else {
                    null
                }
                return AccInviteInfoData(
                        seatId, uid, username,avatar, game
                ).also { AppMethodBeat.o(36563) }
            }

            override fun newArray(size: Int): Array<AccInviteInfoData?> {
                return arrayOfNulls(size)
            }
        }

        init {
            AppMethodBeat.o(36597)
        }
    }
}
