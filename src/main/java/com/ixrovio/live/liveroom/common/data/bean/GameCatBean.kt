package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @description 游戏分类
 */
data class GameCatBean(
        var catName: String?,               //分类名称
        var gameList: List<GameBean>     //对应分类下的游戏列表
) : Parcelable {

        /**
         * Field order must match createFromParcel: name, game count, then each game.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(catName)
                // 列表写法：先写数量，再逐个写入元素（无空值标记）
                parcel.writeInt(gameList.size)
                for (game in gameList) {
                        // Games are written inline with no null marker, so GameBean's reader must
                        // consume exactly what its writer emits.
                        game.writeToParcel(parcel, 0)
                }
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<GameCatBean> {
                        override fun createFromParcel(parcel: Parcel): GameCatBean {
                                val catName = parcel.readString()
                                // A negative count makes the ArrayList constructor throw. Zero
                                // yields an empty list.
                                var size = parcel.readInt()
                                val gameList = ArrayList<GameBean>(size)
                                while (size != 0) {
                                        gameList.add(GameBean.CREATOR.createFromParcel(parcel) as GameBean)
                                        size--
                                }
                                return GameCatBean(catName, gameList)
                        }

                        override fun newArray(size: Int): Array<GameCatBean?> {
                                return arrayOfNulls(size)
                        }
                }
        }
}
