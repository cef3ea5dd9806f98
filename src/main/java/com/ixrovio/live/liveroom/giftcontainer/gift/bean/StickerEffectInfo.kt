/*
 * Carries a sticker effect URL with its play and interval durations, and converts it to and from
 * an Android Parcel. The string goes first, then each Long duration as an Int presence flag
 * followed by its value. createFromParcel consumes the same sequence, so reordering either side
 * shifts every later read. CREATOR is exposed as a static field for the framework.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * sticker effect info.
 *
 */
data class StickerEffectInfo(
    /**
     * the url of sticker effect
     */
    val stickerEffect: String? = null,
    /**
     * sticker effect play duration
     */
    val stickerEffectDuration: Long? = 0,
    /**
     * sticker interval duration
     */
    val stickerIntervalDuration: Long? = 0
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i( 47850)
        parcel.writeString(stickerEffect)
        // A duration of 3000 writes 1 and then 3000, while null writes only 0 and comes back as
        // null, not the default 0.
        if (stickerEffectDuration != null) {
            parcel.writeInt(1)
            parcel.writeLong(stickerEffectDuration)
        } else {
            parcel.writeInt(0)
        }
        if (stickerIntervalDuration != null) {
            parcel.writeInt(1)
            parcel.writeLong(stickerIntervalDuration)
        } else {
            parcel.writeInt(0)
        }
        AppMethodBeat.o( 47850)
    }

    class Creator : Parcelable.Creator<StickerEffectInfo> {
        override fun createFromParcel(parcel: Parcel): StickerEffectInfo {
            AppMethodBeat.i( 47843)
            // Constructor arguments are evaluated left to right, which keeps the reads in the
            // write order: string, flag, long, flag, long.
            val stickerEffectInfo = StickerEffectInfo(
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    parcel.readLong()
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    parcel.readLong()
                } else {
                    null
                }
            )
            AppMethodBeat.o( 47843)
            return stickerEffectInfo
        }

        override fun newArray(size: Int): Array<StickerEffectInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StickerEffectInfo> = Creator()
    }
}
