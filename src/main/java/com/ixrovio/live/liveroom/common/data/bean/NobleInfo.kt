/*
 * Holds a user's noble level data and moves it through a Parcel. writeToParcel writes the fields
 * in declaration order, and createFromParcel reads them back in that same order. Adding, removing
 * or reordering a field therefore means changing both methods. Only level is encoded optionally,
 * as a flag followed by the value.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 贵族信息
 */
data class NobleInfo(
    var level: Int? = 0,
    var levelName: String,
    var barrageBoundary: String,
    var remainBarrages: Int,
    var remainBarragesDesc: Int,
    var openScheme: String?,
    var renewScheme: String?,
    var levelIcon: String,
    var expireDate: Long,
    var discountRate: Float,
    var discountIcon: String,
    var nobleType: Int
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(39189)
        // This is the presence flag for level: 1 when set and 0 when null. A null level writes no
        // value int, so the reader must check this flag before reading.
        dest.writeInt(level?.let {
            1
        } ?: 0)
        level?.run {
            dest.writeInt(this)
        }
        dest.writeString(levelName)
        dest.writeString(barrageBoundary)
        dest.writeInt(remainBarrages)
        dest.writeInt(remainBarragesDesc)
        dest.writeString(openScheme)
        dest.writeString(renewScheme)
        dest.writeString(levelIcon)
        dest.writeLong(expireDate)
        dest.writeFloat(discountRate)
        dest.writeString(discountIcon)
        dest.writeInt(nobleType)
        AppMethodBeat.o(39189)
    }

    companion object CREATOR : Parcelable.Creator<NobleInfo> {
        override fun createFromParcel(parcel: Parcel): NobleInfo {
            AppMethodBeat.i(39145)
            // Level is read first through its flag. A stream starting 1, 5 yields level 5. A
            // leading 0 yields null, and reading moves straight on to levelName.
            NobleInfo(
                if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else {
                    null
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readFloat(),
                parcel.readString(),
                parcel.readInt()
            ).also {
                AppMethodBeat.o(39145)
                return it
            }
        }

        override fun newArray(size: Int): Array<NobleInfo?> {
            return arrayOfNulls(size)
        }

    }

}
