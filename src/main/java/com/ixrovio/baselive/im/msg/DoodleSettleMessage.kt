/*
 * Turns a JSON settlement payload into a room chat message and carries the settlement data through
 * Android parcels. Call parseData before build: build reads settleInfo and shows empty text when
 * it is unset. DoodleSettleInfo holds a list of AwardUserInfo. Each AwardUserInfo may hold one
 * RewardDetailInfo, which may hold a list of RewardInfo. Each level's writeToParcel calls the next
 * level's writeToParcel, and each CREATOR reads the same fields back in the same order, so writer
 * and reader must change together.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.google.gson.Gson
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

/**
 * 你画我猜结算消息
 */
class DoodleSettleMessage : AbsCRoomMessage(11403){

    //结算消息
    var settleInfo: DoodleSettleInfo ?= null

    /**
     * Gson maps the JSON text onto DoodleSettleInfo by field name. settleInfo is replaced as a
     * whole, not merged with an earlier value.
     */
    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(20498)
        settleInfo = Gson().fromJson(data.toString(), DoodleSettleInfo::class.java)
        AppMethodBeat.o(20498)
    }

    /**
     * The richFormat argument is ignored and the flag is forced to false. The content is only the
     * endTip text in the system message color, and it becomes an empty span when settleInfo or
     * endTip is null. The same instance is returned.
     */
    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(20499)
        this.richFormat = false
        val utils = SpanUtils()
        val endTip: String = settleInfo?.endTip ?: ""
        utils.append(endTip).setForegroundColor(LiveColorHelper.getSysMsgColor())
        content = utils.create()
        AppMethodBeat.o(20499)
        return this
    }

    /**
     * Parcel layout is rightCount, the award count n, then n AwardUserInfo records, then endTip.
     * For two awards the parcel holds rightCount, 2, award one, award two, endTip.
     */
    data class DoodleSettleInfo(
            //猜对的人数
            var rightCount: Int,
            //奖品荣誉list
            var awardList: MutableList<AwardUserInfo>,
            // 结束提示文案
            var endTip: String?
        ): Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The flags argument is not passed on, and nested records are always written with 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            AppMethodBeat.i(20164)
            parcel.writeInt(rightCount)
            // The size must come before the entries because createFromParcel reads it to know how
            // many AwardUserInfo records follow.
            parcel.writeInt(awardList.size)
            awardList.forEach {
                it.writeToParcel(parcel, 0)
            }
            parcel.writeString(endTip)
            AppMethodBeat.o(20164)
        }

        companion object CREATOR : Parcelable.Creator<DoodleSettleInfo> {
            override fun createFromParcel(parcel: Parcel): DoodleSettleInfo {
                AppMethodBeat.i(20142)
                // Kotlin evaluates constructor arguments left to right, so the reads happen in the
                // order writeToParcel wrote them. Reordering the arguments or the properties would
                // shift every later read onto the wrong value.
                return DoodleSettleInfo(
                        parcel.readInt(),
                        mutableListOf<AwardUserInfo>().also {list->
                            repeat(parcel.readInt()){
                                list.add(AwardUserInfo.createFromParcel(parcel))
                            }
                        },
                        parcel.readString()
                ).also { AppMethodBeat.o(20142) }
            }

            override fun newArray(size: Int): Array<DoodleSettleInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

   /**
    * Parcel layout is six strings, then a presence int for rewardDetail. The int is 1 followed by
    * the detail's fields, or 0 with nothing after it.
    */
   data class AwardUserInfo(
            var uid: String,
            var userId: String,
            var username: String,
            var avatar: String,
            var rewardIcon: String,
            var rewardTip: String,
            //拓展信息
            val rewardDetail: RewardDetailInfo? = null
        ):Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            AppMethodBeat.i(20139)
            parcel.writeString(uid)
            parcel.writeString(userId)
            parcel.writeString(username)
            parcel.writeString(avatar)
            parcel.writeString(rewardIcon)
            parcel.writeString(rewardTip)
            // The marker tells the reader whether detail fields follow. Without it, a missing
            // detail would make the reader parse the next record as detail fields.
            if (rewardDetail != null) {
                parcel.writeInt(1)
                rewardDetail.writeToParcel(parcel, 0)
            }else{
                parcel.writeInt(0)
            }

            AppMethodBeat.o(20139)
        }

        companion object CREATOR: Parcelable.Creator<AwardUserInfo> {
            override fun createFromParcel(parcel: Parcel): AwardUserInfo {
                AppMethodBeat.i(20125)
                // The last argument reads the 1/0 marker first and reads the detail only when it
                // is non-zero, matching writeToParcel.
                return AwardUserInfo(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) RewardDetailInfo.createFromParcel(parcel) else null
                ).also { AppMethodBeat.o(20125) }
            }

            override fun newArray(size: Int): Array<AwardUserInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class RewardDetailInfo(
            val uid: String? = null,
            val title: String? = null,
            val content: String? = null,
            val desc: String? = null,
            val jumpDesc: String? = null,
            val shopUrl: String? = null,
            val rewards: MutableList<RewardInfo>? = null,
            val btnDesc: String? = null,
            val bottomContent: String? = null,
            val received: Boolean? = null,
            val jumpEdenUrl: String? = null,
            val jumpTaskString: String? = null,
            val jumpTaskUrl: String? = null,
            val bubbleString: String? = null,
            val gamePlay: Int? = null
    ): Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Strings go through writeString, which accepts null. Nullable non-string fields get a
         * presence int instead. rewards writes 1, the size, then each RewardInfo. received writes
         * 1 then 1 or 0. gamePlay writes 1 then its value. Any of these that is null writes only
         * 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            AppMethodBeat.i(20207)
            parcel.writeString(uid)
            parcel.writeString(title)
            parcel.writeString(content)
            parcel.writeString(desc)
            parcel.writeString(jumpDesc)
            parcel.writeString(shopUrl)
            // An empty list writes 1 then 0 and reads back as an empty list, not null.
            if (rewards != null) {
                parcel.writeInt(1)
                parcel.writeInt(rewards.size)
                rewards.forEach {
                    it.writeToParcel(parcel, 0)
                }
            } else {
                parcel.writeInt(0)
            }
            parcel.writeString(btnDesc)
            parcel.writeString(bottomContent)
            // For example, received = false writes 1 then 0 and reads back as false, while
            // received = null writes a single 0 and reads back as null.
            if (received != null) {
                parcel.writeInt(1)
                parcel.writeInt(if (received) 1 else 0)
            } else {
                parcel.writeInt(0)
            }
            parcel.writeString(jumpEdenUrl)
            parcel.writeString(jumpTaskString)
            parcel.writeString(jumpTaskUrl)
            parcel.writeString(bubbleString)
            if (gamePlay != null) {
                parcel.writeInt(1)
                parcel.writeInt(gamePlay ?: 0)
            }else{
                parcel.writeInt(0)
            }

            AppMethodBeat.o(20207)
        }

        companion object CREATOR: Parcelable.Creator<RewardDetailInfo> {
            override fun createFromParcel(parcel: Parcel): RewardDetailInfo {
                AppMethodBeat.i(20169)
                // Each marker read decides whether the value after it is read at all. A marker and
                // its value must therefore stay in the same positions as in writeToParcel, or
                // every later string is read from the wrong place.
                return RewardDetailInfo(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) {
                            // Reached only when the rewards marker is non-zero. The next int is
                            // the count, then that many RewardInfo records follow.
                            mutableListOf<RewardInfo>().also {list->
                                repeat(parcel.readInt()){
                                    list.add(RewardInfo.createFromParcel(parcel))
                                }
                            }
                        } else null,
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) parcel.readInt() else null
                ).also { AppMethodBeat.o(20169) }
            }

            override fun newArray(size: Int): Array<RewardDetailInfo?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Parcel layout is two strings, icon then name, with no marker or count. Callers write the
     * count before a list of these.
     */
    data class RewardInfo(
        val icon: String,
        val name: String
    ): Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            AppMethodBeat.i(20496)
            parcel.writeString(icon)
            parcel.writeString(name)
            AppMethodBeat.o(20496)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<RewardInfo> {
            override fun createFromParcel(parcel: Parcel): RewardInfo {
                AppMethodBeat.i(20489)
                return RewardInfo(parcel.readString(), parcel.readString())
                        .also { AppMethodBeat.o(20489) }
            }

            override fun newArray(size: Int): Array<RewardInfo?> {
                return arrayOfNulls(size)
            }
        }
    }


}
