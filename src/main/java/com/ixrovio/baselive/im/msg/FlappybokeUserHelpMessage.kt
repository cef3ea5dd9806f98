/*
 * Parses a room message about user help and keeps the raw help data. parseData runs the base parse
 * first, then reads scene, gameId, supportCount and the supportList string from the JSON.
 * SupportInfo is a Parcelable uid and avatar pair with hand-written equals, hashCode and toString.
 * Most of its methods are bracketed by AppMethodBeat.i and AppMethodBeat.o calls that share one
 * id. needFilter always returns true.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 助力消息
 */
class FlappybokeUserHelpMessage : AbsCRoomMessage(11464) {
    data class SupportInfo(var uid: String, var avatar: String?) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes uid and then avatar, so createFromParcel must read the two strings back in this
         * same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            AppMethodBeat.i(20520)
            parcel.writeString(uid)
            parcel.writeString(avatar)
            AppMethodBeat.o(20520)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SupportInfo> =
                    object : Parcelable.Creator<SupportInfo> {
                        override fun createFromParcel(parcel: Parcel): SupportInfo {
                            AppMethodBeat.i(20512)
                            // uid is non-null, so the !! holds for parcels written by
                            // writeToParcel; avatar may come back null.
                            val info = SupportInfo(parcel.readString()!!, parcel.readString())
                            AppMethodBeat.o(20512)
                            return info
                        }

                        override fun newArray(size: Int): Array<SupportInfo?> {
                            val arrays = arrayOfNulls<SupportInfo>(size)
                            return arrays
                        }
                    }
        }

        override fun equals(other: Any?): Boolean {
            AppMethodBeat.i(20519)
            val result =
                    if (this === other) true
                    else other is SupportInfo && this.uid == other.uid && this.avatar == other.avatar
            AppMethodBeat.o(20519)
            return result
        }

        override fun hashCode(): Int {
            AppMethodBeat.i(20518)
            // For example, a uid "a" (hash 97) with a null avatar gives 31 * 97 + 0 = 3007.
            val h = 31 * uid.hashCode() + (avatar?.hashCode() ?: 0)
            AppMethodBeat.o(20518)
            return h
        }

        override fun toString(): String {
            AppMethodBeat.i(20517)
            val s = "SupportInfo(uid=$uid, avatar=$avatar)"
            AppMethodBeat.o(20517)
            return s
        }
    }

    var scene: String? = ""
    var gameId: Int = 0
    var supportCount: Int = 0
    var supportList: String? = null
    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(20522)
        super.parseData(data)
        // fastjson getString gives null for a missing key, which replaces the "" default;
        // getIntValue gives 0 for a missing key.
        scene = data.getString("scene")
        gameId = data.getIntValue("gameId")
        supportCount = data.getIntValue("supportCount")
        // The list stays a raw JSON string; nothing here turns it into SupportInfo objects.
        supportList = data.getString("supportList")
        AppMethodBeat.o(20522)
    }

    override fun needFilter(): Boolean = true
}
