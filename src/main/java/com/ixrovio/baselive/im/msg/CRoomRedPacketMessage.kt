/*
 * Carries a red-packet announcement. parseData hands the whole JSON payload to Gson, which maps it
 * onto RedPacketInfo. RedPacketInfo can also travel through a Parcel. writeToParcel and
 * createFromParcel must stay in step field by field. needFilter always answers true for this
 * message.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class CRoomRedPacketMessage : AbsCRoomMessage(11413) {

    /**
     * Null until parseData runs.
     */
    var redPacketInfo: RedPacketInfo? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19187)
        super.parseData(data)

        // The fastjson object is passed to Gson as JSON text. Keys match field names, except that
        // redPacketId is read from redpacketNum through @SerializedName.
        redPacketInfo = Gson().fromJson<RedPacketInfo>(data.toString(), RedPacketInfo::class.java)
        AppMethodBeat.o(19187)
    }

    override fun needFilter(): Boolean {
        return true
    }

    data class RedPacketInfo(
        //红包期号
        @SerializedName("redpacketNum") var redPacketId: String?,
        //发送人头像
        var senderAvatar: String,
        //发送人昵称
        var senderName: String,
        //开始的倒计时
        var startCountDown: Long = 0,
        //截止赠送的时间
        var endTime: Long = 0,
        //单个的金币
        var amount: Long = 0,
        //全部红包个数
        var count: Int = 0,
        //排队的个数
        var queueSize: Int = 0,
        //礼物头像地址
        var pendantGif: String? = null,
        //背景图
        var dialogBackground: String? = null,
        //上空图标
        var dialogUpCover: String? = null,
        //上空图标错误图标
        var dialogUpCoverError: String? = null,
        //下空图标
        var dialogUnderCover: String? = null,
        //弹框button图标
        var dialogButton: String? = null,
        //弹框button-gif地址
        var dialogButtonGif: String? = null,
        //礼物button颜色
        var buttonColor: String? = null
    ) : Parcelable {
        init {
            AppMethodBeat.i(19178)
            AppMethodBeat.o(19178)
        }

        /**
         * Writes every field in declaration order. A Parcel stores no names, so createFromParcel
         * must read the same types in the same order. Adding, removing or reordering a field on
         * one side only shifts every later value.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            AppMethodBeat.i(19185)
            parcel.writeString(redPacketId)
            parcel.writeString(senderAvatar)
            parcel.writeString(senderName)
            parcel.writeLong(startCountDown)
            parcel.writeLong(endTime)
            parcel.writeLong(amount)
            parcel.writeInt(count)
            parcel.writeInt(queueSize)
            parcel.writeString(pendantGif)
            parcel.writeString(dialogBackground)
            parcel.writeString(dialogUpCover)
            parcel.writeString(dialogUpCoverError)
            parcel.writeString(dialogUnderCover)
            parcel.writeString(dialogButton)
            parcel.writeString(dialogButtonGif)
            parcel.writeString(buttonColor)
            AppMethodBeat.o(19185)
        }
        /**
         * 0 because no special objects such as file descriptors are written.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so it compiles to the static CREATOR field that Android looks up to
         * rebuild instances.
         */
        companion object CREATOR : Parcelable.Creator<RedPacketInfo> {
            init {
                AppMethodBeat.i(19186)
                AppMethodBeat.o(19186)
            }

            override fun createFromParcel(parcel: Parcel): RedPacketInfo {
                AppMethodBeat.i(19171)
                // Reads values by position to mirror writeToParcel. The two !! reads assume
                // senderAvatar and senderName were written non-null; a null there throws
                // NullPointerException.
                val result = RedPacketInfo(
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
                AppMethodBeat.o(19171)
                return result
            }

            override fun newArray(size: Int): Array<RedPacketInfo?> {
                // Slots start null and are filled by Parcel as it reads each item.
                return arrayOfNulls(size)
            }
        }
    }
}
