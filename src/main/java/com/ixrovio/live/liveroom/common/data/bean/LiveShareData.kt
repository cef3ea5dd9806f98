/*
 * Carries a live room's share link, icon, text, routing and anchor and room identifiers across
 * Android Parcels. writeToParcel writes the nine nullable strings in constructor order. The nested
 * Creator, exposed as the static CREATOR field, reads them back in that same order, so reordering
 * or adding a field means changing both methods together.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class LiveShareData(
    var shareUrl: String?,
    var shareIcon: String?,
    var shareTitle: String?,  //分享标题
    var shareDesc: String?,  //分享描述内容
    var shareRouter: String?,
    var shareSource: String?,  //来源
    var anchorId: String?,  //ID
    var anchorUid: String?,  //uid
    var liveRoomId: String? = ""
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(39004)
        dest.writeString(shareUrl)
        dest.writeString(shareIcon)
        dest.writeString(shareTitle)
        dest.writeString(shareDesc)
        dest.writeString(shareRouter)
        dest.writeString(shareSource)
        dest.writeString(anchorId)
        dest.writeString(anchorUid)
        // Written as given: a null liveRoomId stays null after reading, because createFromParcel
        // passes every value explicitly and the "" default is never applied.
        dest.writeString(liveRoomId)
        AppMethodBeat.o(39004)
    }

    class Creator : Parcelable.Creator<LiveShareData> {
        override fun createFromParcel(parcel: Parcel): LiveShareData {
            AppMethodBeat.i(38986)
            val shareData = LiveShareData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
            AppMethodBeat.o(38986)
            return shareData
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<LiveShareData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveShareData> = run {
            AppMethodBeat.i(39006)
            val creator = Creator()
            AppMethodBeat.o(39006)
            creator
        }
    }
}
