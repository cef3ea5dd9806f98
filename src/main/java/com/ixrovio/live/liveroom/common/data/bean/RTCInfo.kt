/*
 * Keeps the RTC room settings, the CDN ids and a uid as eight nullable strings, and moves them
 * through a Parcel as a flat string sequence with no presence flags or nested objects.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

class RTCInfo(
    var rtcSupplier: String?,
    var rtcRoomId: String?,
    var rtcRoomToken: String?,
    var rtcUserId: String?,
    var rtcAppId: String?,
    var cdnAppId: String?,
    var cdnBizId: String?,
    var uid: String?
) : Parcelable {
    /**
     * Reads the strings by position in the exact order writeToParcel writes them; swapping any two
     * lines on either side silently puts values in the wrong fields, because all eight share one
     * type.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
        AppMethodBeat.i(39281)
        AppMethodBeat.o(39281)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39291)
        parcel.writeString(rtcSupplier)
        parcel.writeString(rtcRoomId)
        parcel.writeString(rtcRoomToken)
        parcel.writeString(rtcUserId)
        parcel.writeString(rtcAppId)
        parcel.writeString(cdnAppId)
        parcel.writeString(cdnBizId)
        parcel.writeString(uid)
        AppMethodBeat.o(39291)
    }

    /**
     * Returns 0 because nothing in the parcel is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RTCInfo> {
        override fun createFromParcel(parcel: Parcel): RTCInfo {
            return RTCInfo(parcel)
        }

        override fun newArray(size: Int): Array<RTCInfo?> {
            return arrayOfNulls(size)
        }
    }
}
