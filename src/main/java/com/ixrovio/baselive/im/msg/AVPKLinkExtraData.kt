/*
 * Wraps an optional PKInfo so it can travel in a Parcel. writeToParcel and
 * Creator.createFromParcel move it as one Serializable, and AppMethodBeat calls bracket each of
 * them.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.data.entity.PKInfo

data class AVPKLinkExtraData(val pkInfo: PKInfo? = null): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(18274)
        parcel.writeSerializable(pkInfo)
        AppMethodBeat.o(18274)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<AVPKLinkExtraData> {
        override fun createFromParcel(parcel: Parcel): AVPKLinkExtraData {
            AppMethodBeat.i(18261)
            // This read must mirror the single writeSerializable call, and a null pkInfo
            // round-trips as null.
            val data = AVPKLinkExtraData(parcel.readSerializable() as PKInfo?)
            AppMethodBeat.o(18261)
            return data
        }

        override fun newArray(size: Int): Array<AVPKLinkExtraData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Parcelable lookup needs.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AVPKLinkExtraData> = Creator()
    }
}
