/*
 * Carries a list of GameCatBean entries plus an optional svgaUrl and moves them across a Parcel.
 * writeToParcel emits the list size, then each entry through its own writeToParcel, then svgaUrl.
 * CREATOR.createFromParcel reads these back in exactly that order, so the two must change
 * together. The hand-written equals, hashCode and toString replace the data-class versions and
 * compare, hash and print the same two fields.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * @Description 游戏相关的数据信息内容
 */
data class GameData(
    var catGameList: ArrayList<GameCatBean>,
    var svgaUrl: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GameData> {
            override fun createFromParcel(parcel: Parcel): GameData {
                AppMethodBeat.i(33309)
                // The count comes first, and a negative value makes the ArrayList constructor
                // throw before any entry is read.
                val size = parcel.readInt()
                val GameData = GameData(
                    ArrayList<GameCatBean>(size).apply {
                        repeat(size) {
                            // Each entry is read by GameCatBean's own CREATOR, which must consume
                            // exactly what GameCatBean.writeToParcel wrote, or svgaUrl is read
                            // from the wrong position.
                            add(GameCatBean.CREATOR.createFromParcel(parcel))
                        }
                    },
                    parcel.readString()
                )
                AppMethodBeat.o(33309)
                return GameData
            }

            override fun newArray(size: Int): Array<GameData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(33332)
        val result = if (this === other) true
                else if (other is GameData) this.catGameList == other.catGameList && this.svgaUrl == other.svgaUrl
                else false
        AppMethodBeat.o(33332)
        return result
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(33329)
        // A null svgaUrl contributes 0, so two objects that differ only by both having null
        // svgaUrl still hash equally.
        val hashCode = 31 * this.catGameList.hashCode() + (this.svgaUrl?.hashCode() ?: 0)
        AppMethodBeat.o(33329)
        return hashCode
    }

    override fun toString(): String {
        AppMethodBeat.i(33327)
        val string = "GameData(catGameList=" + this.catGameList + ", svgaUrl=" + this.svgaUrl + ")"
        AppMethodBeat.o(33327)
        return string
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(33337)
        dest.writeInt(this.catGameList.size)
        this.catGameList.forEach {
            // Nested entries are written with flags 0 rather than the caller's flags.
            it.writeToParcel(dest, 0)
        }
        dest.writeString(this.svgaUrl)
        AppMethodBeat.o(33337)
    }

}
