/*
 * Carries one page of a live room list (anchor, last-page flag, empty message, count and items)
 * across an Android Parcel. writeToParcel writes the scalar fields, then the item count, then each
 * LiveRoomMoreItem through its own writeToParcel. CREATOR reads them back in that same order.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class LiveRoomMore(
    var anchor: String = "",
    var end: Boolean = false,//是否最后一页
    var emptyMsg: String = "",
    var count: Long = 0,//列表中直播间数量
    var list: List<LiveRoomMoreItem> = arrayListOf()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        AppMethodBeat.i(38908)
        parcel.writeString(anchor)
        // The Boolean is stored as an Int: 1 for true and 0 for false. The reader treats any
        // nonzero value as true.
        parcel.writeInt(if (end){1}else{0})
        parcel.writeString(emptyMsg)
        parcel.writeLong(count)
        parcel.writeInt(list.size)
        for (item in list){
            item.writeToParcel(parcel,0)
        }
        AppMethodBeat.o(38908)
    }

    companion object CREATOR : Parcelable.Creator<LiveRoomMore> {
        override fun createFromParcel(parcel: Parcel): LiveRoomMore {
            AppMethodBeat.i(38897)
            val liveRoomMore = LiveRoomMore(
                parcel.readString()!!,
                parcel.readInt()!=0,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt().let { size ->
                    ArrayList<LiveRoomMoreItem>(size).apply {
                        repeat(size){
                            this.add(LiveRoomMoreItem.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            )
            AppMethodBeat.o(38897)
            return  liveRoomMore
        }

        override fun newArray(size: Int): Array<LiveRoomMore?> {
            return arrayOfNulls(size)
        }
    }
}
