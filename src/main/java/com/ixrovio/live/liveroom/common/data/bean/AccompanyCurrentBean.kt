/*
 * Holds a uid and avatar string and exposes them through the DoingGameData getters. The same two
 * values travel through a Parcel as two strings, uid first and avatar second. The companion
 * CREATOR rebuilds a bean by reading them back in that order. Paired AppMethodBeat.i/o calls with
 * the same number bracket each parcel method.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.DoingGameData

data class AccompanyCurrentBean(var uid: String = "", var avatar:String = "") :
    Parcelable, DoingGameData {
    /**
     * Returns the mutable uid property directly, so a later change to uid shows in later calls.
     */
    override fun getUidStr(): String {
        return uid
    }

    override fun getUserAvatar(): String {
        return avatar
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel, or uid and avatar come back
     * swapped.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(23681)
        parcel.writeString(uid)
        parcel.writeString(avatar)
        AppMethodBeat.o(23681)
    }

    companion object CREATOR : Parcelable.Creator<AccompanyCurrentBean> {
        override fun createFromParcel(parcel: Parcel): AccompanyCurrentBean {
            AppMethodBeat.i(23654)
            // Both fields are non-null Strings, so a parcel written by writeToParcel never holds
            // null here; a parcel holding a null string would make the !! throw
            // NullPointerException.
            val bean = AccompanyCurrentBean(
                parcel.readString()!!,
                parcel.readString()!!
            )
            AppMethodBeat.o(23654)
            return bean
        }

        override fun newArray(size: Int): Array<AccompanyCurrentBean?> {
            return arrayOfNulls(size)
        }
    }
}
