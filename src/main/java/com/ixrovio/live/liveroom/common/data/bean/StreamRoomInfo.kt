/*
 * Holds the data for one live room and lets Android pass it between components as a Parcelable. A
 * Parcel carries no field names, so writeToParcel and Creator.createFromParcel must handle the
 * fields in exactly the same order and with the same types. Adding, removing or reordering a
 * property means changing both of them, and also equals, hashCode and toString, which each list
 * every property by hand. Each nullable nested object is preceded by an int flag: 1 when present,
 * 0 when null. The StabilizeConfig list also writes a size and a flag per entry. Method bodies are
 * bracketed by AppMethodBeat.i and AppMethodBeat.o calls that share one number per method.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.data.entity.LinkContentData

/**
 * 直播间数据模型
 */
data class StreamRoomInfo(

        //房间类型
        var roomType: String?,

        var liveType: Int = 0,

        //直播ID
        var liveId: String,

        //直播房间ID
        var liveRoomId: String,

        //主播号码
        var anchorShowNo: String?,

        //直播标题
        var title: String?,
        //直播封面大图
        var coverImg: String?,
        //直播封面小图
        var coverImgSmall: String?,
        //主播用户ID
        var anchorUid: String?,
        //主播昵称
        var anchorName: String? = null,
        //主播头像
        var anchorAvatar: String?,
        //聊天室ID
        var chatroomId: String?,
        //主播本周收到的打赏总数
        var weekTotalReward: Long = 0L,
        //分享连接
        var shareUrl: String?,
        //分享标题
        var shareTitle: String? = null,
        //分享描述
        var shareDesc: String? = null,
        //公告内容
        var notice: String?,
        //供应商
        var supplier: String?,
        //流ID
        var streamId: String?,
        //是否开启聊天消息
        var chatSwitch: Int = 1,
        //主播勋章
        var anchorMedal: String?,
        //进入直播间时的特殊跳转URL
        var enterSpecialUrl: String? = null,
        //推流地址
        var pushUrl: String?,
        //红包信息
        var redpacketInfo: RedPacketBaseInfoBean? = null,
        //粉丝团信息
        var fansClubInfo: FansClubInfo? = null,
        //主播等级
        var anchorLevel: Int = 0,
        //弹窗数据
        var popupVO: PopupData? = null,
        //稳定直播的配置
        var stabilizeConfigList: List<StabilizeConfig>? = null,
        //服务器时间戳
        var currentTimestamp: Long = 0L,
        //本地时间戳
        var currentLocalTimestamp: Long = 0L,

        var rtcInfo: LinkContentData? = null,

        //分享使用的scheme
        var shareScheme: String = "") : Parcelable {

    /**
     * Runs on every construction, including each one made by createFromParcel, and holds nothing
     * beyond the AppMethodBeat pair.
     */
    init {
        AppMethodBeat.i(39795)
        AppMethodBeat.o(39795)
    }

    /**
     * Zero declares that the parcel content holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in constructor order, and createFromParcel reads them back in the same
     * sequence. A change here must be mirrored there, or every later field is read from the wrong
     * position. Nested objects are always written with flags 0 rather than the flags passed in.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39842)
        // writeString accepts null and the reader gets null back, so optional strings need no
        // presence flag.
        parcel.writeString(roomType)
        parcel.writeInt(liveType)
        parcel.writeString(liveId)
        parcel.writeString(liveRoomId)
        parcel.writeString(anchorShowNo)
        parcel.writeString(title)
        parcel.writeString(coverImg)
        parcel.writeString(coverImgSmall)
        parcel.writeString(anchorUid)
        parcel.writeString(anchorName)
        parcel.writeString(anchorAvatar)
        parcel.writeString(chatroomId)
        parcel.writeLong(weekTotalReward)
        parcel.writeString(shareUrl)
        parcel.writeString(shareTitle)
        parcel.writeString(shareDesc)
        parcel.writeString(notice)
        parcel.writeString(supplier)
        parcel.writeString(streamId)
        parcel.writeInt(chatSwitch)
        parcel.writeString(anchorMedal)
        parcel.writeString(enterSpecialUrl)
        parcel.writeString(pushUrl)

        // Presence flag: either 1 followed by the object's own fields, or a lone 0. The reader
        // checks this flag before calling the nested CREATOR, so the flag and the object must stay
        // together.
        if (redpacketInfo != null) {
            parcel.writeInt(1)
            redpacketInfo?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (fansClubInfo != null) {
            parcel.writeInt(1)
            fansClubInfo?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        // anchorLevel sits between fansClubInfo and popupVO in the stream, and the reader expects
        // it at that same position.
        parcel.writeInt(anchorLevel)

        if (popupVO != null) {
            parcel.writeInt(1)
            popupVO?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        // A null list writes just 0. Otherwise the code writes 1, the size, then for each entry
        // either 1 plus its fields or 0. Example: [a, null] writes 1, 2, 1, a's fields, 0. An
        // empty list writes 1, 0 and reads back as an empty list rather than null.
        if (stabilizeConfigList != null) {
            parcel.writeInt(1)
            // The size must come before the entries because the reader runs its loop that many
            // times.
            parcel.writeInt(stabilizeConfigList?.size ?: 0)
            stabilizeConfigList?.forEach { config ->
                if (config != null) {
                    parcel.writeInt(1)
                    config.writeToParcel(parcel, 0)
                } else {
                    parcel.writeInt(0)
                }
            }
        } else {
            parcel.writeInt(0)
        }

        // Both timestamps travel as raw longs with no conversion or offset applied between them.
        parcel.writeLong(currentTimestamp)
        parcel.writeLong(currentLocalTimestamp)
        // rtcInfo goes through Java serialization rather than a CREATOR, so LinkContentData must
        // be Serializable. A null value is written and read back as null.
        parcel.writeSerializable(rtcInfo)
        // Written last. The reader turns a null here into an empty string to fit the non-null
        // property.
        parcel.writeString(shareScheme)
        AppMethodBeat.o(39842)
    }

    /**
     * Compares every constructor property with ==, which treats two nulls as equal and otherwise
     * calls equals, so nested objects and the list rely on their own equals. This explicit version
     * replaces the one the data class would generate.
     */
    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(39840)
        // The identity check skips the field-by-field comparison when both references are the same
        // object.
        val result = if (this === other) {
            true
        } else {
            when (other) {
                is StreamRoomInfo -> {
                    // A property left out here would make two rooms that differ only in it compare
                    // equal. hashCode must use the same set of properties to stay consistent with
                    // this.
                    this.roomType == other.roomType
                            && this.liveType == other.liveType
                            && this.liveId == other.liveId
                            && this.liveRoomId == other.liveRoomId
                            && this.anchorShowNo == other.anchorShowNo
                            && this.title == other.title
                            && this.coverImg == other.coverImg
                            && this.coverImgSmall == other.coverImgSmall
                            && this.anchorUid == other.anchorUid
                            && this.anchorName == other.anchorName
                            && this.anchorAvatar == other.anchorAvatar
                            && this.chatroomId == other.chatroomId
                            && this.weekTotalReward == other.weekTotalReward
                            && this.shareUrl == other.shareUrl
                            && this.shareTitle == other.shareTitle
                            && this.shareDesc == other.shareDesc
                            && this.notice == other.notice
                            && this.supplier == other.supplier
                            && this.streamId == other.streamId
                            && this.chatSwitch == other.chatSwitch
                            && this.anchorMedal == other.anchorMedal
                            && this.enterSpecialUrl == other.enterSpecialUrl
                            && this.pushUrl == other.pushUrl
                            && this.redpacketInfo == other.redpacketInfo
                            && this.fansClubInfo == other.fansClubInfo
                            && this.anchorLevel == other.anchorLevel
                            && this.popupVO == other.popupVO
                            && this.stabilizeConfigList == other.stabilizeConfigList
                            && this.currentTimestamp == other.currentTimestamp
                            && this.currentLocalTimestamp == other.currentLocalTimestamp
                            && this.rtcInfo == other.rtcInfo
                            && this.shareScheme == other.shareScheme
                }
                else -> false
            }
        }
        AppMethodBeat.o(39840)
        return result
    }

    /**
     * Combines every property with the usual 31 multiplier, in the same order as equals. Nullable
     * properties use Kotlin's Any?.hashCode(), which gives 0 for null, so null fields never throw.
     */
    override fun hashCode(): Int {
        AppMethodBeat.i(39839)
        var result = roomType.hashCode()
        // Int properties are added directly. Example: roomType null gives 0, then liveType 2 gives
        // 31 * 0 + 2 = 2.
        result = 31 * result + liveType
        result = 31 * result + liveId.hashCode()
        result = 31 * result + liveRoomId.hashCode()
        result = 31 * result + anchorShowNo.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + coverImg.hashCode()
        result = 31 * result + coverImgSmall.hashCode()
        result = 31 * result + anchorUid.hashCode()
        result = 31 * result + anchorName.hashCode()
        result = 31 * result + anchorAvatar.hashCode()
        result = 31 * result + chatroomId.hashCode()
        // Long properties go through hashCode, which folds the high and low 32 bits together, so
        // weekTotalReward 5 contributes 5.
        result = 31 * result + weekTotalReward.hashCode()
        result = 31 * result + shareUrl.hashCode()
        result = 31 * result + shareTitle.hashCode()
        result = 31 * result + shareDesc.hashCode()
        result = 31 * result + notice.hashCode()
        result = 31 * result + supplier.hashCode()
        result = 31 * result + streamId.hashCode()
        result = 31 * result + chatSwitch
        result = 31 * result + anchorMedal.hashCode()
        result = 31 * result + enterSpecialUrl.hashCode()
        result = 31 * result + pushUrl.hashCode()
        // Nested objects and the list contribute their own hashCode. Because they are mutable
        // vars, changing them after the room is placed in a hash-based collection changes this
        // value.
        result = 31 * result + redpacketInfo.hashCode()
        result = 31 * result + fansClubInfo.hashCode()
        result = 31 * result + anchorLevel
        result = 31 * result + popupVO.hashCode()
        result = 31 * result + stabilizeConfigList.hashCode()
        result = 31 * result + currentTimestamp.hashCode()
        result = 31 * result + currentLocalTimestamp.hashCode()
        result = 31 * result + rtcInfo.hashCode()
        result = 31 * result + shareScheme.hashCode()
        AppMethodBeat.o(39839)
        return result
    }

    /**
     * Prints every property in declaration order. Nested objects and the list use their own
     * toString, and null values print as null.
     */
    override fun toString(): String {
        AppMethodBeat.i(39838)
        val result = "StreamRoomInfo(" +
                "roomType=$roomType, " +
                "liveType=$liveType, " +
                "liveId=$liveId, " +
                "liveRoomId=$liveRoomId, " +
                "anchorShowNo=$anchorShowNo, " +
                "title=$title, " +
                "coverImg=$coverImg, " +
                "coverImgSmall=$coverImgSmall, " +
                "anchorUid=$anchorUid, " +
                "anchorName=$anchorName, " +
                "anchorAvatar=$anchorAvatar, " +
                "chatroomId=$chatroomId, " +
                "weekTotalReward=$weekTotalReward, " +
                "shareUrl=$shareUrl, " +
                "shareTitle=$shareTitle, " +
                "shareDesc=$shareDesc, " +
                "notice=$notice, " +
                "supplier=$supplier, " +
                "streamId=$streamId, " +
                "chatSwitch=$chatSwitch, " +
                "anchorMedal=$anchorMedal, " +
                "enterSpecialUrl=$enterSpecialUrl, " +
                "pushUrl=$pushUrl, " +
                "redpacketInfo=$redpacketInfo, " +
                "fansClubInfo=$fansClubInfo, " +
                "anchorLevel=$anchorLevel, " +
                "popupVO=$popupVO, " +
                "stabilizeConfigList=$stabilizeConfigList, " +
                "currentTimestamp=$currentTimestamp, " +
                "currentLocalTimestamp=$currentLocalTimestamp, " +
                "rtcInfo=$rtcInfo, " +
                "shareScheme=$shareScheme" +
                ")"
        AppMethodBeat.o(39838)
        return result
    }

    /**
     * Rebuilds a StreamRoomInfo by reading fields in exactly the order writeToParcel wrote them.
     */
    class Creator : Parcelable.Creator<StreamRoomInfo> {
        override fun createFromParcel(parcel: Parcel): StreamRoomInfo {
            AppMethodBeat.i(39791)
            var roomType = parcel.readString()
            var liveType = parcel.readInt()
            // liveId and liveRoomId are non-null in the constructor, so a null read from the
            // parcel becomes an empty string.
            var liveId = parcel.readString() ?: ""
            var liveRoomId = parcel.readString() ?: ""
            var anchorShowNo = parcel.readString()
            var title = parcel.readString()
            var coverImg = parcel.readString()
            var coverImgSmall = parcel.readString()
            var anchorUid = parcel.readString()
            var anchorName = parcel.readString()
            var anchorAvatar = parcel.readString()
            var chatroomId = parcel.readString()
            val weekTotalReward = parcel.readLong()
            var shareUrl = parcel.readString()
            var shareTitle = parcel.readString()
            var shareDesc = parcel.readString()
            var notice = parcel.readString()
            var supplier = parcel.readString()
            var streamId = parcel.readString()
            var chatSwitch = parcel.readInt()
            var anchorMedal = parcel.readString()
            var enterSpecialUrl = parcel.readString()
            var pushUrl = parcel.readString()

            var redpacketInfo: RedPacketBaseInfoBean? = null
            // A non-zero flag means the nested object's fields follow. A zero leaves the value
            // null and reads nothing more for it.
            if (parcel.readInt() != 0) {
                redpacketInfo = RedPacketBaseInfoBean.CREATOR.createFromParcel(parcel)
            }

            var fansClubInfo: FansClubInfo? = null
            if (parcel.readInt() != 0) {
                fansClubInfo = FansClubInfo.CREATOR.createFromParcel(parcel)
            }

            var anchorLevel = parcel.readInt()

            var popupVO: PopupData? = null
            if (parcel.readInt() != 0) {
                popupVO = PopupData.CREATOR.createFromParcel(parcel)
            }

            // null entries are kept, mirroring the per-item flag written in writeToParcel
            var stabilizeConfigList: ArrayList<StabilizeConfig?>? = null
            // The outer flag tells a null list from an empty one, and the size that follows
            // decides how many per-entry flags are read.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                // ArrayList(size) only presets the capacity; the entries are added one by one
                // below.
                stabilizeConfigList = ArrayList(size)
                for (index in 0 until size) {
                    var item: StabilizeConfig? = null
                    if (parcel.readInt() != 0) {
                        item = StabilizeConfig.CREATOR.createFromParcel(parcel)
                    }
                    stabilizeConfigList.add(item)
                }
            }

            var currentTimestamp = parcel.readLong()

            var currentLocalTimestamp = parcel.readLong()

            // The cast is needed because readSerializable returns a plain Serializable. A null
            // read stays null through the nullable cast.
            var rtcInfo = parcel.readSerializable() as LinkContentData?

            var shareScheme = parcel.readString() ?: ""

            // The list is built as ArrayList<StabilizeConfig?> and handed over through an
            // unchecked cast to the element type the constructor declares. The cast does not
            // inspect the entries at run time.
            @Suppress("UNCHECKED_CAST")
            var streamRoomInfo = StreamRoomInfo(roomType, liveType, liveId, liveRoomId,
                    anchorShowNo, title, coverImg, coverImgSmall, anchorUid, anchorName,
                    anchorAvatar, chatroomId, weekTotalReward, shareUrl, shareTitle,
                    shareDesc, notice, supplier, streamId, chatSwitch, anchorMedal,
                    enterSpecialUrl, pushUrl, redpacketInfo, fansClubInfo, anchorLevel,
                    popupVO, stabilizeConfigList as List<StabilizeConfig>?, currentTimestamp, currentLocalTimestamp,
                    rtcInfo, shareScheme)

            AppMethodBeat.o(39791)
            return streamRoomInfo
        }

        /**
         * Returns an array of the requested size filled with nulls, for framework code that
         * unparcels arrays of this type.
         */
        override fun newArray(size: Int): Array<StreamRoomInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field on StreamRoomInfo, which is where the Android
         * Parcelable machinery looks it up by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<StreamRoomInfo>
        /**
         * CREATOR is assigned once, when the companion object is first initialized, and that same
         * Creator serves every read.
         */
        init {
            AppMethodBeat.i(39843)
            CREATOR = Creator()
            AppMethodBeat.o(39843)
        }
    }
}
