/*
 * Describes one recorded live broadcast and moves it through an Android Parcel. The fields are
 * title, cover, duration, start time, replay URL, scheduled flag, type and id. They are written in
 * declaration order and read back in the same order as constructor arguments, so the write and
 * read sequences must match.
 */
package com.ixrovio.helperuser.data.res

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 *  直播录像信息
 */
data class LiveVideoInfo(
    var title       : String,//标题
    var coverImg    : String,//封面
    var duration    : Long,//时长
    var liveStartTime : String,//直播开始时间
    var videoUrl    : String,//回放视频地址
    var scheduled   : Boolean,//规划直播？true=是，false=否
    var liveType    : Int,//直播类型
    var id          : Long//ID
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(17949)
        parcel.writeString(title)
        parcel.writeString(coverImg)
        // duration and id go through writeLong and readLong, so they keep their full 64-bit range.
        parcel.writeLong(duration)
        parcel.writeString(liveStartTime)
        parcel.writeString(videoUrl)
        // The scheduled flag is stored as 1 or 0 and read back by testing for non-zero, so any
        // non-zero int would come back as true.
        parcel.writeInt(if (scheduled) 1 else 0)
        parcel.writeInt(liveType)
        parcel.writeLong(id)
        AppMethodBeat.o(17949)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveVideoInfo> {
        override fun createFromParcel(parcel: Parcel): LiveVideoInfo {
            AppMethodBeat.i(17757)
            val liveCourseVideoVOList: LiveVideoInfo = LiveVideoInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readLong()
            )
            AppMethodBeat.o(17757)
            return liveCourseVideoVOList
        }

        override fun newArray(size: Int): Array<LiveVideoInfo?> {
            return arrayOfNulls(size)
        }
    }
}
