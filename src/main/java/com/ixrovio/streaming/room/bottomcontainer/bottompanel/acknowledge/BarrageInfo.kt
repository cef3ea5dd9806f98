/*
 * Represents one thanks message with its interval, on/off state, id and text, parcelled field by
 * field in declaration order.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.os.Parcel
import android.os.Parcelable

/**
 * 感谢语
 */
data class BarrageInfo(
        // 感谢间隔（秒）
        var intervalTime: Int = 0,
        // 开启状态
        var status: Boolean = false,
        // 感谢语 id
        var id: Int,
        // 内容
        var content: String
) : Parcelable {
    /**
     * Converts seconds to whole minutes using integer division, e.g. 150 gives 2 and 59 gives 0.
     */
    fun calculateIntervalTime(): Int {
        return intervalTime / 60
    }

    /**
     * Copies only content and intervalTime; id and status keep their current values.
     */
    fun modifyBarrage(barrageInfo: BarrageInfo) {
        content = barrageInfo.content
        intervalTime = barrageInfo.intervalTime
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(intervalTime)
        parcel.writeInt(if (status) 1 else 0)
        parcel.writeInt(id)
        parcel.writeString(content)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BarrageInfo> {
            // Reads the fields in write order: interval, status as a nonzero int, id, then
            // content.
            override fun createFromParcel(source: Parcel): BarrageInfo = BarrageInfo(
                    source.readInt(),
                    source.readInt() != 0,
                    source.readInt(),
                    source.readString()!!)

            override fun newArray(size: Int): Array<BarrageInfo?> = arrayOfNulls(size)
        }
    }
}
