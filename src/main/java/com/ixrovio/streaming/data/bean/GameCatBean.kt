/*
 * Groups a category name with a list of GameBean entries for an Android Parcel. The list is stored
 * as an int count followed by each GameBean written inline. The Parcel constructor reads the count
 * and then that many beans in the same order.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class GameCatBean(var catName: String?, var gameList: MutableList<GameBean>) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        mutableListOf<GameBean>().apply {
            // A count of 0 gives an empty list, while a count of 2 reads two GameBeans back to
            // back.
            val size = parcel.readInt()
            for (i in 0 until size) {
                add(GameBean.CREATOR.createFromParcel(parcel))
            }
        }
    ) {
        AppMethodBeat.i(33282)
        AppMethodBeat.o(33282)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(33302)
        parcel.writeString(catName)
        parcel.writeInt(gameList.size)
        gameList.forEach { it.writeToParcel(parcel, 0) }
        AppMethodBeat.o(33302)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GameCatBean> {
        override fun createFromParcel(parcel: Parcel): GameCatBean {
            AppMethodBeat.i(33270)
            val gameCatBean = GameCatBean(parcel)
            AppMethodBeat.o(33270)
            return gameCatBean
        }

        override fun newArray(size: Int): Array<GameCatBean?> {
            return arrayOfNulls(size)
        }
    }

}
