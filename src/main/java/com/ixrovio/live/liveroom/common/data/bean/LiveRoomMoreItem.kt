/*
 * Carries one live-room list entry as strings: room, mark icon, title, anchor, category, tracking
 * info, scheme and top category. It is flattened into an Android Parcel field by field.
 * writeToParcel writes all ten fields in constructor order, and CREATOR.createFromParcel reads
 * them back in that same order by position, so the two lists must change together. Seven fields
 * are read with !!, so a parcel carrying null in one of those slots throws NullPointerException
 * when it is read.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class LiveRoomMoreItem(
    var liveRoomId: String,
    var markIcon: String,
    var title: String?,
    var anchorUid: String,
    var anchorNickName: String = "",
    var anchorAvatar: String?,
    var categoryName: String,

    /**
     * 埋点需要的字段
     */
    var recTrackInfo: String,
    var scheme: String?,
    var topCategoryId: String,
) :
    Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is the parcel layout. Inserting or reordering a field here without the same
     * change in createFromParcel shifts every later value into the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(38965)
        with(parcel) {
            writeString(liveRoomId)
            writeString(markIcon)
            writeString(title)
            writeString(anchorUid)
            writeString(anchorNickName)
            writeString(anchorAvatar)
            writeString(categoryName)
            writeString(recTrackInfo)
            writeString(scheme)
            writeString(topCategoryId)
        }
        AppMethodBeat.o(38965)
    }

    companion object CREATOR : Parcelable.Creator<LiveRoomMoreItem> {
        override fun createFromParcel(parcel: Parcel): LiveRoomMoreItem {
            AppMethodBeat.i(38910)
            val liveRoomMoreItem = with(parcel) {
                // Arguments are positional and mirror writeToParcel. Only the 3rd, 6th and 9th
                // reads (title, anchorAvatar, scheme) may be null.
                LiveRoomMoreItem(
                    readString()!!,
                    readString()!!,
                    readString(),
                    readString()!!,
                    readString()!!,
                    readString(),
                    readString()!!,
                    readString()!!,
                    readString(),
                    readString()!!,
                )
            }
            AppMethodBeat.o(38910)
            return liveRoomMoreItem
        }

        /**
         * Returns an array of the requested size with every slot null, for typed Parcelable
         * arrays.
         */
        override fun newArray(size: Int): Array<LiveRoomMoreItem?> {
            return arrayOfNulls(size)
        }
    }
}
