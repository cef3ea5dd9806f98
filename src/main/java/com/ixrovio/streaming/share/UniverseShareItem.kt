/*
 * Parcelable share entry that holds an icon resource id, a name and an optional click listener.
 * writeToParcel and the Creator must handle the fields in the same order: int, then string, then
 * parcelable.
 */
package com.ixrovio.streaming.share

import android.os.Parcel
import android.os.Parcelable

class UniverseShareItem(
    var resId: Int = 0,
    var itemName: String? = null,
    var shareItemClickListener: ShareItemClickListener? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resId)
        dest.writeString(itemName)
        dest.writeParcelable(shareItemClickListener, flags)
    }

    class Creator : Parcelable.Creator<UniverseShareItem> {
        override fun createFromParcel(parcel: Parcel): UniverseShareItem {
            return UniverseShareItem(
                parcel.readInt(),
                parcel.readString(),
                parcel.readParcelable(UniverseShareItem::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<UniverseShareItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UniverseShareItem> = Creator()
    }
}
