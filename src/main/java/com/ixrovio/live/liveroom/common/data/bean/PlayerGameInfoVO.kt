/*
 * Describes a player's game record as five nullable strings and a nullable status, parcelled field
 * by field; the nullable Int needs a presence flag because writeInt accepts only a non-null Int.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class PlayerGameInfoVO(
    var gameApplyId:String? = "",
    var sonaGameId:String? = "",
    var gameRecordId:String? = "",
    var scene:String? = "",
    var createTime:String? = "0",
    var status:Int? = null
):Parcelable{
    /**
     * Defaults such as createTime "0" apply only to callers of the primary constructor; here every
     * value comes from the parcel, so a null that was written stays null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it!=0 }?.let {
            parcel.readInt()
        }
    ) {
        AppMethodBeat.i(39247)
        AppMethodBeat.o(39247)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39268)
        parcel.writeString(gameApplyId)
        parcel.writeString(sonaGameId)
        parcel.writeString(gameRecordId)
        parcel.writeString(scene)
        parcel.writeString(createTime)
        // A status of 3 writes 1 then 3; a null status writes 0 alone, which the reader turns back
        // into null.
        parcel.writeInt(status?.let {
            1
        }?:0)
        status?.let {
            parcel.writeInt(it)
        }
        AppMethodBeat.o(39268)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlayerGameInfoVO> {
        override fun createFromParcel(parcel: Parcel): PlayerGameInfoVO {
            return PlayerGameInfoVO(parcel)
        }

        override fun newArray(size: Int): Array<PlayerGameInfoVO?> {
            return arrayOfNulls(size)
        }
    }
}
