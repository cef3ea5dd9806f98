/*
 * Parses a type 10291 message describing a change to one seat: its id, the seated user, seat and
 * mic states, a timestamp and sit-down details. The seated user is decoded from a nested JSON
 * string into SeatUser, which can be written to and restored from a Parcel.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.parse

/**
 *   desc   :非合约公会-麦位信息变化
 */

class UnContractMicSeatChangeMessage :
    AbsCRoomMessage(10291) {

    var seatId: Int? = 0
    var user: SeatUser? = null
    var seatState: Int? = 0
    var micState: Int? = 0
    var timestamp: Long? = 0
    var seatDownType: String? = ""
    var seatDownGameState: Int? = 0


    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(26879)
        super.parseData(data)
        seatId = data.getIntValue("seatId")
        val userStr = data.getString("user")
        // user is replaced only when the payload has a user entry, and otherwise stays null. The
        // numeric fields fall back to 0.
        userStr?.let {
            user = parse(userStr, SeatUser::class.java)
        }
        seatState = data.getIntValue("seatState")
        micState = data.getIntValue("micState")
        timestamp = data.getLongValue("timestamp")
        seatDownType = data.getString("seatDownType")
        seatDownGameState = data.getIntValue("seatDownGameState")

        AppMethodBeat.o(26879)
    }

    override fun needFilter() = true

    data class SeatUser(
        val uid: String? = "",
        val avatar: String? = "",
        val username: String? = "",
        val isAnchor: Boolean? = false
    ) : Parcelable {

        /**
         * Writes uid, avatar and username, then the nullable isAnchor as a presence int plus a
         * value: true writes 1,1, false writes 1,0, and null writes only 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            AppMethodBeat.i(26863)
            parcel.writeString(uid)
            parcel.writeString(avatar)
            parcel.writeString(username)
            // a leading 1 marks that isAnchor is present
            if (isAnchor != null) {
                parcel.writeInt(1)
                parcel.writeInt(if (isAnchor) 1 else 0)
            } else {
                parcel.writeInt(0)
            }
            AppMethodBeat.o(26863)
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<SeatUser> {
            override fun createFromParcel(parcel: Parcel): SeatUser {
                AppMethodBeat.i(26839)
                // Constructor arguments are evaluated left to right, so the reads follow the write
                // order. The fourth argument reads the presence int and reads the value only when
                // that int is nonzero.
                val user = SeatUser(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null
                )
                AppMethodBeat.o(26839)
                return user
            }

            override fun newArray(size: Int): Array<SeatUser?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SeatUser> = Creator()
        }
    }
}
