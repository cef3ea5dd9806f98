/*
 * Groups a list of EmoticonsInfo under a parent name and icon. It flattens them into a Parcel as
 * two strings, then an item count, then each item in order. The Creator rebuilds the list by
 * reading that count and calling EmoticonsInfo.CREATOR once per item.
 */
package com.ixrovio.im.data.bean

import android.os.Parcel
import android.os.Parcelable

data class SimpleEmoticonsInfo(val parentName: String?, val parentIcon: String?, val emoticonList: ArrayList<EmoticonsInfo>) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(parentName)
            writeString(parentIcon)
            // The count comes before the items so the reader knows how many records follow; for
            // example, 3 is followed by three EmoticonsInfo records.
            writeInt(emoticonList.size)
            emoticonList.forEach {
                it.writeToParcel(this,0)
            }
        }
    }

    class Creator : Parcelable.Creator<SimpleEmoticonsInfo> {
        override fun createFromParcel(parcel: Parcel): SimpleEmoticonsInfo {
            val parentName = parcel.readString()
            val parentIcon = parcel.readString()
            var size = parcel.readInt()
            // Creating the list with the count as its capacity avoids regrowth. A count of 0 gives
            // an empty list, and the loop below never runs.
            val emoticonList = ArrayList<EmoticonsInfo>(size)
            while (size != 0) {
                emoticonList.add(EmoticonsInfo.CREATOR.createFromParcel(parcel))
                size--
            }
            return SimpleEmoticonsInfo(parentName, parentIcon, emoticonList)
        }

        override fun newArray(size: Int): Array<SimpleEmoticonsInfo?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SimpleEmoticonsInfo> = Creator()
    }
}
