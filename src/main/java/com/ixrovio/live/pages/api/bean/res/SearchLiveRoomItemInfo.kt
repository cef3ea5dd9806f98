/*
 * Defines a live-room search result that can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, because a
 * Parcel stores values by position only. The optional pullUrls list is stored as a presence flag,
 * then a count, then each element as a Serializable. getPullUrl gives callers the first stream
 * address, or an empty string when there is none. The CREATOR companion object rebuilds instances
 * through the Parcel constructor.
 */
package com.ixrovio.live.pages.api.bean.res

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.data.bean.PullStreamProtocol

/**
 * 直播搜索结果
 */
data class SearchLiveRoomItemInfo(
    var scheme: String, //跳转链接
    var title: String?,
    var coverImgSmall: String?,
    var uid: String?,//房主uid
    var hotValue: Long = 0,
    var status: String?,
    var anchorNickName: String?,
    var anchorAvatar: String?,
    var coverImage: String?,
    var liveType: Int = 0,
    var direction: Int = 0,
    var pullUrls: List<PullStreamProtocol>? = null, //拉流地址
    var highlight: List<String>,
    var liveRoomId: String,
    var roomType: Int = 0,
    var label: String,
    var labelScheme: String,
    var accompanyHint: String,
    var accompanyStatus: String
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them, so reordering one side
     * misaligns every later read. The !! reads match fields declared non-null and throw if a null
     * string arrives there.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!, //跳转链接
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() != 0) {
            // A flag of 1 means a list follows: a count, then that many serialized elements. For
            // example, two protocols are read as 1, 2, item, item.
            val size = parcel.readInt()
            val pullUrls = ArrayList<PullStreamProtocol>(size)
            repeat(size) {
                pullUrls.add(parcel.readSerializable() as PullStreamProtocol)
            }
            pullUrls
        } else {
            null
        },
        parcel.createStringArrayList()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
    ) {
    }

    /**
     * 拉流地址
     */
    fun getPullUrl(): String {
        AppMethodBeat.i(50625)
        // A null list and an empty list both give "". Otherwise the result is the first element's
        // pullUrl, or "" if that value is null.
        val pullUrl = if (pullUrls.isNullOrEmpty()) {
            ""
        } else {
            pullUrls?.get(0)?.pullUrl ?: ""
        }
        AppMethodBeat.o(50625)
        return pullUrl
    }

    /**
     * Returns 0 because the written data holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(50640)
        parcel.writeString(scheme)
        parcel.writeString(title)
        parcel.writeString(coverImgSmall)
        parcel.writeString(uid)
        parcel.writeLong(hotValue)
        parcel.writeString(status)
        parcel.writeString(anchorNickName)
        parcel.writeString(anchorAvatar)
        parcel.writeString(coverImage)
        parcel.writeInt(liveType)
        parcel.writeInt(direction)
        // A null list writes only 0. An empty list writes 1 then 0, so it is rebuilt as an empty
        // list rather than null.
        pullUrls?.let { list ->
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach { parcel.writeSerializable(it) }
        } ?: parcel.writeInt(0)
        // The constructor reads this back with createStringArrayList.
        parcel.writeStringList(highlight)
        parcel.writeString(liveRoomId)
        parcel.writeInt(roomType)
        parcel.writeString(label)
        parcel.writeString(labelScheme)
        parcel.writeString(accompanyHint)
        parcel.writeString(accompanyStatus)
        AppMethodBeat.o(50640)
    }

    /**
     * Android finds the creator by the name CREATOR when it unparcels this type.
     */
    companion object CREATOR : Parcelable.Creator<SearchLiveRoomItemInfo> {
        init {
            AppMethodBeat.i(50641)
            AppMethodBeat.o(50641)
        }
        override fun createFromParcel(parcel: Parcel): SearchLiveRoomItemInfo {
            AppMethodBeat.i(50624)
            val info = SearchLiveRoomItemInfo(parcel)
            AppMethodBeat.o(50624)
            return info
        }

        /**
         * Returns an array of nulls that the framework fills afterwards.
         */
        override fun newArray(size: Int): Array<SearchLiveRoomItemInfo?> {
            return arrayOfNulls(size)
        }
    }
}
