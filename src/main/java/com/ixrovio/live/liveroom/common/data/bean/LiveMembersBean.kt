/*
 * Moves a room membership snapshot (counts, audience list, current user, sync flag, version)
 * across Android Parcels. writeToParcel and createFromParcel must mirror each other field for
 * field. Every nullable field but version gets an int marker, 1 when present and 0 when null, and
 * the reader consumes those markers in the same order. Nested LiveMember and CurrentUserInfo
 * values are handled by their own writeToParcel and CREATOR.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

import java.util.ArrayList

/**
 * 进出房广播消息嘉宾坐席席位
 */
data class LiveMembersBean(
    var count: Int?,//总人数
    var audiences: List<LiveMember>?,// 观众列表
    var nobleCount: Int?,//贵族人数
    var currentUser: CurrentUserInfo?,//当前用户(我)
    var isDirty: Boolean? = true,//是否进出房成员共全量同步
    var version: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveMembersBean>

        init {
            AppMethodBeat.i(38857)
            CREATOR = object : Parcelable.Creator<LiveMembersBean> {
                override fun createFromParcel(parcel: Parcel): LiveMembersBean {
                    AppMethodBeat.i(38849)
                    // Example: a count of 5 was written as 1 then 5 and reads back as 5; a null
                    // count was written as a single 0, so only the marker is consumed.
                    val count = if (parcel.readInt() != 0) parcel.readInt() else null
                    val audiences = if (parcel.readInt() != 0) {
                        // The length is the size written by writeToParcel, so an empty audience
                        // list comes back as an empty list, not null.
                        val length = parcel.readInt()
                        val result = ArrayList<LiveMember>(length)
                        for (i in 0 until length) {
                            result.add(LiveMember.CREATOR.createFromParcel(parcel))
                        }
                        result
                    } else null
                    val nobleCount = if (parcel.readInt() != 0) parcel.readInt() else null
                    val currentUser = if (parcel.readInt() != 0) CurrentUserInfo.CREATOR.createFromParcel(parcel) else null
                    // A Boolean is stored as two ints: the marker, then 1 or 0. A null isDirty
                    // reads back as null, not the constructor default true, because the value is
                    // passed explicitly.
                    val isDirty = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
                    val version = parcel.readString()
                    val liveMembersBean = LiveMembersBean(count, audiences, nobleCount, currentUser, isDirty, version)
                    AppMethodBeat.o(38849)
                    return liveMembersBean
                }

                override fun newArray(size: Int): Array<LiveMembersBean?> {
                    return arrayOfNulls(size)
                }
            }
            AppMethodBeat.o(38857)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Adding or reordering a field here needs the same change in createFromParcel, or every later
     * read is misaligned.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(38856)
        if (count != null) {
            parcel.writeInt(1)
            parcel.writeInt(count!!)
        } else {
            parcel.writeInt(0)
        }
        if (audiences != null) {
            parcel.writeInt(1)
            parcel.writeInt(audiences!!.size)
            for (item in audiences!!) {
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (nobleCount != null) {
            parcel.writeInt(1)
            parcel.writeInt(nobleCount!!)
        } else {
            parcel.writeInt(0)
        }
        if (currentUser != null) {
            parcel.writeInt(1)
            currentUser!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (isDirty != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isDirty!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        // version has no marker, because writeString and readString carry null themselves.
        parcel.writeString(version)
        AppMethodBeat.o(38856)
    }
}
