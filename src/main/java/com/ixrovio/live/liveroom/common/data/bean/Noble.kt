/*
 * Holds a user's noble level, barrage progress counts and several scheme strings, and passes them
 * through Parcels. writeToParcel and createFromParcel handle the fields in one shared order, so
 * adding or reordering a field means changing both. Nullable strings rely on Parcel's own null
 * handling for strings. The nullable Int status instead gets its own 1/0 presence flag.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * Every parameter has a default, so Noble() can be built with no arguments.
 */
data class Noble(var level: Int = 0, //当前等级
                      var levelName: String? = "",//神武将军
                      var barrageBoundary: Int = 0, //当前等级弹幕边界值
                      var remainBarrages: Int = 0,//升到下一级还需要发多少条弹幕
                      var remainBarragesDesc: String? = "",//展示加粗的描述语,达到下一级还差XXX条弹幕，自己发XXX条、邀好友帮忙发XXX
                      val barrageBoundaryName: String? = "", //%s级贵族及以上才可发言
                      var scheme: String? = "",//贵族榜单scheme
                      val centerScheme: String? = null,//个人中心-到贵族中心 scheme
                      val openScheme: String? = null,//发弹幕开通贵族 scheme
                      var status: Int? = 0,//是否勾选成为贵族 1-勾选，2-取消勾选
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Noble> {
        init {
            AppMethodBeat.i(39113)
            AppMethodBeat.o(39113)
        }

        override fun createFromParcel(parcel: Parcel): Noble {
            AppMethodBeat.i(39105)
            // status is read last, first its flag and then its value only if the flag is nonzero,
            // so it must stay last in writeToParcel too.
            val Noble = Noble(
                    level = parcel.readInt(),
                    levelName = parcel.readString(),
                    barrageBoundary = parcel.readInt(),
                    remainBarrages = parcel.readInt(),
                    remainBarragesDesc = parcel.readString(),
                    barrageBoundaryName = parcel.readString(),
                    scheme = parcel.readString(),
                    centerScheme = parcel.readString(),
                    openScheme = parcel.readString(),
                    status = if (parcel.readInt() != 0) parcel.readInt() else null
            )
            AppMethodBeat.o(39105)
            return Noble
        }

        override fun newArray(size: Int): Array<Noble?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39112)
        // This write order must match the read order in createFromParcel, one slot for each field.
        parcel.writeInt(level)
        parcel.writeString(levelName)
        parcel.writeInt(barrageBoundary)
        parcel.writeInt(remainBarrages)
        parcel.writeString(remainBarragesDesc)
        parcel.writeString(barrageBoundaryName)
        parcel.writeString(scheme)
        parcel.writeString(centerScheme)
        parcel.writeString(openScheme)
        // A status of 1 writes 1, 1. The default 0 writes 1, 0 and reads back as 0. Only null
        // writes a single 0, which reads back as null.
        if (status != null) {
            parcel.writeInt(1)
            parcel.writeInt(status!!)
        } else {
            parcel.writeInt(0)
        }
        AppMethodBeat.o(39112)
    }
}
