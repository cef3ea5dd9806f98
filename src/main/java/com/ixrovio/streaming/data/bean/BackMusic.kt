/*
 * Describes one background music track and flattens it into an Android Parcel field by field,
 * while the nested Creator rebuilds it by reading the same fields in the same order. Nullable
 * numbers go out as a presence flag and then the value, so writer and reader must stay in step.
 * The static CREATOR is what Parcelable consumers look up to decode it.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

data class BackMusic(
    var musicId: String? = null,
    var musicName: String? = null,
    var artistName: String? = null,
    var albumName: String? = null,
    var img: String? = null,
    var musicUrl: String? = null,
    var favorite: Int? = null,//是否收藏
    var duration: Int? = null,//时长
    var backColor: String? = null,//背景颜色
    var isSelected: Boolean = false,//是否选中
    var timestamp: Long? = null//时间戳
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(musicId)
        parcel.writeString(musicName)
        parcel.writeString(artistName)
        parcel.writeString(albumName)
        parcel.writeString(img)
        parcel.writeString(musicUrl)
        // A nullable Int costs a flag int: favorite = 3 writes 1 then 3, while null writes only 0,
        // so the reader skips the value read.
        favorite?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        duration?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        parcel.writeString(backColor)
        parcel.writeInt(if (isSelected) 1 else 0)
        timestamp?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<BackMusic> {
        override fun createFromParcel(parcel: Parcel): BackMusic {
            // Arguments are evaluated left to right, so their order must mirror writeToParcel
            // exactly; moving one field shifts every later read.
            val data = BackMusic(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) parcel.readLong() else null
            )
            return data
        }

        override fun newArray(size: Int): Array<BackMusic?> {
            val data = arrayOfNulls<BackMusic>(size)
            return data
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }


}
