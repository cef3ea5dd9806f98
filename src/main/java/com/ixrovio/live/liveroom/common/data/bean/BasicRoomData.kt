/*
 * Describes a live room by id, anchor avatar, cover, two int sources and an extra scheme string.
 * Every field has a default, so BasicRoomData() yields nulls and zeros. writeToParcel and
 * createFromParcel share one positional layout.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class BasicRoomData(
    var liveRoomId: String? = null,
    var anchorAvatar: String? = null,
    var cover: String? = null,
    var localSource : Int = 0,
    var source : Int = 0,
    var extraAwakenScheme:String? = null

) : Parcelable {

    /**
     * localSource and source are adjacent ints, so swapping them in only one of the two methods
     * would not fail; the two values would silently trade places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(36949)
        parcel.writeString(liveRoomId)
        parcel.writeString(anchorAvatar)
        parcel.writeString(cover)
        parcel.writeInt(localSource)
        parcel.writeInt(source)
        parcel.writeString(extraAwakenScheme)
        AppMethodBeat.o(36949)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BasicRoomData> {
        override fun createFromParcel(parcel: Parcel): BasicRoomData {
            AppMethodBeat.i(36831)
            // Values are read positionally and the defaults are not used, so a null string that
            // was written comes back as null.
            val inst = BasicRoomData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString())
            AppMethodBeat.o(36831)
            return inst
        }

        override fun newArray(size: Int): Array<BasicRoomData?> {
            return arrayOfNulls(size)
        }
    }
}
