/*
 * Moves a seat block's fill flag, fill url, price, game, seat list and playing time across
 * parcels. The writer and CREATOR must agree field by field. Nullable Boolean, Int and Long fields
 * use a 1/0 presence flag before the value, while the Strings rely on Parcel's own null handling.
 * The game goes through writeParcelable, and the seats are written inline through AccompanySeat's
 * writer and creator, which nest AccompanySeatUser in turn. A format change in either of those
 * classes therefore changes this one.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.model.UnContractGameInfo

class AccompanySeatInfo(
    val isFill: Boolean? = true,
    val fillUrl: String? = "",
    val seatPrice: Int? = 0,
    val game: UnContractGameInfo? = null,
    val seatList: List<AccompanySeat>? = null,
    val playingTime: Long? = 0
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(36652)
        if (isFill != null) {
            parcel.writeInt(1)
            // The Boolean takes a second int, so true is written as 1, 1, false as 1, 0, and null
            // as a single 0.
            parcel.writeInt(if (isFill) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(fillUrl)

        if (seatPrice != null) {
            parcel.writeInt(1)
            parcel.writeInt(seatPrice)
        } else {
            parcel.writeInt(0)
        }

        // writeParcelable stores the class name with the data, so readParcelable needs a class
        // loader that can find UnContractGameInfo. A null game comes back as null.
        parcel.writeParcelable(game, flags)

        if (seatList != null) {
            parcel.writeInt(1)
            // The layout is flag, count, then each seat back to back. Two seats give 1, 2, seat,
            // seat. An empty list gives 1, 0 and reads back as an empty list, not null.
            parcel.writeInt(seatList.size)
            for (item in seatList) {
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }

        if (playingTime != null) {
            parcel.writeInt(1)
            parcel.writeLong(playingTime)
        } else {
            parcel.writeInt(0)
        }
        AppMethodBeat.o(36652)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AccompanySeatInfo> {
            override fun createFromParcel(parcel: Parcel): AccompanySeatInfo {
                AppMethodBeat.i(36628);
                val info = AccompanySeatInfo(
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readParcelable<UnContractGameInfo>(AccompanySeatInfo::class.java.classLoader),
                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        // The count read from the parcel presizes the list and drives exactly that
                        // many seat reads.
                        val list = ArrayList<AccompanySeat>(size)
                        for (i in 0 until size) {
                            list += AccompanySeat.CREATOR.createFromParcel(parcel)
                        }
                        list
                    } else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null
                )
                AppMethodBeat.o(36628)
                return info;
            }

            override fun newArray(size: Int): Array<AccompanySeatInfo?> {
                return arrayOfNulls<AccompanySeatInfo>(size)
            }
        }
    }
}
