/*
 * Holds a ranking list made of an onList flag, an optional viewVO entry, a rank visibility setting
 * and an optional list of user entries. Each nested TopListUserEntity is written inline through
 * its own writeToParcel and read back by calling TopListUserEntity.createFromParcel directly. No
 * class name goes into the parcel, so both sides must agree on the layout.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * <p>贡献榜
 */
class ToplistEntity(
    var onList: Boolean,
    var viewVO: TopListUserEntity?,
    var enableRankInvisible: Int,
    var list: ArrayList<TopListUserEntity>?,
) : Parcelable {

    /**
     * True only when enableRankInvisible equals 1. Both 0 and 2 give false.
     */
    fun rankEnable() = enableRankInvisible == 1

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39920)
        parcel.run {
            writeInt(if (onList) 1 else 0)
            // A 1 or 0 presence marker comes before viewVO so the reader knows whether to decode
            // an entry.
            viewVO?.let { item ->
                writeInt(1)
                item.writeToParcel(parcel, 0)
            } ?: writeInt(0)
            writeInt(enableRankInvisible)
            // An empty list writes 1 then 0 and reads back as an empty list. A null list writes
            // only 0 and reads back as null.
            list?.let { list ->
                writeInt(1)
                writeInt(list.size)
                list.forEach {
                    it.writeToParcel(this, 0)
                }
            } ?: writeInt(0)
        }
        AppMethodBeat.o(39920)
    }

    companion object CREATOR : Parcelable.Creator<ToplistEntity> {
        override fun createFromParcel(parcel: Parcel): ToplistEntity {
            AppMethodBeat.i(39912)
            val entity = parcel.run {
                ToplistEntity(onList = readInt() != 0,
                    viewVO = if (readInt() != 0) TopListUserEntity.createFromParcel(
                        parcel
                    ) else null,
                    enableRankInvisible = readInt(),
                    list = if (readInt() == 0) null else ArrayList<TopListUserEntity>().apply {
                        val size = readInt()
                        for (index in 0 until size) {
                            add(
                                TopListUserEntity.createFromParcel(
                                    parcel
                                )
                            )
                        }
                    })
            }
            AppMethodBeat.o(39912)
            return entity
        }

        override fun newArray(size: Int): Array<ToplistEntity?> {
            return arrayOfNulls(size)
        }
    }
}
