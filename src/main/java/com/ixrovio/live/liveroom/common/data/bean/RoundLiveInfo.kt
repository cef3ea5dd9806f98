/*
 * Describes a live stream's orientation, id, type, background, category and its list of
 * pull-stream sources. getDefaultPullStreamInfo picks one source from that list. writeToParcel
 * writes the scalar fields in order, then a presence flag, the list size and each PullStreamInfo
 * as a Serializable. createFromParcel reads them back in the same sequence.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

data class RoundLiveInfo(
    val landscape: Int = 0, // 是否横屏
    val liveId: String?,
    val liveType: Int = 0,
    val background: String? = null,
    val topCategoryId: Int = 0,
    // 直播拉流地址
    var pullStreamInfoList: List<PullStreamInfo>? = null

) : Parcelable {

    // 优先返回标记为默认的拉流信息，否则取第一个
    fun getDefaultPullStreamInfo(): PullStreamInfo? {
        var pullStreamInfo: PullStreamInfo? = null
        // A null list also passes this check, but the lookups below then yield null. An empty list
        // skips the block and returns null.
        if (pullStreamInfoList?.isEmpty() != true) {
            pullStreamInfoList?.run {
                // For example, [A(default=false), B(default=true)] returns B. If no entry is
                // marked default, the fallback below returns A.
                pullStreamInfo = pullStreamInfoList?.find { it.default }
            }
            if (pullStreamInfo == null) {
                pullStreamInfo = pullStreamInfoList?.get(0)
            }
        }
        return pullStreamInfo
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(landscape)
        parcel.writeString(liveId)
        parcel.writeInt(liveType)
        parcel.writeString(background)
        parcel.writeInt(topCategoryId)
        // Writes a flag, then the size, then each entry; the reader mirrors this, so a null list
        // and an empty list stay distinct.
        if (pullStreamInfoList != null) {
            parcel.writeInt(1)
            parcel.writeInt(pullStreamInfoList!!.size)
            pullStreamInfoList!!.forEach {
                // Entries go through Java serialization, so PullStreamInfo must be Serializable
                // for the write and the later cast to work.
                parcel.writeSerializable(it)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<RoundLiveInfo> {
        override fun createFromParcel(parcel: Parcel): RoundLiveInfo {
            return RoundLiveInfo(
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else mutableListOf<PullStreamInfo>().apply {
                    val size = parcel.readInt()
                    repeat(size) {
                        add(parcel.readSerializable() as PullStreamInfo)
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<RoundLiveInfo?> {
            return arrayOfNulls(size)
        }
    }
}
