/*
 * Holds one media album so it can be sent as a Parcelable: id, cover path, display name, item
 * count and media type. The no-arg constructor sets id to "-1", and isAll() treats that id as the
 * album that stands for all media.
 */
package com.ixrovio.album.loader.entity

import android.os.Parcel
import android.os.Parcelable

class Album : Parcelable {

    var id: String = ""
        set(value) {
            field = value
        }
    var coverPath: String = ""
        set(value) {
            field = value
        }
    var mDisplayName: String = ""
    var count: Long = 0
    var mediaType: Int = 0

    /**
     * An instance property rather than a constant; it always holds "-1".
     */
    val ALBUM_ID_ALL = (-1).toString()

    constructor() {
        id = "-1"
        coverPath = ""
        mDisplayName = ""
    }

    /**
     * Reads the fields in the order writeToParcel writes them. If the two orders differ, every
     * later field is misread. A null string comes back as "".
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        coverPath = parcel.readString() ?: ""
        mDisplayName = parcel.readString() ?: ""
        count = parcel.readLong()
        mediaType = parcel.readInt()
    }


    fun isAll(): Boolean {
        return id == ALBUM_ID_ALL
    }

    /**
     * The write order id, coverPath, mDisplayName, count, mediaType must match the parcel
     * constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(coverPath)
        parcel.writeString(mDisplayName)
        parcel.writeLong(count)
        parcel.writeInt(mediaType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Album> {
        override fun createFromParcel(parcel: Parcel): Album {
            return Album(parcel)
        }

        override fun newArray(size: Int): Array<Album?> {
            return arrayOfNulls(size)
        }
    }

}
