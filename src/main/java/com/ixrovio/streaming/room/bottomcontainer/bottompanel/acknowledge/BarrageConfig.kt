/*
 * Holds the room's thanks-message settings and flattens them to and from a Parcel so they can pass
 * between Android components. writeToParcel and CREATOR.createFromParcel must handle the same
 * fields in the same order: the flags are stored as 1/0 ints, the threshold list is preceded by
 * its count, and the optional BarrageInfo is preceded by a presence marker.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.os.Parcel
import android.os.Parcelable

/**
 * 房间设置 - 感谢语设置
 */
data class BarrageConfig(
        // 是否点亮【感谢礼物】按钮
        var thanksGiftStatus: Boolean,
        // 感谢礼物阈值
        val giftThresholds: List<ThanksThreshold>,
        // 是否点亮【新用户】按钮
        var newFansThanksStatus: Boolean,
        // 新用户感谢语
        val newFansThanksContent: String,
        // 感谢语
        val thanksContent: BarrageInfo? = null,
        // 感谢间隔（秒）
        var intervalTime: Int,
        // 占位符列表
        val thanksPlaceholders: List<String>) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (thanksGiftStatus) 1 else 0)
        // The count tells the reader how many ThanksThreshold records follow, e.g. two thresholds
        // write 2 and then two nested records.
        dest.writeInt(giftThresholds.size)
        giftThresholds.forEach { it.writeToParcel(dest, 0) }
        dest.writeInt(if (newFansThanksStatus) 1 else 0)
        dest.writeString(newFansThanksContent)
        // A 1 means a nested BarrageInfo record follows; a 0 stands for null, and nothing else is
        // written for it.
        if (thanksContent != null) {
            dest.writeInt(1)
            thanksContent.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(intervalTime)
        dest.writeStringList(thanksPlaceholders)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BarrageConfig> {
            // Constructor arguments are read positionally, so each one must match the write order
            // above exactly.
            override fun createFromParcel(source: Parcel): BarrageConfig = BarrageConfig(
                    source.readInt() != 0,
                    mutableListOf<ThanksThreshold>().apply {
                        // Reads the count written earlier, then reads one nested threshold record
                        // for each count.
                        repeat(source.readInt()) { _ ->
                            add(ThanksThreshold.CREATOR.createFromParcel(source))
                        }
                    },
                    source.readInt() != 0,
                    source.readString()!!,
                    if (source.readInt() != 0) {
                        BarrageInfo.CREATOR.createFromParcel(source)
                    } else {
                        null
                    },
                    source.readInt(),
                    source.createStringArrayList()!!)

            override fun newArray(size: Int): Array<BarrageConfig?> = arrayOfNulls(size)
        }
    }
}
