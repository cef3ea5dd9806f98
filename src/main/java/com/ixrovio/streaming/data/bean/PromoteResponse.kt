/*
 * Holds a pinned promotion message with title, content, an optional display flag and a promoteId,
 * parcelled so it can be passed between Android components. The strings and the long are written
 * directly. display uses a presence int followed by 0 or 1, and the Parcel constructor reads
 * everything back in the same order.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 *  关注打赏置顶消息
 */
data class PromoteResponse(
        //标题
        var title: String?,
        //内容
        var content: String?,
        //是否展示
        var display: Boolean?,
        //置顶信息景点id
        var promoteId: Long
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
            parcel.readLong()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(title)
            writeString(content)
            display?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)
            // promoteId cannot be null, so it is written without a presence flag.
            writeLong(promoteId)
        }
    }

    companion object CREATOR : Parcelable.Creator<PromoteResponse> {
        override fun createFromParcel(parcel: Parcel): PromoteResponse {
            return PromoteResponse(parcel)
        }

        override fun newArray(size: Int): Array<PromoteResponse?> {
            return arrayOfNulls(size)
        }
    }
}
