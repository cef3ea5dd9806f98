/*
 * Parcels a user's id, name, avatar, queue size and follow flag, plus an optional FansClubInfo and
 * an optional UserLabel list. createFromParcel must read fields in the same order that
 * writeToParcel writes them, because a mismatch shifts every later read. Each nullable nested
 * value is preceded by a 1/0 presence int.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.model.UserLabel

import java.util.ArrayList

data class RoundOnBean(
    var anchorUid: String? = null, //用户id
    var username: String? = null, //用户名
    var avatar: String? = null, //用户头像
    var roundQueueSize: Int = 0,
    var isFollow: Boolean = false, //是否有关注
    var fansClubInfo: FansClubInfo? = null, //粉丝团
    var labelList: List<UserLabel>? = null//标签信息
): Parcelable{
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39693)
        parcel.writeString(anchorUid)
        parcel.writeString(username)
        parcel.writeString(avatar)
        parcel.writeInt(roundQueueSize)
        parcel.writeInt(if (isFollow) 1 else 0)
        // A fan-club info that is present is written as 1 followed by its own parcel form with
        // flags 0; when it is absent, only a 0 is written.
        fansClubInfo.run {
            if (this != null) {
                parcel.writeInt(1)
                this.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }
        // The label list is written as a presence flag, then its size, then each label as a
        // Serializable. For two labels that is 1, 2, label, label, while a null list is a single
        // 0.
        labelList.run {
            if (this != null) {
                parcel.writeInt(1)
                parcel.writeInt(this.size)
                for (label in this) {
                    parcel.writeSerializable(label)
                }
            } else {
                parcel.writeInt(0)
            }
        }
        AppMethodBeat.o(39693)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RoundOnBean> {
            override fun createFromParcel(parcel: Parcel): RoundOnBean {
                AppMethodBeat.i(39634)
                // The first five arguments are positional, so their reads must follow the
                // constructor order anchorUid, username, avatar, roundQueueSize, isFollow.
                val bean = RoundOnBean(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    fansClubInfo = if (parcel.readInt() != 0) FansClubInfo.CREATOR.createFromParcel(parcel) else null,
                    labelList = if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        val list = ArrayList<UserLabel>(size)
                        for (i in 0 until size) {
                            list.add(parcel.readSerializable() as UserLabel)
                        }
                        list
                    } else null
                )
                AppMethodBeat.o(39634)
                return bean
            }


            override fun newArray(size: Int): Array<RoundOnBean?> = arrayOfNulls(size)
        }
    }
}
