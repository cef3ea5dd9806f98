/*
 * Wraps a nullable list of TopListUserEntity so it can be passed through a Parcel. The layout is a
 * presence flag, then a count, then each user written inline by its own writeToParcel. Creator
 * reads the same layout back by calling TopListUserEntity.CREATOR on the same parcel, so any
 * change to the user layout changes this layout too.
 */
package com.ixrovio.streaming.room.container.headercontainer.toppanel.dialog

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

class ToplistEntity(var list: ArrayList<TopListUserEntity>?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(24635)
        with(parcel) {
            // A null list writes only 0. An empty list writes 1 and then 0, and reads back as an
            // empty ArrayList rather than null.
            if (list != null) {
                writeInt(1)
                writeInt(list?.size ?: 0)
                list?.forEach {
                    // Users are written inline with no class name recorded, so reading has to call
                    // the user creator directly.
                    it.writeToParcel(parcel, 0)
                }
            } else {
                writeInt(0)
            }
        }
        AppMethodBeat.o(24635)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ToplistEntity>

        init {
            AppMethodBeat.i(24638)
            CREATOR = Creator()
            AppMethodBeat.o(24638)
        }
    }

    class Creator : Parcelable.Creator<ToplistEntity> {
        override fun createFromParcel(parcel: Parcel): ToplistEntity {
            AppMethodBeat.i(24765)
            with(parcel) {
                val result = ToplistEntity(let {
                    if (readInt() != 0) {
                        val size = readInt()
                        val users = ArrayList<TopListUserEntity>(size)
                        for (i in 0 until size) {
                            // Each call reads exactly one user's fields and moves the parcel
                            // position forward. The loop count must therefore equal the size that
                            // was written.
                            users.add(TopListUserEntity.CREATOR.createFromParcel(parcel))
                        }
                        users
                    } else null
                })

                AppMethodBeat.o(24765)
                return result
            }
        }

        override fun newArray(i: Int): Array<ToplistEntity?> {
            return arrayOfNulls(i)
        }
    }

}
