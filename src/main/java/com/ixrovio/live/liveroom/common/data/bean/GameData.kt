/*
 * Carries the game entry data across Android Parcels. writeToParcel and CREATOR.createFromParcel
 * must handle the fields in the same order: the list count, then each GameCatBean, then the two
 * nullable strings, then the nullable flag. List elements are written by GameCatBean's own
 * writeToParcel and read back by its CREATOR, so that class's format must match as well.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @description 游戏入口数据
 */
data class GameData(
        var catGameList: List<GameCatBean>,
        var svgaUrl: String?,
        var gameGuideUrl: String?,
        var showVoiceLink: Boolean?
) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                // 列表写法：先写数量，再逐个写入元素（无空值标记）
                parcel.writeInt(catGameList.size)
                for (cat in catGameList) {
                        // Elements have no null marker, so every element must be non-null. The
                        // list type already guarantees this.
                        cat.writeToParcel(parcel, 0)
                }
                parcel.writeString(svgaUrl)
                parcel.writeString(gameGuideUrl)
                // The nullable Boolean takes one or two ints. Null writes only 0. False writes 1
                // then 0, and true writes 1 then 1.
                if (showVoiceLink == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        parcel.writeInt(if (showVoiceLink!!) 1 else 0)
                }
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        override fun describeContents(): Int {
                return 0
        }

        companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<GameData> {
                        override fun createFromParcel(parcel: Parcel): GameData {
                                var size = parcel.readInt()
                                val catGameList = ArrayList<GameCatBean>(size)
                                // Reads exactly as many elements as the count that was written. A
                                // count of 0 gives an empty list.
                                while (size != 0) {
                                        catGameList.add(GameCatBean.CREATOR.createFromParcel(parcel))
                                        size--
                                }
                                val svgaUrl = parcel.readString()
                                val gameGuideUrl = parcel.readString()
                                // The second readInt happens only when the presence flag is
                                // non-zero, which mirrors the writer. Otherwise the next field
                                // would be misread.
                                val showVoiceLink = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
                                return GameData(catGameList, svgaUrl, gameGuideUrl, showVoiceLink)
                        }

                        override fun newArray(size: Int): Array<GameData?> {
                                return arrayOfNulls(size)
                        }
                }
        }
}
