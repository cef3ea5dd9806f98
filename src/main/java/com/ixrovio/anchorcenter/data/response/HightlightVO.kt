/*
 * Carries an open flag and a sync type through a Parcel as two ints. writeToParcel and
 * createFromParcel must keep the same order, open first.
 */
package com.ixrovio.anchorcenter.data.response

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class HightlightVO(
    var open: Boolean = false,
    var syncAppType: Int
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HightlightVO> {
            override fun newArray(size: Int): Array<HightlightVO?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): HightlightVO {
                AppMethodBeat.i(7505)
                // Arguments are evaluated in order, so open reads the first int and syncAppType
                // the second; any nonzero first int becomes true.
                val highlightVO = HightlightVO(open = parcel.readInt() != 0, syncAppType = parcel.readInt())
                AppMethodBeat.o(7505)
                return highlightVO
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(7526)
        parcel.writeInt(if (open) {
            1
        } else {
            0
        })
        parcel.writeInt(syncAppType)
        AppMethodBeat.o(7526)
    }
}
