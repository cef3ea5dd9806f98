/*
 * Carries a smile reward prompt: a title, an image, a close-button count, a timestamp and an
 * optional gift. parseData reads these from the payload and decodes the nested giftInfo string
 * into GiftInfo, and smileContent supplies the prompt text with a default. GiftInfo can be passed
 * as a Parcelable, writing and reading its fields in one fixed order.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.net.util.JsonUtil

/**
 * 微笑话术消息
 */
class CRoomSmileRewardMessage : AbsCRoomMessage(11504) {
    var title: String? = ""
    var imgUrl: String? = ""
    var closeButtonCount: Int? = 0
    var ts: Long? = 0
    var giftInfo: GiftInfo? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19223)
        super.parseData(data)
        title = data.getString("title")
        imgUrl = data.getString("imgUrl")
        // A missing closeButtonCount becomes 0 through getIntValue, while a missing ts becomes
        // null through getLong.
        closeButtonCount = data.getIntValue("closeButtonCount")
        ts = data.getLong("ts")
        val giftInfoStr = data.getString("giftInfo")
        // Without a giftInfo string the field keeps its previous value, which is null on a new
        // message.
        if (null != giftInfoStr) {
            giftInfo = JsonUtil.fromJson(giftInfoStr, GiftInfo::class.java)
        }
        AppMethodBeat.o(19223)
    }

    fun smileContent(): String{
        // The default text is used only for a null title; an empty title is returned as is.
        return title?: "听说：打赏我的人，每天都会快乐"
    }

    override fun needFilter(): Boolean {
        return true
    }

    data class GiftInfo(
            val giftId: Int? = 0,
            val giftType: Int? = 0,
            val giftName: String? = "",
            val giftPrice: String? = "",
            val giftIcon: String? = "",
            val giftImg: String? = "",
            val isFree: Boolean? = false
    ) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            AppMethodBeat.i(19218)
            // Each nullable number is written as a presence flag, 1 or 0, followed by the value
            // only when present. For example, giftId null and giftType 3 write 0, 1, 3.
            if (giftId != null) {
                parcel.writeInt(1)
                parcel.writeInt(giftId)
            } else
                parcel.writeInt(0)
            if (giftType != null) {
                parcel.writeInt(1)
                parcel.writeInt(giftType)
            } else
                parcel.writeInt(0)
            parcel.writeString(giftName)
            parcel.writeString(giftPrice)
            parcel.writeString(giftIcon)
            parcel.writeString(giftImg)
            // isFree uses the same flag and then stores true as 1 and false as 0.
            if(null != isFree) {
                parcel.writeInt(1)
                parcel.writeInt(if(isFree) 1 else 0)
            }else parcel.writeInt(0)
            AppMethodBeat.o(19218)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<GiftInfo> {
            override fun createFromParcel(parcel: Parcel): GiftInfo {
                AppMethodBeat.i(19211)
                val giftInfo = GiftInfo(
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0
                )
                AppMethodBeat.o(19211)
                return giftInfo
            }

            override fun newArray(size: Int): Array<GiftInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
