/*
 * Holds a smile-value reward notice for the anchor, filled from JSON by parseData and then read
 * for its image, gift name, gift count and display time. The optional tipsInfo is decoded from a
 * nested JSON string and can be passed through a Parcel. getDelayedTime scales persistentTime by
 * 1000 to give the display time.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.util.base.JsonUtil

/**
 * 描述：
 * 主播接受微笑值奖励消息
 */
class AnchorReceiverSmileRewardMessage : AbsCRoomMessage(10283) {
    var imgUrl: String? = ""

    var giftCount: Int? = 0

    var giftName: String? = ""

    var persistentTime: Long? = 0L

    var ts: Long? = 0L

    var tipsInfo: TipsInfo? = null

    data class TipsInfo(
        val title: String? = "",
        val explainImgUrl: String? = "",
        val link: String? = ""
    ) : Parcelable {

        /**
         * Writes title, explainImgUrl and link in that order, and createFromParcel reads them back
         * in the same order, so both must change together.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            AppMethodBeat.i(18655)
            parcel.writeString(title)
            parcel.writeString(explainImgUrl)
            parcel.writeString(link)
            AppMethodBeat.o(18655)
        }

        override fun describeContents(): Int = 0

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<TipsInfo> = object : Parcelable.Creator<TipsInfo> {
                override fun createFromParcel(parcel: Parcel): TipsInfo {
                    AppMethodBeat.i(18639)
                    val tipsInfo =  TipsInfo(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                    )
                    AppMethodBeat.o(18639)
                    return tipsInfo
                }

                override fun newArray(size: Int): Array<TipsInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * getIntValue and getLongValue yield 0 for a missing key, so those fields are non-null after
     * parsing. tipsInfo is replaced only when its key is present and otherwise keeps its previous
     * value.
     */
    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(18669)
        super.parseData(data)
        imgUrl = data.getString("imgUrl")
        giftCount = data.getIntValue("giftCount")
        giftName = data.getString("giftName")
        ts = data.getLongValue("ts")
        persistentTime = data.getLongValue("persistentTime")
        val tipsInfoJson = data.getString("tipsInfo")
        if (tipsInfoJson != null) {
           tipsInfo = JsonUtil.fromJson(tipsInfoJson, TipsInfo::class.java)
        }
        AppMethodBeat.o(18669)
    }

    override fun needFilter(): Boolean = true

    /**
     * 获取展示多久
     * @return Long
     */
    fun getDelayedTime(): Long {
        AppMethodBeat.i(18671)
        // For example, 5 gives 5000. The 20000 fallback applies only when the field is null, so a
        // missing key, parsed as 0, gives 0.
        val showTime = persistentTime?.let {
            (it * 1000)
        } ?: 20000L
        AppMethodBeat.o(18671)
        return showTime
    }
}
