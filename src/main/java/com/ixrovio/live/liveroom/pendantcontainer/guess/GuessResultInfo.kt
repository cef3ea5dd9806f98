/*
 * Carries an optional list of GuessResult through a Parcel by hand, so it can ride in a Bundle.
 * writeToParcel and createFromParcel must use the same sequence: a presence flag, then a count,
 * then each element.
 */
package com.ixrovio.live.liveroom.pendantcontainer.guess

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.GuessResult

data class GuessResultInfo(
    var guessList: List<GuessResult>?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(49377)
        // A null list is written as a single 0, and any other list as 1, then its size, then its
        // items, so a two-item list writes 1, 2, item, item and an empty list writes 1, 0.
        if (guessList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(guessList!!.size)
            guessList?.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
        AppMethodBeat.o(49377)
    }

    companion object CREATOR : Parcelable.Creator<GuessResultInfo> {
        override fun createFromParcel(parcel: Parcel): GuessResultInfo {
            AppMethodBeat.i(49371)
            // A nonzero flag rebuilds an ArrayList pre-sized to the count, so an empty list comes
            // back empty rather than null, while a 0 flag gives a null list.
            val dataList: ArrayList<GuessResult>? = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                ArrayList<GuessResult>(size).apply {
                    for (i in 0 until size) {
                        add(
                            parcel.readParcelable<GuessResult>(
                                GuessResultInfo::class.java.classLoader
                            )!!
                        )
                    }
                }
            } else {
                null
            }
            return GuessResultInfo(dataList).also {
                AppMethodBeat.o(49371)
            }

        }

        override fun newArray(size: Int): Array<GuessResultInfo?> {
            return arrayOfNulls(size)
        }
    }
}
