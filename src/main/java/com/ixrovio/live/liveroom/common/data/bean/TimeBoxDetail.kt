/*
 * Carries one time box's display and claim state so Android can pass it between components as a
 * Parcel. writeToParcel writes the nine properties in constructor order, and CREATOR reads them
 * back in that same order, so both lists must change together.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class TimeBoxDetail(
        var level: Int,
        //核心资源图片
        var icon: String,
        //是否可领取
        var canReceive: Boolean,
        var countdown: Long,
        var num: Int,
        //图片特效资源
        var dynamicIcon: String,
        //背景图片
        var backgroud: String,
        //图标是否隐藏
        var hidden: Boolean,
        val staticIcon: String
) : Parcelable {

    override fun describeContents() = 0

    /**
     * flags is ignored. Booleans are written as ints, 1 for true and 0 for false.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39873)
        parcel.run {
            writeInt(level)
            writeString(icon)
            writeInt(if (canReceive) 1 else 0)
            writeLong(countdown)
            writeInt(num)
            writeString(dynamicIcon)
            writeString(backgroud)
            writeInt(if (hidden) 1 else 0)
            writeString(staticIcon)
        }
        AppMethodBeat.o(39873)
    }

    companion object CREATOR : Parcelable.Creator<TimeBoxDetail> {
        override fun createFromParcel(parcel: Parcel): TimeBoxDetail {
            AppMethodBeat.i(39846)
            // Each readString is forced non-null, so a null string in the parcel throws instead of
            // building a box. The readInt() != 0 checks turn any nonzero int back into true.
            val boxBean = parcel.run {
                TimeBoxDetail(
                        readInt(),
                        readString()!!,
                        readInt() != 0,
                        readLong(),
                        readInt(),
                        readString()!!,
                        readString()!!,
                        readInt() != 0,
                        readString()!!)
            }
            AppMethodBeat.o(39846)
            return boxBean
        }

        override fun newArray(size: Int): Array<TimeBoxDetail?> {
            return arrayOfNulls(size)
        }
    }
}
