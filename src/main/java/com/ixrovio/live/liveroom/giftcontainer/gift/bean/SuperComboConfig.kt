/*
 * Holds a super combo's period, count and type, and copies them through an Android Parcel as three
 * plain Ints in the order time, count, type. createFromParcel reads them back in that same order.
 * None of the three is nullable, so no presence flags are written.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class SuperComboConfig(
    val time: Int,        // combo period
    val count: Int,       // combo count
    var type: Int         // combo type
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i( 47856)
        parcel.writeInt(this.time)
        parcel.writeInt(this.count)
        // type is a var, so the value written is whatever it holds when writeToParcel runs.
        parcel.writeInt(this.type)
        AppMethodBeat.o( 47856)
    }

    class Creator : Parcelable.Creator<SuperComboConfig> {
        override fun createFromParcel(parcel: Parcel): SuperComboConfig {
            AppMethodBeat.i( 47852)
            val superComboConfig = SuperComboConfig(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
            AppMethodBeat.o( 47852)
            return superComboConfig
        }

        override fun newArray(size: Int): Array<SuperComboConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SuperComboConfig> = Creator()
    }
}
