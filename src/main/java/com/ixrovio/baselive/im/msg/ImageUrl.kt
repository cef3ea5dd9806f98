/*
 * Carries a single nullable image URL through a Parcel, writing it as one string and reading it
 * back with CREATOR.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * ⦁ class ImageUrl.kt
 * ⦁ 图片信息
 */
class ImageUrl(val url: String?) : Parcelable {
    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(22548);
        // writeString accepts null, so a missing URL is written and later read back as null.
        parcel.writeString(url)
        AppMethodBeat.o(22548);
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageUrl> = object : Parcelable.Creator<ImageUrl> {
            override fun createFromParcel(parcel: Parcel): ImageUrl {
                AppMethodBeat.i(22547);
                val imageUrl = ImageUrl(parcel.readString())
                AppMethodBeat.o(22547);
                return imageUrl;
            }

            // Returns an array of nulls of the given size for the framework to fill.
            override fun newArray(size: Int): Array<ImageUrl?> {
                return arrayOfNulls(size)
            }
        }
    }
}
