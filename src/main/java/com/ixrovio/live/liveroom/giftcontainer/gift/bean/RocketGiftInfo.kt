/*
 * Carries a rocket gift's level, scheme URL, background image, hit count and md5, and converts it
 * to and from an Android Parcel. writeToParcel emits the fields in declaration order, and
 * Creator.createFromParcel reads them back in that same order, so the two must be edited together.
 * Each nullable Int travels as a presence flag followed by its value, while strings are written
 * directly. The framework finds Creator through the static CREATOR field.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * rocket gift.
 *
 */
data class RocketGiftInfo(
    /**
     *  level
     */
    val level: Int? = 1,
    /**
     * scheme url
     */
    val schemeUrl: String? = null,
    /**
     * background image
     */
    val bgImg: String? = null,
    /**
     * hit count
     */
    val hitCount: Int? = 1,
    /**
     * md5
     */
    val md5: String? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i( 47841)
        // Flag then value: a level of 3 writes 1 and then 3, while null writes only 0 and reads
        // back as null rather than the default 1.
        if (level != null) {
            parcel.writeInt(1)
            parcel.writeInt(level)
        } else {
            parcel.writeInt(0)
        }
        // writeString and readString carry null themselves, so strings need no presence flag.
        parcel.writeString(schemeUrl)
        parcel.writeString(bgImg)
        if (hitCount != null) {
            parcel.writeInt(1)
            parcel.writeInt(hitCount)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(md5)
        AppMethodBeat.o( 47841)
    }

    class Creator : Parcelable.Creator<RocketGiftInfo> {
        override fun createFromParcel(parcel: Parcel): RocketGiftInfo {
            AppMethodBeat.i( 47834)
            val giftInfo = RocketGiftInfo(
                if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else {
                    null
                },
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else {
                    null
                },
                parcel.readString()
            )
            AppMethodBeat.o( 47834)
            return giftInfo
        }

        override fun newArray(size: Int): Array<RocketGiftInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RocketGiftInfo> = Creator()
    }
}
