/*
 * RoomInfo holds a live room's state together with the current viewer's roles and profile, and
 * copies itself into and out of an Android Parcel by hand. writeToParcel writes every field in a
 * fixed order, and CREATOR.createFromParcel reads them back in exactly that order, so any field
 * added or moved must change in both places at the same position. Nullable Booleans and the nested
 * FansClubInfo, RedPacketBaseInfoBean, GiftRule and CacheInfo objects are preceded by a 1/0
 * presence int. Strings and GuessInfo carry their own null marker instead. The nested objects are
 * written and read through their own writeToParcel and CREATOR.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.GuessInfo
import com.ixrovio.baselive.user.model.UserLabel

/**
 * Description: 房间信息
 */
data class RoomInfo(
    var liveId: String, //房间ID
    var liveRoomId: String, //房间号
    var chatroomId: String? = null, //房间会话ID
    var roomType: String?, //房间类型
    var firstCategoryId: Int = 0,
    var guestName: String? = null,
    var isAdmin: Boolean = false,
    var newAccompany: Boolean? = false,
    var isSuperAdmin: Boolean? = null,
    var labelList: List<UserLabel>? = null, //用户标签
    var isFollow: Boolean = false,
    var username: String? = null,
    var avatar: String? = null,
    var level: Int = 0,
    var nameColor: String? = null,
    var avatarFrame: String? = null,
    var enterSpecialUrl: String? = null,
    var chatBubbles: String? = null, //聊天气泡
    var nobleBarrageBg: String? = null,
    var nobleHiding: Boolean = false,
    var nobleCenterScheme: String? = null,
    var fansClubInfo: FansClubInfo? = null,
    var anchorLevel: Int = 0,
    var weekTotalReward: Long = 0L,
    var notice: String? = null, //房间公告
    var liveNotice: String? = null, //直播间广播信息
    var redpacketInfo: RedPacketBaseInfoBean? = null, //红包和语音闯关基础信息
    var timeBox: Boolean = false,
    var guessInfo: GuessInfo? = null, //猜拳信息
    var giftRule: GiftRule? = null,
    var shareTitle: String? = null, //房间的分享标题
    var shareDesc: String? = null, //分享描述
    var shareUrl: String? = null, //分享url
    var shareImage: String? = null, //分享的图片
    var shareScheme: String? = null, //分享使用的scheme
    var ext: CacheInfo? = null, //缓存cache
    var currentTimestamp: Long = 0L, //服务器当前时间
) : Parcelable {
    // Returning 0 declares that no special objects such as file descriptors are contained in the
    // parcel.
    override fun describeContents(): Int {
        return 0
    }

    // The first four strings are the two ids, chatroomId and roomType. The reader asserts the
    // first two are non-null.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The i and o calls share the argument 39553 and bracket the whole write.
        AppMethodBeat.i(39553);
        parcel.writeString(this.liveId)
        parcel.writeString(this.liveRoomId)
        parcel.writeString(this.chatroomId)
        parcel.writeString(this.roomType)
        parcel.writeInt(this.firstCategoryId)
        parcel.writeString(this.guestName)
        // Plain Booleans become one int. The reader maps any non-zero value to true.
        parcel.writeInt(if (this.isAdmin) 1 else 0)
        // When newAccompany is set, two ints are written: the flag, then the value. For example,
        // false writes 1,0 and null writes only 0. The reader depends on this to tell null apart
        // from false.
        if (this.newAccompany != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (this.newAccompany!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (this.isSuperAdmin != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (this.isSuperAdmin!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        // The layout here is flag, size, then the items. An empty list writes 1,0 and comes back
        // as an empty list, not null.
        if (this.labelList != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.labelList!!.size)
            for (userLabel in this.labelList!!) {
                // Each label goes through Java serialization, and the reader casts it back to
                // UserLabel.
                parcel.writeSerializable(userLabel)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (this.isFollow) 1 else 0)
        parcel.writeString(this.username)
        parcel.writeString(this.avatar)
        parcel.writeInt(this.level)
        parcel.writeString(this.nameColor)
        parcel.writeString(this.avatarFrame)
        parcel.writeString(this.enterSpecialUrl)
        parcel.writeString(this.chatBubbles)
        parcel.writeString(this.nobleBarrageBg)
        parcel.writeInt(if (this.nobleHiding) 1 else 0)
        parcel.writeString(this.nobleCenterScheme)
        // The nested object writes its fields inline after the flag with flags 0. Its CREATOR must
        // consume exactly what its writeToParcel emits, or every later field shifts.
        if (this.fansClubInfo != null) {
            parcel.writeInt(1)
            fansClubInfo!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(this.anchorLevel)
        parcel.writeLong(this.weekTotalReward)
        parcel.writeString(this.notice)
        parcel.writeString(this.liveNotice)
        if (this.redpacketInfo != null) {
            parcel.writeInt(1)
            redpacketInfo!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (this.timeBox) 1 else 0)
        // No presence int is written here, because writeParcelable records null or the class name
        // itself. The reader's readParcelable consumes that record.
        parcel.writeParcelable(this.guessInfo, flags)
        if (this.giftRule != null) {
            parcel.writeInt(1)
            giftRule!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(this.shareTitle)
        parcel.writeString(this.shareDesc)
        parcel.writeString(this.shareUrl)
        parcel.writeString(this.shareImage)
        parcel.writeString(this.shareScheme)
        if (this.ext != null) {
            parcel.writeInt(1)
            ext!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // currentTimestamp is the final value. The reader fetches it inline as the last
        // constructor argument, so it has to stay last on both sides.
        parcel.writeLong(this.currentTimestamp)
        AppMethodBeat.o(39553);
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoomInfo> = object : Parcelable.Creator<RoomInfo> {
            // The reads mirror writeToParcel step for step. Each readInt or readString consumes
            // the next value, so reordering any line breaks every field after it.
            override fun createFromParcel(parcel: Parcel): RoomInfo {
                AppMethodBeat.i(39523);
                // The !! throws if the parcel holds a null string in either id position.
                val liveId = parcel.readString()!!
                val liveRoomId = parcel.readString()!!
                val chatroomId = parcel.readString()
                val roomType = parcel.readString()
                val firstCategoryId = parcel.readInt()
                val guestName = parcel.readString()
                val isAdmin = parcel.readInt() != 0
                // The flag int is consumed first, and the value int is read only when the flag is
                // non-zero, matching the writer.
                val newAccompany = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
                // The flag is read first. The value int is read only when the flag is non-zero,
                // matching the writer.
                val isSuperAdmin =
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null
                var labelList: ArrayList<UserLabel>? = null
                // The size that follows the flag becomes the list capacity, and that many
                // serialized labels are read.
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val list = ArrayList<UserLabel>(size)
                    for (index in 0 until size) {
                        // The cast fails if the serialized object is not a UserLabel.
                        list.add(parcel.readSerializable() as UserLabel)
                    }
                    labelList = list
                }
                val isFollow = parcel.readInt() != 0
                val username = parcel.readString()
                val avatar = parcel.readString()
                val level = parcel.readInt()
                val nameColor = parcel.readString()
                val avatarFrame = parcel.readString()
                val enterSpecialUrl = parcel.readString()
                val chatBubbles = parcel.readString()
                val nobleBarrageBg = parcel.readString()
                val nobleHiding = parcel.readInt() != 0
                val nobleCenterScheme = parcel.readString()
                var fansClubInfo: FansClubInfo? = null
                if (parcel.readInt() != 0) {
                    // The nested CREATOR reads the object's own fields right after the flag, in
                    // the order its writeToParcel wrote them.
                    fansClubInfo = FansClubInfo.CREATOR.createFromParcel(parcel);
                }
                val anchorLevel = parcel.readInt()
                val weekTotalReward = parcel.readLong()
                val notice = parcel.readString()
                val liveNotice = parcel.readString()
                var redpacketInfo: RedPacketBaseInfoBean? = null
                if (parcel.readInt() != 0) {
                    redpacketInfo = RedPacketBaseInfoBean.CREATOR.createFromParcel(parcel);
                }
                val timeBox = parcel.readInt() != 0
                // RoomInfo's class loader is used to resolve the GuessInfo class. A written null
                // reads back as null.
                val guessInfo: GuessInfo? = parcel.readParcelable(RoomInfo::class.java.classLoader)
                var giftRule: GiftRule? = null
                if (parcel.readInt() != 0) {
                    giftRule = GiftRule.CREATOR.createFromParcel(parcel);
                }
                val shareTitle = parcel.readString()
                val shareDesc = parcel.readString()
                val shareUrl = parcel.readString()
                val shareImage = parcel.readString()
                val shareScheme = parcel.readString()
                var ext: CacheInfo? = null
                if (parcel.readInt() != 0) {
                    ext = CacheInfo.CREATOR.createFromParcel(parcel);
                }
                // The arguments are positional and follow the constructor's declaration order. The
                // trailing readLong is evaluated last, after ext, matching the writer.
                val roomInfo = RoomInfo(
                    liveId,
                    liveRoomId,
                    chatroomId,
                    roomType,
                    firstCategoryId,
                    guestName,
                    isAdmin,
                    newAccompany,
                    isSuperAdmin,
                    labelList,
                    isFollow,
                    username,
                    avatar,
                    level,
                    nameColor,
                    avatarFrame,
                    enterSpecialUrl,
                    chatBubbles,
                    nobleBarrageBg,
                    nobleHiding,
                    nobleCenterScheme,
                    fansClubInfo,
                    anchorLevel,
                    weekTotalReward,
                    notice,
                    liveNotice,
                    redpacketInfo,
                    timeBox,
                    guessInfo,
                    giftRule,
                    shareTitle,
                    shareDesc,
                    shareUrl,
                    shareImage,
                    shareScheme,
                    ext,
                    parcel.readLong()
                )
                // This closes the bracket opened with the same argument at the start of the read.
                AppMethodBeat.o(39523);
                return roomInfo
            }

            // The array is filled with nulls, as the Parcelable.Creator contract for typed arrays
            // expects.
            override fun newArray(size: Int): Array<RoomInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
