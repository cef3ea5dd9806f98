/*
 * Holds three optional integer settings, level, cpuRate and encoderRate, and moves them through an
 * Android Parcel. Absence is kept by a flag written before each value rather than by a default.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class StabilizeConfig(
    var level: Int?,
    var cpuRate: Int?,
    var encoderRate: Int?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StabilizeConfig> {
            override fun createFromParcel(parcel: Parcel): StabilizeConfig {
                AppMethodBeat.i(39763)
                val createFromParcel = StabilizeConfig(
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                )
                AppMethodBeat.o(39763)
                return createFromParcel
            }

            override fun newArray(size: Int): Array<StabilizeConfig?> {
                return arrayOfNulls<StabilizeConfig>(size)
            }

        }
    }

    // Each nullable value is written as a presence flag followed by the value itself.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39769)
        if (level != null) {
            parcel.writeInt(1)
            // The !! is needed because a var property is not smart-cast after the null check.
            parcel.writeInt(level!!)
        } else {
            parcel.writeInt(0)
        }
        if (cpuRate != null) {
            parcel.writeInt(1)
            parcel.writeInt(cpuRate!!)
        } else {
            parcel.writeInt(0)
        }
        if (encoderRate != null) {
            parcel.writeInt(1)
            parcel.writeInt(encoderRate!!)
        } else {
            parcel.writeInt(0)
        }
        AppMethodBeat.o(39769)
    }

    override fun describeContents(): Int {
        return 0
    }
}
