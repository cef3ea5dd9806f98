/*
 * Carries a user's gift level and progress toward the next level, and can be passed as a
 * Parcelable or as a Serializable. A Parcel is read back by position, so writeToParcel and CREATOR
 * must handle the eight fields in the same order and with the same types. Adding or reordering a
 * field means changing both places together. The boolean travels as an int.
 */
package com.ixrovio.lego.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat
import java.io.Serializable

data class GiftLevelInfo(
    /**
     * 用户等级
     */
    var giftUserLevel: Int,

    /**
     * 距离升级所需礼物值
     */
    var giftLevelDiff: Int,

    /**
     * 活动剩余时间
     */
    var activityLeftTime: Long = 0,

    /**
     * 全屏提示语
     */
    var fullScaleMessage: String? = "",

    /**
     * 全屏提示语显示标志
     */
    var fullScaleFlag: Boolean = false,

    /**
     * 等级信息角标
     */
    var giftLevelIcon: String? = "",

    /**
     * 下等级信息角标
     */
    var giftLevelNextIcon: String? = "",

    /**
     * 当前等级最大成长值
     */
    var giftGradeCount: Int

) : Parcelable, Serializable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GiftLevelInfo> {
            override fun createFromParcel(parcel: Parcel): GiftLevelInfo {
                AppMethodBeat.i(19081)
                // Arguments are read in constructor order, matching the write order in
                // writeToParcel; readInt() != 0 restores fullScaleFlag.
                var f = GiftLevelInfo(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt()
                )
                AppMethodBeat.o(19081)
                return f

            }

            override fun newArray(size: Int): Array<GiftLevelInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    fun nextLevel(): Int {
        return giftUserLevel + 1
    }

    fun giftProgress(): Int {
        // Gives the percent of the current level already earned. The 1.0f factor makes the
        // division floating point. For example, giftGradeCount 200 and giftLevelDiff 50 give 150 /
        // 200 * 100 = 75, where integer division would give 0.
        return ((giftGradeCount - giftLevelDiff) * 1.0f / giftGradeCount * 100).toInt()
    }

    override fun describeContents(): Int {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(19677)
        parcel.writeInt(giftUserLevel)
        parcel.writeInt(giftLevelDiff)
        parcel.writeLong(activityLeftTime)
        parcel.writeString(fullScaleMessage)
        // Written as 1 or 0 because createFromParcel turns it back into a boolean with readInt()
        // != 0.
        parcel.writeInt(if (fullScaleFlag) 1 else 0)
        parcel.writeString(giftLevelIcon)
        parcel.writeString(giftLevelNextIcon)
        parcel.writeInt(giftGradeCount)
        AppMethodBeat.o(19677)
    }
}
