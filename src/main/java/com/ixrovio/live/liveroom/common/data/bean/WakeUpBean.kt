/*
 * Packs a wake-up payload into an Android Parcel and rebuilds it through the CREATOR: an optional
 * live room bean, an optional button bean, an optional seat flag and two optional strings. Each
 * nullable object field is preceded by an int flag, 0 for null and 1 for present, and the reader
 * must consume flags and values in exactly the write order.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class WakeUpBean (
    val liveRoomVO: WakeUpLiveBean?,
    val button: WakeUpBtnBean?,
    val accompanySeatUp: Boolean?,
    val scene: String?,
    val popupTip: String?
        ) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(40147)
        parcel.apply {
            liveRoomVO?.run {
                writeInt(1)
                // this@apply names the parcel, since inside run the receiver is the room bean.
                writeToParcel(this@apply,0)
            } ?: writeInt(0)

            button?.run {
                writeInt(1)
                writeToParcel(this@apply, 0)
            } ?: writeInt(0)

            // The nullable Boolean takes two ints: null writes 0, true writes 1 then 1, and false
            // writes 1 then 0.
            accompanySeatUp?.run {
                writeInt(1)
                writeInt(if(this) 1 else 0)
            } ?: writeInt(0)


            writeString(scene)

            writeString(popupTip)

        }
        AppMethodBeat.o(40147)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WakeUpBean> {
            override fun createFromParcel(parcel: Parcel): WakeUpBean {
                AppMethodBeat.i(40141)
                val wakeUpBean = WakeUpBean(
                    if(parcel.readInt() == 0) null else WakeUpLiveBean.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else WakeUpBtnBean.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString()
                )
                AppMethodBeat.o(40141)
                return wakeUpBean
            }

            override fun newArray(size: Int): Array<WakeUpBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
