/*
 * Carries a gift's level progress, icons and activity strings through a Parcel as ten values in
 * constructor-parameter order. writeToParcel and the Parcel constructor must keep that order in
 * step, because Parcel values carry no field names.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * @param countDiff        进度差值
 * @param currentLevel     礼物等级
 * @param nextLevel        礼物下一等级
 * @param levelProgress    等级进度
 * @param levelGiftStatus  是否达到对应等级          1=达到，直接赠送，0=未达到，不能赠送
 * @param currentLevelIcon 当前等级图标
 * @param nextLevelIcon    下个等级图标
 */
data class GiftLevel(
        var levelGiftStatus: Int,
        var countDiff: Int,
        var currentLevel: Int,
        var currentLevelIcon: String,
        var nextLevel: Int,
        var nextLevelIcon: String,
        var fullLevelDepict: String,
        var activityImg: String,
        var activityLink: String,
        var levelProgress: Int,
) : Parcelable {
    /**
     * Every string is read with !!, so a parcel with a null in any of the five string slots throws
     * a NullPointerException here.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt()) {
        // The tracing pair brackets an empty body, and all reading happens in the delegated
        // constructor call.
        AppMethodBeat.i(47635)
        AppMethodBeat.o(47635)
    }

    companion object CREATOR : Parcelable.Creator<GiftLevel> {
        override fun createFromParcel(parcel: Parcel): GiftLevel {
            AppMethodBeat.i(47629)
            var giftLevel = GiftLevel(parcel)
            AppMethodBeat.o(47629)
            return giftLevel
        }

        override fun newArray(size: Int): Array<GiftLevel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * All fields are non-null, so no presence flags are written, and each string write matches one
     * !! read in the constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47641)
        parcel.writeInt(levelGiftStatus)
        parcel.writeInt(countDiff)
        parcel.writeInt(currentLevel)
        parcel.writeString(currentLevelIcon)
        parcel.writeInt(nextLevel)
        parcel.writeString(nextLevelIcon)
        parcel.writeString(fullLevelDepict)
        parcel.writeString(activityImg)
        parcel.writeString(activityLink)
        parcel.writeInt(levelProgress)
        AppMethodBeat.o(47641)
    }
}
