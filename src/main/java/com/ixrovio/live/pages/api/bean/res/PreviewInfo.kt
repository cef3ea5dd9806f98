/*
 * Moves a nullable stream URL and a preview flag through an Android Parcel. writeToParcel writes
 * the URL string and then the flag as an int, and Creator.createFromParcel reads them back in that
 * order; nothing else ties the two together, so reordering either side misreads the data.
 */
package com.ixrovio.live.pages.api.bean.res

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class PreviewInfo(
    /** 流地址
     */
    val streamUrl: String?,


    /**
     * 是否可预览
     */
    val previewEnable: Boolean,


) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PreviewInfo> = AppMethodBeat.i(50623).let {
            Creator().also { AppMethodBeat.o(50623) }
        }
    }

    class Creator : Parcelable.Creator<PreviewInfo> {
        override fun createFromParcel(parcel: Parcel): PreviewInfo = AppMethodBeat.i(50616).let {
            PreviewInfo(
                parcel.readString(),
                parcel.readInt() != 0
            ).also { AppMethodBeat.o(50616) }
        }

        override fun newArray(size: Int): Array<PreviewInfo?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int): Unit= AppMethodBeat.i(50622).let {
        parcel.writeString(streamUrl)
        // true goes out as 1 and false as 0; the reader maps any nonzero int to true.
        parcel.writeInt(if (previewEnable) 1 else 0)
        AppMethodBeat.o(50622)
    }
}
