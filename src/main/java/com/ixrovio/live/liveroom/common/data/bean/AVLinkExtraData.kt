/*
 * Bundles optional gift info, extension data and a timestamp for parceling. They are written as
 * two nested Parcelables followed by a long, and Creator reads them back in the same order.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.AVPKLinkExtraData
import com.ixrovio.baselive.im.msg.SharkGiftInfo

data class AVLinkExtraData(
    var biscuitGift: SharkGiftInfo? = null,
    var ext: AVPKLinkExtraData? = null,
    var timeStamp : Long = 0
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(35394)
        // writeParcelable records the class name before the contents, or a null marker, so null
        // fields round-trip as null.
        dest.writeParcelable(biscuitGift, flags)
        dest.writeParcelable(ext, flags)
        dest.writeLong(timeStamp)
        AppMethodBeat.o(35394)
    }

    class Creator : Parcelable.Creator<AVLinkExtraData> {
        override fun createFromParcel(parcel: Parcel): AVLinkExtraData {
            AppMethodBeat.i(35381)
            return AVLinkExtraData(
                parcel.readParcelable(AVLinkExtraData::class.java.classLoader),
                parcel.readParcelable(AVLinkExtraData::class.java.classLoader),
                parcel.readLong()
            ).also { AppMethodBeat.o(35381) }
        }

        override fun newArray(size: Int): Array<AVLinkExtraData?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * Exposed as a static field so Android can find the creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AVLinkExtraData> = Creator()
    }

}
