/*
 * Wraps a single RedPacketInfoBean so it can travel as a Parcelable. Both directions delegate
 * entirely to that bean: its fields are written inline, not as a nested parcelable. The reader
 * therefore calls RedPacketInfoBean.CREATOR directly at the same position.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class ReceiveRedpacketBean(
    val roomRedpacketInfo: RedPacketInfoBean
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReceiveRedpacketBean> {
            override fun createFromParcel(parcel: Parcel): ReceiveRedpacketBean {
                AppMethodBeat.i(39317)
                val result = ReceiveRedpacketBean(RedPacketInfoBean.CREATOR.createFromParcel(parcel))
                AppMethodBeat.o(39317)
                return result
            }

            override fun newArray(size: Int): Array<ReceiveRedpacketBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39324)
        // Passing 0 here means any flags the caller supplied are not forwarded to the inner bean.
        roomRedpacketInfo.writeToParcel(parcel, 0)
        AppMethodBeat.o(39324)
    }
}
