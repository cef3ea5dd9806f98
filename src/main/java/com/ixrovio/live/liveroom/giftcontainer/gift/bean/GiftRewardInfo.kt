/*
 * Bundles a gift's id, name, image, price and trick type, nested trick, message-type, receiver and
 * contribution objects, and a room id, and flattens them into a Parcel. Nullable numbers and
 * nested objects each get a presence int before their data. Strings go straight through
 * writeString and readString. Nested objects write themselves inline and are rebuilt by their own
 * CREATOR. The parcel constructor must read exactly the sequence that writeToParcel emits.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class GiftRewardInfo(
        val giftId: Long? = 0,
        val giftName: String? = null,
        val giftImg: String? = null,
        val giftPrice: Int? = 0,
        val trickType: Int? = 0,
        val giftTrick: GiftTrickInfo? = null,
        val msgType: GiftMsgTypeInfo? = null,
        val liveRoomId: String? = null,
        val receiveUser: ReceiveUserInfo? = null,
        val contribution: GiftRewardContribution? = null
) : Parcelable {

    /**
     * Arguments follow the write order field by field; no lengths are stored, so if a nested class
     * changes its own layout, every later field here is read from the wrong position.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt().let { if (it != 0) parcel.readLong() else null },
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().let { if (it != 0) parcel.readInt() else null },
            parcel.readInt().let { if (it != 0) parcel.readInt() else null },
            parcel.readInt().let { if (it != 0) GiftTrickInfo.CREATOR.createFromParcel(parcel) else null },
            parcel.readInt().let { if (it != 0) GiftMsgTypeInfo.CREATOR.createFromParcel(parcel) else null },
            parcel.readString(),
            parcel.readInt().let { if (it != 0) ReceiveUserInfo.CREATOR.createFromParcel(parcel) else null },
            parcel.readInt().let { if (it != 0) GiftRewardContribution.CREATOR.createFromParcel(parcel) else null }
    )



    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47708)
        giftId?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(giftName)
        parcel.writeString(giftImg)
        giftPrice?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        trickType?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        // The nested object's bytes follow its flag directly, written with flags 0, so the
        // constructor must hand that same parcel position to the class's CREATOR.
        giftTrick?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        msgType?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        // liveRoomId sits between msgType and receiveUser in the stream; moving this write without
        // moving its matching readString breaks every field after it.
        parcel.writeString(liveRoomId)
        receiveUser?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        contribution?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        AppMethodBeat.o(47708)
    }



    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GiftRewardInfo> {
        init {
            AppMethodBeat.i(47709)
            AppMethodBeat.o(47709)
        }

        override fun createFromParcel(parcel: Parcel): GiftRewardInfo {
            AppMethodBeat.i(47701)
            val giftRewardInfo = GiftRewardInfo(parcel)
            AppMethodBeat.o(47701)
            return giftRewardInfo
        }

        override fun newArray(size: Int): Array<GiftRewardInfo?> {
            return arrayOfNulls(size)
        }
    }
}
