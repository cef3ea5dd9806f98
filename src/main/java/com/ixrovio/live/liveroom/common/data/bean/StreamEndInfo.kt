/*
 * Holds the summary fields of one live session and makes them parcelable. writeToParcel writes
 * thirteen values, and the Parcel constructor reads them back by position. The two orders must
 * therefore match field for field: four strings, six longs, one int, then two strings.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class StreamEndInfo(
    var liveId: String,

    // 直播标题
    var title: String?,

    // 封面img
    var coverImg: String?,

    // 房间id
    var chatroomId: String?,

    // 开播时间 时间戳
    var startTime: Long=0,

    // 结束时间 时间戳
    var endTime: Long=0,

    // 直播时长
    var duration: Long=0,

    // 总观众数
    var audience: Long=0,

    // 观看次数
    var audienceTimes: Long=0,

    // 收入 金币
    var incomeCoin: Long=0,

    //当前等级
    var anchorLevel: Int=0,

    // 等级icon
    var anchorLevelIcon: String?,

    // 等级标题
    var anchorLevelTitle: String?,
) : Parcelable {
    /**
     * Only liveId is forced non-null with !!, while the other strings may come back null to match
     * their nullable types. A new field needs its read placed here at the same position as its
     * write below.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    ) {
        AppMethodBeat.i(39780)
        AppMethodBeat.o(39780)
    }

    /**
     * Nullable strings are passed straight to writeString, which accepts null, and readString on
     * the receiving side returns them as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39789)
        parcel.writeString(liveId)
        parcel.writeString(title)
        parcel.writeString(coverImg)
        parcel.writeString(chatroomId)
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeLong(duration)
        parcel.writeLong(audience)
        parcel.writeLong(audienceTimes)
        parcel.writeLong(incomeCoin)
        parcel.writeInt(anchorLevel)
        parcel.writeString(anchorLevelIcon)
        parcel.writeString(anchorLevelTitle)
        AppMethodBeat.o(39789)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StreamEndInfo> {
        override fun createFromParcel(parcel: Parcel): StreamEndInfo {
            return StreamEndInfo(parcel)
        }

        override fun newArray(size: Int): Array<StreamEndInfo?> {
            return arrayOfNulls(size)
        }
    }
}
