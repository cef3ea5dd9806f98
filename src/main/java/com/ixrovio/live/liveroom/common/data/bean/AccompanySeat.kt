/*
 * Moves one seat's state numbers, id and optional user across Android parcels. writeToParcel and
 * CREATOR.createFromParcel must visit the fields in the same order. Each nullable Int is written
 * as a presence flag of 1 or 0, followed by the value only when it is present. The user is nested
 * inline through its own writer and creator. Changing the order on one side only shifts every
 * later read.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

class AccompanySeat(
    val seatState: Int? = 0,
    val gameState: Int? = 0,
    val micState: Int? = 0,
    val seatId: Int? = 0,
    val user: AccompanySeatUser? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(36621)
        // A seatState of 7 is written as 1, 7, and null as a single 0.
        if (seatState != null) {
            parcel.writeInt(1)
            parcel.writeInt(seatState)
        } else {
            parcel.writeInt(0)
        }
        if (gameState != null) {
            parcel.writeInt(1)
            parcel.writeInt(gameState)
        } else {
            parcel.writeInt(0)
        }
        if (micState != null) {
            parcel.writeInt(1)
            parcel.writeInt(micState)
        } else {
            parcel.writeInt(0)
        }
        if (seatId != null) {
            parcel.writeInt(1)
            parcel.writeInt(seatId)
        } else {
            parcel.writeInt(0)
        }
        if (user != null) {
            parcel.writeInt(1)
            // No class name is written, so the reader must call AccompanySeatUser.CREATOR directly
            // at this same spot.
            user.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        AppMethodBeat.o(36621)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AccompanySeat> {
            override fun createFromParcel(parcel: Parcel): AccompanySeat {
                AppMethodBeat.i(36604)
                val accompanySeat = AccompanySeat(
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) {
                        AccompanySeatUser.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    }
                )
                AppMethodBeat.o(36604)
                return accompanySeat
            }

            override fun newArray(size: Int): Array<AccompanySeat?> {
                // Every slot starts as null, with the length given by size.
                return arrayOfNulls<AccompanySeat>(size)
            }
        }
    }
}
