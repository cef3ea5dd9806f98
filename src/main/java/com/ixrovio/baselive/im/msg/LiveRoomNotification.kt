/*
 * Holds one live-room announcement as a mutable set of display, jump and effect fields, built
 * through a constructor where nearly every value has a default. Two checks read those fields.
 * displayDuration picks how long to show the notice from noticeType and stayTime. canJumpScheme
 * decides whether the jump link may be followed, asking isDifferentLiveRoom to compare this
 * notice's room with the one held by IMSdk.instance. equals, hashCode, toString, copy and the
 * componentN functions are written by hand over the same 33 properties in constructor order, so
 * adding or reordering a property means updating all of them.
 */
package com.ixrovio.baselive.im.msg

import android.text.TextUtils
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.im.core.IMSdk
import java.util.LinkedList

/**
 * 直播间公告数据实体类
 *
 */
class LiveRoomNotification constructor(
        noticeType: com.ixrovio.baselive.im.msg.NoticeType,
        batchId: String? = "",
        uid: String? = null,
        userName: String? = null,
        anchorUid: String? = null,
        anchorName: String? = null,
        giftId: String? = null,
        count: Int = 0,
        hitCount: Int = 0,
        navUri: String? = null,
        content: CharSequence? = null,
        icon: String? = null,
        backgroundImg: String? = null,
        diamondValue: Long = 0,
        localTime: Long = 0,
        rewardMessage: GiftRewardMessage? = null,
        schemeUrl: String? = null,
        schemeUrlType: Int = 2,
        liveRoomId: String? = "",
        topCategoryId: String? = "",
        avatar: String? = null,
        openType: Int = 0,
        nobleName: String? = null,
        specialType: SpecialType? = SpecialType.PNG,
        stayTime: Long = 0,
        levelChanged: Boolean = false,
        nobleLevel: Int = 0,
        sourceList: LinkedList<SpecialSource>? = LinkedList(),
        md5: String? = "",
        traceId: String? = "",
        needReport: Boolean = false,
        messageType: String = "",
        schemeDesc: String? = null
) {

    /**
     * Opens the 23222 pair that the last init block closes; Kotlin runs init blocks and property
     * initializers in declaration order, so every property assignment happens between the two
     * calls.
     */
    init {
        AppMethodBeat.i(23222)
    }

    /**
     * 公告类型
     */
    var noticeType: NoticeType = noticeType
        set(value) {
            // Property initializers write the backing field directly, so this setter body runs
            // only on later assignments, not when the constructor sets noticeType.
            AppMethodBeat.i(23170)
            field = value
            AppMethodBeat.o(23170)
        }

    /** 公告批次ID*/
    var batchId: String = batchId.orEmpty()
        set(value) {
            // batchId is never null: the constructor's value goes through orEmpty, so a null
            // argument is stored as an empty string, and the setter accepts only non-null strings.
            AppMethodBeat.i(23173)
            field = value
            AppMethodBeat.o(23173)
        }

    /**
     * 用户uid
     */
    var uid: String? = uid

    /**
     * 用户昵称
     */
    var userName: String? = userName

    /**
     * 主播uid
     */
    var anchorUid: String? = anchorUid

    /**
     * 主播昵称
     */
    var anchorName: String? = anchorName

    /**
     * 礼物id
     */
    var giftId: String? = giftId

    /**
     * 赠送礼物个数
     */
    var count: Int = count

    /**
     * 礼物的连击数
     */
    var hitCount: Int = hitCount

    /**
     * 用户点击公告跳转链接的
     */
    var navUri: String? = navUri

    /**
     * 广播消息内容
     */
    var content: CharSequence? = content

    /**
     * 整个公告左边显示的icon
     */
    var icon: String? = icon

    /**
     * 背景图
     */
    var backgroundImg: String? = backgroundImg

    /**
     * 礼物的钻石值
     */
    var diamondValue: Long = diamondValue

    /**
     * 本地时间
     */
    var localTime: Long = localTime

    /**
     * 打赏广播信息
     */
    val rewardMessage: GiftRewardMessage? = rewardMessage

    /**
     * 前往跳转链接
     */
    val schemeUrl: String? = schemeUrl

    /**
     * 跳转房间类型，2:只跳转别人的直播间
     */
    var schemeUrlType: Int = schemeUrlType

    /**
     * 直播间ID
     */
    var liveRoomId: String? = liveRoomId

    /**
     * 所在直播间分类
     */
    var topCategoryId: String? = topCategoryId

    /**
     * 头像
     */
    var avatar: String? = avatar

    /**
     * 打开直播间入口类型
     */
    var openType: Int = openType

    /**
     * 贵族名
     */
    var nobleName: String? = nobleName

    /**
     * 特效md5校验数据
     */
    var md5: String? = md5

    /**
     * 特效traceId
     */
    var traceId: String = traceId.orEmpty()
        set(value) {
            // Same orEmpty rule as batchId, which is why hashCode can call traceId.hashCode()
            // without a null check.
            AppMethodBeat.i(23216)
            field = value
            AppMethodBeat.o(23216)
        }

    /**
    * 是否需要上报给统计
    */
    var needReport: Boolean = needReport

    /** 消息类型*/
    var messageType: String = messageType
        set(value) {
            // messageType has no null form and defaults to an empty string, so equals and hashCode
            // use it directly.
            AppMethodBeat.i(23221)
            field = value
            AppMethodBeat.o(23221)
        }

    /** 跳转 直播间入口描述*/
    var schemeDesc: String? = schemeDesc

    /**
     * 公告显示时长，stayTime 未设置时按公告类型取默认值
     */
    val displayDuration: Long
        get() {
            // Computed on every read, not cached, so a later change to noticeType or stayTime
            // changes the result.
            AppMethodBeat.i(22570)
            // Only WorldGiftNotice and NobleNotice get a duration; every other type yields 0
            // whatever stayTime holds.
            val displayDuration = when (noticeType) {
                // select receives whether stayTime is unset (0), the world-gift default 5000 and
                // stayTime itself; a null result becomes 0.
                NoticeType.WorldGiftNotice -> select(stayTime == 0.toLong(), 5000, stayTime) ?: 0L
                // Same pattern with a 10_000 default: stayTime 0 makes the test true with 10_000
                // offered, stayTime 8000 makes it false with 8000 offered.
                NoticeType.NobleNotice -> select(stayTime == 0.toLong(), 10_000, stayTime) ?: 0L
                else -> 0L
            }
            AppMethodBeat.o(22570)
            return displayDuration
        }

    /**
     * 通知 是否可以跳转 直播间
     */
    fun canJumpScheme(): Boolean {
        AppMethodBeat.i(22571)
        // The order of the branches matters: a null or empty schemeUrl blocks the jump before
        // schemeUrlType is checked, so type 2 with no URL is still false.
        val rlt = when {
            TextUtils.isEmpty(schemeUrl) -> false
            // Type 2 allows the jump only when this notice's room differs from the current one,
            // and any other type with a URL may jump. For example, with type 2, liveRoomId "a"
            // against a current id of "a" gives false, and against "b" gives true.
            schemeUrlType == 2 -> isDifferentLiveRoom()
            else -> true
        }
        AppMethodBeat.o(22571)
        return rlt
    }

    /** 是否为不同的直播间*/
    fun isDifferentLiveRoom(): Boolean {
        AppMethodBeat.i(23168)
        // TextUtils.equals treats two nulls as equal, so a null liveRoomId counts as the same room
        // only when IMSdk.instance.liveRoomId is null too.
        val differentLiveRoom = !TextUtils.equals(liveRoomId, IMSdk.instance.liveRoomId)
        AppMethodBeat.o(23168)
        return differentLiveRoom
    }

    /**
     * 公告显示的时长
     */
    var stayTime: Long = stayTime

    /** 等级是否发生变化*/
    var levelChanged: Boolean = levelChanged

    /** 贵族等级*/
    var nobleLevel: Int = nobleLevel

    /**
     * Never null after construction: a null argument is replaced by a new empty LinkedList, while
     * a passed list is kept by reference, not copied.
     */
    var sourceList: LinkedList<SpecialSource> = sourceList ?: LinkedList()
        set(value) {
            AppMethodBeat.i(23214)
            field = value
            AppMethodBeat.o(23214)
        }

    /**
     * A null argument falls back to PNG, the same as the constructor default, so other code reads
     * specialType without null checks.
     */
    var specialType: SpecialType = specialType ?: SpecialType.PNG
        set(value) {
            AppMethodBeat.i(23210)
            field = value
            AppMethodBeat.o(23210)
        }

    init {
        // Closes the pair opened in the first init block; it must stay below every property
        // declaration so that all initializers run before it.
        AppMethodBeat.o(23222)
    }

    override fun toString(): String {
        AppMethodBeat.i(23246)
        // Lists every property; content and sourceList print through their own toString, so spans
        // or list items appear as those types render them.
        val text = "LiveRoomNotification(type=$noticeType, batchId=$batchId, uid=$uid, userName=$userName, anchorUid=$anchorUid, anchorName=$anchorName, giftId=$giftId, count=$count, hitCount=$hitCount, navUri=$navUri, content=$content, icon=$icon, backgroundImg=$backgroundImg, diamondValue=$diamondValue, localTime=$localTime, rewardMessage=$rewardMessage, schemeUrl=$schemeUrl, schemeUrlType=$schemeUrlType, liveRoomId=$liveRoomId, topCategoryId=$topCategoryId, avatar=$avatar, openType=$openType, nobleName=$nobleName, specialType=$specialType, stayTime=$stayTime, levelChanged=$levelChanged, nobleLevel=$nobleLevel, sourceList=$sourceList, md5=$md5, traceId=$traceId, needReport=$needReport, messageType=$messageType, schemeDesc=$schemeDesc)"
        AppMethodBeat.o(23246)
        return text
    }

    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(23249)
        // Compares all 33 properties. content uses its CharSequence's own equals, so the same text
        // held as a String and as a StringBuilder compares unequal. sourceList is compared element
        // by element.
        val equal = this === other || other is LiveRoomNotification &&
                noticeType == other.noticeType &&
                batchId == other.batchId &&
                uid == other.uid &&
                userName == other.userName &&
                anchorUid == other.anchorUid &&
                anchorName == other.anchorName &&
                giftId == other.giftId &&
                count == other.count &&
                hitCount == other.hitCount &&
                navUri == other.navUri &&
                content == other.content &&
                icon == other.icon &&
                backgroundImg == other.backgroundImg &&
                diamondValue == other.diamondValue &&
                localTime == other.localTime &&
                rewardMessage == other.rewardMessage &&
                schemeUrl == other.schemeUrl &&
                schemeUrlType == other.schemeUrlType &&
                liveRoomId == other.liveRoomId &&
                topCategoryId == other.topCategoryId &&
                avatar == other.avatar &&
                openType == other.openType &&
                nobleName == other.nobleName &&
                specialType == other.specialType &&
                stayTime == other.stayTime &&
                levelChanged == other.levelChanged &&
                nobleLevel == other.nobleLevel &&
                sourceList == other.sourceList &&
                md5 == other.md5 &&
                traceId == other.traceId &&
                needReport == other.needReport &&
                messageType == other.messageType &&
                schemeDesc == other.schemeDesc
        AppMethodBeat.o(23249)
        return equal
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(23247)
        // Folds fields in the same order as equals, multiplying by 31 at each step, and Int
        // overflow simply wraps. Because the properties are mutable, changing one after the object
        // is placed in a hash-based collection changes its hash.
        var hash = noticeType.hashCode()
        hash = hash * 31 + batchId.hashCode()
        // Each nullable field adds 0 when it is null.
        hash = hash * 31 + (uid?.hashCode() ?: 0)
        hash = hash * 31 + (userName?.hashCode() ?: 0)
        hash = hash * 31 + (anchorUid?.hashCode() ?: 0)
        hash = hash * 31 + (anchorName?.hashCode() ?: 0)
        hash = hash * 31 + (giftId?.hashCode() ?: 0)
        hash = hash * 31 + count
        hash = hash * 31 + hitCount
        hash = hash * 31 + (navUri?.hashCode() ?: 0)
        hash = hash * 31 + (content?.hashCode() ?: 0)
        hash = hash * 31 + (icon?.hashCode() ?: 0)
        hash = hash * 31 + (backgroundImg?.hashCode() ?: 0)
        // Long fields fold their high and low 32 bits with xor, the same as
        // java.lang.Long.hashCode; for example, 1L shl 32 contributes 1.
        hash = hash * 31 + (diamondValue xor (diamondValue ushr 32)).toInt()
        hash = hash * 31 + (localTime xor (localTime ushr 32)).toInt()
        hash = hash * 31 + (rewardMessage?.hashCode() ?: 0)
        hash = hash * 31 + (schemeUrl?.hashCode() ?: 0)
        hash = hash * 31 + schemeUrlType
        hash = hash * 31 + (liveRoomId?.hashCode() ?: 0)
        hash = hash * 31 + (topCategoryId?.hashCode() ?: 0)
        hash = hash * 31 + (avatar?.hashCode() ?: 0)
        hash = hash * 31 + openType
        hash = hash * 31 + (nobleName?.hashCode() ?: 0)
        hash = hash * 31 + specialType.hashCode()
        hash = hash * 31 + (stayTime xor (stayTime ushr 32)).toInt()
        // Booleans add 1 for true and 0 for false.
        hash = hash * 31 + (if (levelChanged) 1 else 0)
        hash = hash * 31 + nobleLevel
        hash = hash * 31 + sourceList.hashCode()
        hash = hash * 31 + (md5?.hashCode() ?: 0)
        hash = hash * 31 + traceId.hashCode()
        hash = hash * 31 + (if (needReport) 1 else 0)
        hash = hash * 31 + messageType.hashCode()
        hash = hash * 31 + (schemeDesc?.hashCode() ?: 0)
        AppMethodBeat.o(23247)
        return hash
    }

    fun copy(noticeType: NoticeType = this.noticeType,
             batchId: String = this.batchId,
             uid: String? = this.uid,
             userName: String? = this.userName,
             anchorUid: String? = this.anchorUid,
             anchorName: String? = this.anchorName,
             giftId: String? = this.giftId,
             count: Int = this.count,
             hitCount: Int = this.hitCount,
             navUri: String? = this.navUri,
             content: CharSequence? = this.content,
             icon: String? = this.icon,
             backgroundImg: String? = this.backgroundImg,
             diamondValue: Long = this.diamondValue,
             localTime: Long = this.localTime,
             rewardMessage: GiftRewardMessage? = this.rewardMessage,
             schemeUrl: String? = this.schemeUrl,
             schemeUrlType: Int = this.schemeUrlType,
             liveRoomId: String? = this.liveRoomId,
             topCategoryId: String? = this.topCategoryId,
             avatar: String? = this.avatar,
             openType: Int = this.openType,
             nobleName: String? = this.nobleName,
             specialType: SpecialType = this.specialType,
             stayTime: Long = this.stayTime,
             levelChanged: Boolean = this.levelChanged,
             nobleLevel: Int = this.nobleLevel,
             sourceList: LinkedList<SpecialSource> = this.sourceList,
             md5: String? = this.md5,
             traceId: String = this.traceId,
             needReport: Boolean = this.needReport,
             messageType: String = this.messageType,
             schemeDesc: String? = this.schemeDesc
    ): LiveRoomNotification {
        AppMethodBeat.i(23242)
        // Arguments are passed by position, so their order must match the constructor's parameter
        // list. The copy is shallow: sourceList, rewardMessage and content are shared references,
        // so changing the shared LinkedList affects both objects.
        val notification = LiveRoomNotification(noticeType, batchId, uid, userName, anchorUid, anchorName,
                giftId, count, hitCount, navUri, content, icon, backgroundImg, diamondValue, localTime,
                rewardMessage, schemeUrl, schemeUrlType, liveRoomId, topCategoryId, avatar, openType, nobleName,
                specialType, stayTime, levelChanged, nobleLevel, sourceList, md5, traceId, needReport,
                messageType, schemeDesc)
        AppMethodBeat.o(23242)
        return notification
    }

    /**
     * Components follow constructor order, so val (type, batch, id) = notification reads
     * noticeType, batchId and uid.
     */
    operator fun component1() = noticeType
    operator fun component2() = batchId
    operator fun component3() = uid
    operator fun component4() = userName
    operator fun component5() = anchorUid
    operator fun component6() = anchorName
    operator fun component7() = giftId
    operator fun component8() = count
    operator fun component9() = hitCount
    operator fun component10() = navUri
    operator fun component11() = content
    operator fun component12() = icon
    operator fun component13() = backgroundImg
    operator fun component14() = diamondValue
    operator fun component15() = localTime
    operator fun component16() = rewardMessage
    operator fun component17() = schemeUrl
    operator fun component18() = schemeUrlType
    operator fun component19() = liveRoomId
    operator fun component20() = topCategoryId
    operator fun component21() = avatar
    operator fun component22() = openType
    operator fun component23() = nobleName
    operator fun component24() = specialType
    operator fun component25() = stayTime
    operator fun component26() = levelChanged
    operator fun component27() = nobleLevel
    operator fun component28() = sourceList
    operator fun component29() = md5
    operator fun component30() = traceId
    operator fun component31() = needReport
    operator fun component32() = messageType
    operator fun component33() = schemeDesc
}
