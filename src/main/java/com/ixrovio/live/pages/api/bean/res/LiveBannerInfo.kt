/*
 * Moves a banner record's five nullable strings through an Android Parcel. Values are matched by
 * position only, so writeToParcel and the Creator must keep the same field order. A new field has
 * to be added at the same place on both sides.
 */
package com.ixrovio.live.pages.api.bean.res

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class LiveBannerInfo(
    var id: String?,
    var name: String?,
    var imgUrl: String?,
    var targetUrl: String?,
    var appkitContentId: String?
) :Parcelable{

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveBannerInfo> = Creator()
    }

    class Creator : Parcelable.Creator<LiveBannerInfo> {
        override fun createFromParcel(parcel: Parcel): LiveBannerInfo {
            AppMethodBeat.i(50589)
            // Arguments are read in constructor order (id, name, imgUrl, targetUrl,
            // appkitContentId), matching writeToParcel.
            val info = LiveBannerInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
            AppMethodBeat.o(50589)
            return info
        }

        override fun newArray(size: Int): Array<LiveBannerInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The flags argument is ignored because only plain strings are written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(50595)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(imgUrl)
        parcel.writeString(targetUrl)
        parcel.writeString(appkitContentId)
        AppMethodBeat.o(50595)
    }
}
