/*
 * Defines a closed family of event values for the live room, each one a subclass of the sealed
 * LiveEvent declared here. Subclasses with no payload are singleton objects, and those with a
 * payload are mostly data classes whose fields are compared, hashed and printed by value. A few
 * plain classes use identity equality instead. Several data classes override equals, hashCode and
 * toString by hand, and a few types have init blocks. Each of these overrides and init blocks
 * wraps its body in an AppMethodBeat.i and AppMethodBeat.o pair that share the same id. Many data
 * classes declare var fields, so any holder of an instance can change what every other holder
 * sees.
 */
package com.ixrovio.baselive.livebus

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.AVLinkPairedMessage
import com.ixrovio.baselive.im.msg.GiftRewardMessage
import com.ixrovio.baselive.im.msg.NewGobangGameOverMessage
import com.ixrovio.baselive.im.msg.StmNewGobangStartLinkMessage
import com.ixrovio.baselive.im.msg.VoiceLinkEndMessage
import com.ixrovio.baselive.im.msg.VoiceLinkPairedMessage
import com.velvatra.sona.data.entity.UserVolume
import java.util.ArrayList

/**
 * Because the class is sealed, every direct subclass must be declared in this file. A when over a
 * LiveEvent with a branch for each subclass is therefore exhaustive, and adding a subclass makes
 * such expression-form whens fail to compile until they handle it.
 */
sealed class LiveEvent {


    /**
     * 开关贵族弹幕的设置
     */
    data class SwitchNobleBarrageEvent(val enable: Boolean) : LiveEvent()

    /**
     * 开关贵族进场消息的设置
     */
    data class SwitchNobleEntryMsg(val enable: Boolean) : LiveEvent()

    /**
     * 开关礼物特效消息的设置
     */
    data class SwitchEffectEvent(val enable: Boolean) : LiveEvent()

    /**
     * 开关麦克风的设置
     */
    data class SwitchMicEvent(val enable: Boolean) : LiveEvent()


    /**
     * 礼物面板高度变化
     */
    data class GiftPanelChangeEvent(val height: Int) : LiveEvent()

    /**
     * 调起礼物面板事件
     */
    data class OpenGiftPanelEvent(
        val action: Int = 0,//调起模式
        val giftId: Int = 0,//指定赠送的礼物ID
        val tabId: Int = 0, //指定赠送的礼物所属Tab
        val giftNumber: Int = 0,//指定赠送的礼物数量
        val extraAwakenScheme: String? = ""//用于指定唤醒礼物，格式可参照uri结构
    ) : LiveEvent()

    /**
     * 礼物面板展示状态
     */
    data class GiftPanelEvent(val showing: Boolean) : LiveEvent()

    /**
     * 发送stm礼物
     */
    data class StmStickerGift(val stickerMessage: GiftRewardMessage) : LiveEvent()

    /**
     * 关闭礼物面板
     */
    object GiftPanelCloseEvent : LiveEvent()

    /**
     * 涂鸦礼物
     */
    data class GraffitiPanelOpen(val giftId: Int, val tabId: Int) : LiveEvent()

    /**
     *打开不同的customization礼物面板
     */
    data class OpenCustomizationGiftPanel(
        val giftId: Int,
        val tabId: Int,
        val needLogin: Boolean = true,
        val source:String = "1"
    ) : LiveEvent()

    /**
     * An object's init block runs once, when the object is first accessed, and not each time the
     * event is used. The i/o pair therefore fires a single time per process.
     */
    object OverDueGiftHintEvent : LiveEvent() {
        init {
            AppMethodBeat.i(29030)
            AppMethodBeat.o(29030)
        }
    }

    /**
     * Like OverDueGiftHintEvent, this is one shared instance whose init body runs only on first
     * access.
     */
    object RechargeHintEvent : LiveEvent() {
        init {
            AppMethodBeat.i(29716)
            AppMethodBeat.o(29716)
        }
    }

    /**
     * Compared by value, so two ControlPanelEvent(true) instances are equal even when they were
     * built separately.
     */
    data class ControlPanelEvent(val visible: Boolean) : LiveEvent()

    /**
     * The orientation is an Int passed through unchanged; nothing here checks its range.
     */
    data class OrientationChangeEvent(val orientation: Int) : LiveEvent()

    data class KeyboardEvent(val visible: Boolean) : LiveEvent()

    /**
     * Unlike the object inits above, this init belongs to a data class, so the i/o pair runs on
     * every construction. The class still holds only reason, and equality compares only reason.
     */
    data class ForceCloseEvent(val reason: String) : LiveEvent() {
        init {
            AppMethodBeat.i(28276)
            AppMethodBeat.o(28276)

        }
    }

    data class FirstRechargeEvent(val status: Boolean) : LiveEvent()

    /**
     * price is a String, not a number, so two events compare equal only when the text matches
     * exactly, for example "6" and "6.0" differ.
     */
    data class FirstRechargePayEvent(val level: Int, val price: String, val channel: String) :
        LiveEvent() {
        /**
         * This runs once per FirstRechargePayEvent built and does not change level, price or
         * channel.
         */
        init {
            AppMethodBeat.i(28220)
            AppMethodBeat.o(28220)
        }
    }

    /**
     * ext is a nullable var map, so the generated equals and hashCode include the map's current
     * contents. If a holder reassigns ext after the event is stored in a hash-based collection,
     * its hash changes.
     */
    data class ShowFirstRechargeDialogEvent(val updateParts: Boolean, var ext: Map<String, String>?) : LiveEvent() {
    }

    /**
     * The init runs on each construction, and equality compares only type.
     */
    data class GameRestoreEvent(val type: String) : LiveEvent() {
        init {
            AppMethodBeat.i(28306)
            AppMethodBeat.o(28306)

        }
    }

    /**
     * action is carried as a raw Int; its meaning is decided wherever the event is handled.
     */
    data class RTPPanelEvent(val action: Int) : LiveEvent()

    /**
     * This is a single shared instance, and its init runs once on first access.
     */
    object NewGobangEndEvent : LiveEvent() {
        init {
            AppMethodBeat.i(28901)
            AppMethodBeat.o(28901)
        }
    }

    /**
     * As with NewGobangEndEvent, the init body runs once, when the object is first touched.
     */
    object NewGobangStartEvent : LiveEvent() {
        init {
            AppMethodBeat.i(28931)
            AppMethodBeat.o(28931)
        }
    }

    /**
     * This is a data class, so two instances with the same action are equal and have the same
     * hash.
     */
    data class VoiceLinkSuccessEvent(val action: Int) : LiveEvent()

    data class VoiceLinkEndEvent(val action: Int) : LiveEvent()

    /**
     * DownSeatEvent and RTPUserRequestSuccess each carry a single Int, the same shape as
     * VoiceLinkSuccessEvent.
     */
    data class DownSeatEvent(val action: Int) : LiveEvent()
    data class RTPUserRequestSuccess(val action: Int) : LiveEvent()
    /**
     * This is a plain class, not a data class, so equals is identity. Two ShareEventBack(true)
     * instances are unequal, and toString prints no field.
     */
    class ShareEventBack(val isSuccess: Boolean) : LiveEvent()


    /**
     * 充值
     */
    data class RechargeStateEvent(var resultCode: Int = 3) : LiveEvent()

    /**
     * This is a plain class with identity equality. action defaults to 0 when the event is built
     * with no argument.
     */
    class KeyBoardStateEvent(val action: Int = 0) : LiveEvent()

    /**
     * The diamond count is a Long, so values beyond the Int range fit.
     */
    data class RechargeUpdateDiamond(val diamond: Long) : LiveEvent()

    /**
     * 草莓榜打开关闭相关
     */
    data class StrawberryPanelEvent(val action: Int) : LiveEvent()

    /**
     * This is a plain class holding a StrawRankInfo, so equality is by identity and not by the
     * rank data.
     */
    class StrawberryListEvent(val data: StrawRankInfo) : LiveEvent()

    /**
     * This is a plain class; height defaults to 0 and is not compared in equals.
     */
    class ChatInputViewSizeEvent(val height: Int = 0) : LiveEvent()

    /**
     * Every field is a var with a default, so MsgSendStateEvent() yields state false, empty error
     * and content, and null replied and bigImage. The generated equals compares all eight fields.
     */
    data class MsgSendStateEvent(
        var state: Boolean = false,
        var error: String = "",
        var replied: String? = null,
        var content: String = "",
        var isRepeat: Boolean = false,
        var isNobleType: Boolean = false,
        var msgType: Int = 0,
        var bigImage: String? = null
    ) : LiveEvent()

    /**
     * fee is kept as text, like AdventureFeeEvent below.
     */
    data class StrawberryFeeEvent(val fee: String) : LiveEvent()

    /**
     * Takes no arguments and is a plain class. Each construction is a distinct, unequal instance,
     * unlike the object singletons.
     */
    class TopInviteFullEvent() : LiveEvent()
    /**
     * playId defaults to an empty string but is declared nullable, so a receiver may see either an
     * empty string or null.
     */
    data class ShowStrawBerryStartEvent(
        var playId: String? = "",
        var area: Int = 0,
        var order: Int = 0,
        var prop: Int = 0
    ) : LiveEvent()

    /**
     * Both ids default to empty strings, so VideoRTPStartEvent() is valid and equals any other
     * built without arguments.
     */
    data class VideoRTPStartEvent(val streamRoomId: String = "", val streamId: String = "") :
        LiveEvent()

    /**
     * The stop counterpart of VideoRTPStartEvent carries no ids, and it is one shared instance.
     */
    object VideoRTPStopEvent : LiveEvent()

    data class AdventurePanelEvent( // 开关冒险礼物面板
            val action: Int
    ) : LiveEvent()

    data class AdventureFeeEvent( // 冒险礼物费用
            val fee: String
    ) : LiveEvent()

    /**
     * Both ids are required non-null Strings; an empty string is accepted.
     */
    data class AdventureInfoEvent( // 冒险相关信息交换
            val uid: String,
            val adventureId: String
    ) : LiveEvent()

    data class FlappyBokePanelEvent( // 开关Boke游戏面板
            val action: Int
    ) : LiveEvent()

    /**
     * All fields are nullable vars defaulting to null, except source, which defaults to 0.
     * RoomNextEvent() therefore carries no room at all.
     */
    data class RoomNextEvent( // start next
            var liveRoomId: String? = null,
            var anchorId: String? = null,
            var cover: String? = null,
            var source: Int = 0,
            var extraAwakenScheme: String? = null
    ) : LiveEvent()

    /**
     * liveRoomId and cover both default to null.
     */
    data class RoomPrevEvent( // start prev
            var liveRoomId: String? = null,
            var cover: String? = null
    ) : LiveEvent()

    /**
     * This carries the same source and extraAwakenScheme fields as RoomNextEvent, with the same
     * defaults of 0 and null.
     */
    data class RoomNextSuccessEvent( // next success
            var source: Int = 0,
            var extraAwakenScheme: String? = null
    ) : LiveEvent()

    /**
     * 返回键事件
     */
    object BackPressEvent : LiveEvent()

    /**
     * 用户点击贡献榜
     */
    object ContributeClickEvent : LiveEvent()

    /**
     * 用户点击清晰度
     */
    object SharpnessClickEvent : LiveEvent()

    /**
     * 用户点击聊天
     */
    object ChatClickEvent : LiveEvent()

    /**
     * 用户喜欢直播间，点击like后的事件
     */
    object LikeClickEvent : LiveEvent()

    /**
     * 通知直播间重新拉流
     */
    object RefreshPlayEvent : LiveEvent()

    /**
     * 开始播放流的事件
     */
    object PlayerStartEvent : LiveEvent()

    /**
     * RTP挂断事件
     */
    object RTPHangupEvent : LiveEvent()


    /**
     * 清晰度发生切换的事件
     */
    data class SharpnessSwitchEvent(var desc: String? = null) : LiveEvent()

    /**
     * 清晰度选择事件
     */
    object SharpnessSelectEvent : LiveEvent()

    /**
     * 举报充值事件
     */
    object ReportRechargeEvent :LiveEvent()

    /**
     * 通知房间公告有更新
     */
    object NoticeUpdateEvent : LiveEvent()

    /**
     *  草莓电台申请列表
     */
    object StrawberryApplyListEvent : LiveEvent()

    /**
     * 打开草莓电台引导
     */
    object StrawberryGuideEvent : LiveEvent()

    /**
     * 上麦草莓电台
     */
    object StrawberryTransStartEvent : LiveEvent()

    /**
     * 下麦草莓电台
     */
    object StrawberryTransEndEvent : LiveEvent()

    /**
     * 打开竞猜面板
     */
    object OpenGuessPanel : LiveEvent()

    /**
     *  冒险申请列表
     */
    object AdventureApplyListEvent : LiveEvent()

    /**
     *  直播间下麦
     */
    object AdventureToEndEvent : LiveEvent()

    /**
     *  冒险位置消息
     */
    object AdventureLocationEvent : LiveEvent()

    /**
     *  语音直播用户上麦
     */
    object AdventureTransStartEvent : LiveEvent()

    /**
     *  PK 连线结果
     */
    object PKLinkResultEvent : LiveEvent()

    /**
     *  语音直播用户下麦
     */
    object AdventureTransEndEvent : LiveEvent()

    /**
     *  显示背景音乐
     */
    object ShowBackMusicEvent : LiveEvent()

    /**
     *  显示音效
     */
    object ShowEffectMusicEvent : LiveEvent()

    /**
     * 更新游戏列表的事件
     */
    data class UpdateGamesEvent(
        val changeGameIcon: Boolean = true,
        val showVoiceLink: Boolean = false
    ) : LiveEvent()

    /**
     * 显示悬浮直播间小窗事件
     */
    object ShowLiveWindowEvent : LiveEvent()

    //玩家帮帮小游戏，游戏失败的倒计时
    object FBHelpGameFailureCountDown : LiveEvent()

    //玩家帮帮小游戏，成功的倒计时
    object FBHelpSucCountDown : LiveEvent()

    //玩家帮帮小游戏，失败的倒计时
    object FBHelpFailureCountDown : LiveEvent()

    //玩家帮帮小游戏，输赢的回调结果
    data class FBHelpResult(val result: Boolean) : LiveEvent()

    //玩家帮帮小游戏清除增员
    object FBCleanIncreasePeople : LiveEvent()

    //音量变化
    data class FBVolumeEvent(val volume: Double) : LiveEvent()

    /**
     * 通知游戏开始
     */
    data class FBGameStartEvent(val gameId: String, val difficulty: String?, val feeType: String) : LiveEvent()

    /**
     * show is a var, so a holder can flip it on an instance that others also hold.
     */
    data class UpdatePrivateTipEvent(var show: Boolean): LiveEvent()

    /**
     * any is an untyped nullable payload. Equality and hashing of this event rely on that
     * payload's own equals and hashCode.
     */
    data class PrivateDialogClickEvent(var action: Int, var any: Any?): LiveEvent()

    /**
     * Both fields are nullable vars with no defaults, so a caller must pass them, even if only as
     * null.
     */
    data class RankChangeEvent(var currentType: String?, var jumpUrl: String?): LiveEvent()

    //banner消失或显示
    object BannerScrollEvent : LiveEvent()

    /**
     * Here any is non-null Any, so a payload must be supplied, unlike PrivateDialogClickEvent.
     */
    data class BokePetEvent(var action: Int, var any: Any) : LiveEvent()

    object CleanApplay : LiveEvent()

    object LinkVoiceAnimEvent : LiveEvent()

    object UserVoiceAnimEvent : LiveEvent()

    object AnchorVoiceAnimEvent : LiveEvent()

    //游戏界面切换
    data class GameBoxDialogEvent(var type: Int, var hidden: Boolean) : LiveEvent()

    //切换镜像
    object ToggleMirrorEvent: LiveEvent()

    /**
     * type is a free-form String var, and no check limits its values.
     */
    data class OpenShareDialogEvent(var type: String): LiveEvent()

    /**
     * This has the same shape as BokePetEvent: an Int action and a non-null untyped payload.
     */
    data class TimeBoxPanelEvent(var action: Int, var any: Any) : LiveEvent()

    /**
     * data defaults to null, so an event built with only switch and key compares equal to another
     * with the same two values and no data.
     */
    data class DoricSEIEvent(val switch: Boolean, val key: String, val data: Any? = null) : LiveEvent()

    object FBGameEndEvent : LiveEvent()

    data class MuteEvent(var mute: Boolean) : LiveEvent()

    data class PriPushEvent(var use: Boolean) : LiveEvent()

    object OpenPushSettingPanel : LiveEvent()

    object BeautyDialogEvent : LiveEvent()

    object BeautyFilterDialogEvent : LiveEvent()

    data class MusicAnimEvent(var isPlay: Boolean) : LiveEvent()

    /**
     * type defaults to 1, not 0, when no argument is given.
     */
    data class PreviewSwitchEvent(var type: Int = 1) : LiveEvent()

    /**
     * Both fields default to -1 when the caller leaves them out.
     */
    data class PushStreamEvent(var pushType: Int = -1, var pushCateType: Int = -1) : LiveEvent()

    /**
     * success has no default and must be given, while the two type fields default to -1 as in
     * PushStreamEvent.
     */
    data class PushStreamResultEvent(var success: Boolean, var pushType: Int = -1, var pushCateType: Int = -1) : LiveEvent()

    object RefreshMicInfo : LiveEvent()

    data class MicSequencePanelEvent(val action: Int): LiveEvent()

    object ShowRoundRoomGooutEvent : LiveEvent()

    object AVLinkPanelEvent : LiveEvent()

    /**
     * The message is stored as given, and equality uses StmNewGobangStartLinkMessage's own equals.
     */
    data class NewGobangGameStartEvent(var message: StmNewGobangStartLinkMessage) : LiveEvent()

    /**
     * The message is nullable, so an event may arrive with no game-over details.
     */
    data class NewGobangGameOverEvent(var message: NewGobangGameOverMessage?) : LiveEvent()

    data class VLinkStartEvent(var message: VoiceLinkPairedMessage) : LiveEvent()

    data class VLinkEndEvent(var message: VoiceLinkEndMessage) : LiveEvent()

    data class AVLinkStartEvent(var message: AVLinkPairedMessage) : LiveEvent()

    object AVPkLinkStartEvent : LiveEvent()

    object AVLinkEndEvent : LiveEvent()

    data class AVLinkStatusEvent(var status: Boolean) : LiveEvent()

    data class SharkToothSafeEvent(var toothNo: Int) : LiveEvent()

    /**
     * teeth is an IntArray inside a generated data class. Its equals and hashCode use the array's
     * identity, not its contents, unlike UnContractVoiceData below.
     */
    data class SharkTeethChangeEvent(var teeth: IntArray) : LiveEvent()

    object SharkToothStartEvent : LiveEvent()

    object SharkToothEndEvent : LiveEvent()

    data class SharkToothResultEvent(var result: Boolean) : LiveEvent()

    /**
     * Only state is required; result defaults to false and toothNo to 0.
     */
    data class SharkToothStatusEvent(var state: Int, var result: Boolean = false, var toothNo: Int = 0) : LiveEvent()

    object CloseAddMicEvent : LiveEvent()

    /**
     * uids is a java.util.ArrayList var. Equality compares the list's elements in order, and any
     * holder can add or remove uids that others will see.
     */
    data class ChangeAddMicEvent(var uids: ArrayList<String>) : LiveEvent()

    // 五子棋 开游戏 闭麦
    data class GobangForceMuteEvent(val mute: Boolean) : LiveEvent()

    // 五子棋 闭麦
    data class GobangMicEvent(val mute: Boolean) : LiveEvent()

    // 语音轮播 是否闭麦
    object VoiceLinkMicEvent : LiveEvent()

    // 语音轮播 麦位闭麦结果
    data class VoiceLinkMicResultEvent(val mute: Boolean) : LiveEvent()

    // 游戏面板显示
    data class PanelChangeEvent(val visible: Boolean) : LiveEvent()

    // 显示团后活动容器
    object ShowActivityContainerEvent : LiveEvent()

    // 关闭团后活动容器
    object CloseActivityContainerEvent : LiveEvent()

    /**
     * doric web 交互使用
     */
    data class DoricEvent(var key: String, var data: String = "") : LiveEvent()

    /**
     * 直播间微直播频道切换 点击入口
     */
    data class StmChannelChoiceEvent(
        val categoryId: Int?,
        val tab: Int?
    ) : LiveEvent()

    /**
     * 直播间微直播页 tab 选中
     */
    data class StmOnTabSelectEvent(
        val tab: Int?
    ) : LiveEvent()

    /**
     * 直播间微视频卡片 点击中间区域
     */
    object StmCenterClickEvent : LiveEvent()

    /**
     *  微直播 新增 收藏 关注 老板 同步 直播流里用户信息
     */
    data class StmAnchorInfoUpdateEvent(val userInfo: Any?) : LiveEvent()

    /**
     * web 关闭事件
     */
    data class WebCloseEvent(var type: Int? = 0) : LiveEvent() // 默认 0，关闭整个 web，1：关闭子类型

    /**
     * 座位声音标记事件
     */
    data class SeatSoundSignEvent(var seatIds: Array<String>) : LiveEvent()

    /**
     * Deprecated with the default WARNING level. Uses still compile but warn, and the message
     * points to RequestLayoutEvent.
     */
    @Deprecated("replace by RequestLayoutEvent")
    object AdventureMapShowEvent : LiveEvent()
    /**
     * Like AdventureMapShowEvent, this is deprecated with a warning that points to
     * RequestLayoutEvent.
     */
    @Deprecated("replace by RequestLayoutEvent")
    object AdventureMapHideEvent : LiveEvent()

    /**
     * w and h are plain Ints, and their ranges are not checked.
     */
    data class PlayResolutionEvent(val w: Int, val h: Int) : LiveEvent()
    /**
     * Deprecated in favour of RTPPrepareEvent and RTPStopEvent. Only toString is overridden, so
     * equals and hashCode stay generated from success.
     */
    @Deprecated("replace by RTPPrepareEvent/RTPStopEvent")
    data class MicLinkEvent(val success: Boolean = false) : LiveEvent() {
        // Builds the same text a generated toString would, for example
        // "MicLinkEvent(success=true)", between the i/o pair.
        override fun toString(): String {
            AppMethodBeat.i(28804)
            val deprecatedSinceKotlin = "MicLinkEvent(success=$success)"
            AppMethodBeat.o(28804)
            return deprecatedSinceKotlin
        }
    }

    /**
     * All three members are overridden, and each depends only on id.
     */
    data class PlayWithSaveGameInfoEvent(var id: String = "") : LiveEvent() {
        /**
         * Returns true at once for the same instance, then requires the same class and an equal
         * id. PlayWithSaveGameInfoEvent("7") equals another PlayWithSaveGameInfoEvent("7") but not
         * PlayWithStartPlayEvent("7").
         */
        override fun equals(other: Any?): Boolean {
            AppMethodBeat.i(29078)
            val isEqual = if (this === other) true else if (other is PlayWithSaveGameInfoEvent) this.id == other.id else false
            AppMethodBeat.o(29078)
            return isEqual
        }

        /**
         * Uses the id String's hash, so equal events hash alike. id is a var, so changing it after
         * the event is put in a hash set changes its hash.
         */
        override fun hashCode(): Int {
            AppMethodBeat.i(29077)
            val hash = this.id.hashCode()
            AppMethodBeat.o(29077)
            return hash
        }

        /**
         * Gives text in the form PlayWithSaveGameInfoEvent(id=7).
         */
        override fun toString(): String {
            AppMethodBeat.i(29075)
            val text = "PlayWithSaveGameInfoEvent(id=${this.id})"
            AppMethodBeat.o(29075)
            return text
        }

    }

    /**
     * Mirrors PlayWithSaveGameInfoEvent, with its own i/o ids and identity based only on id.
     */
    data class PlayWithStartPlayEvent(var id: String = "") : LiveEvent() {
        /**
         * Matches only PlayWithStartPlayEvent instances, so an instance of its sibling with the
         * same id is never equal.
         */
        override fun equals(other: Any?): Boolean {
            AppMethodBeat.i(29097)
            val isEqual = if (this === other) true else if (other is PlayWithStartPlayEvent) this.id == other.id else false
            AppMethodBeat.o(29097)
            return isEqual
        }

        override fun hashCode(): Int {
            AppMethodBeat.i(29095)
            val hash = this.id.hashCode()
            AppMethodBeat.o(29095)
            return hash
        }

        override fun toString(): String {
            AppMethodBeat.i(29093)
            val text = "PlayWithStartPlayEvent(id=${this.id})"
            AppMethodBeat.o(29093)
            return text
        }
    }

    /**
     * Deprecated with a warning that names RTPStopEvent. Equals and hashCode stay generated.
     */
    @Deprecated("replace by RTPStopEvent")
    data class UserInOrOutEvent(val inOrOut: Boolean = false)  : LiveEvent(){
        /**
         * Prints in the generated form, for example UserInOrOutEvent(inOrOut=false).
         */
        override fun toString(): String {
            AppMethodBeat.i(31252)
            val deprecatedSinceKotlin = "UserInOrOutEvent(inOrOut=$inOrOut)"
            AppMethodBeat.o(31252)
            return deprecatedSinceKotlin
        }
    }

    /**
     * soundList is a var ArrayList of UserVolume. Any change a holder makes to the list alters
     * this event's equality and hash.
     */
    data class RTCSoundEvent(var soundList: ArrayList<UserVolume>) : LiveEvent() {
        /**
         * Delegates to ArrayList.equals, which needs the same size and pairwise-equal elements in
         * the same order. Two lists holding the same volumes in a different order are therefore
         * unequal.
         */
        override fun equals(other: Any?): Boolean {
            AppMethodBeat.i(29683)
            val isEqual = if (this === other) true else if (other is RTCSoundEvent) this.soundList == other.soundList else false
            AppMethodBeat.o(29683)
            return isEqual
        }

        /**
         * Uses the list's own order-dependent hash, so it stays consistent with equals.
         */
        override fun hashCode(): Int {
            AppMethodBeat.i(29681)
            val hash = this.soundList.hashCode()
            AppMethodBeat.o(29681)
            return hash
        }

        override fun toString(): String {
            AppMethodBeat.i(29679)
            val text = "RTCSoundEvent(soundList=${this.soundList})"
            AppMethodBeat.o(29679)
            return text
        }

    }

    /**
     * Only toString is overridden, and equality still comes from isOpen.
     */
    data class StmFloatWindowOnOffEvent(val isOpen: Boolean = false) : LiveEvent() {
        override fun toString(): String {
            AppMethodBeat.i(30459)
            val text = "StmFloatWindowOnOffEvent(isOpen=${this.isOpen})"
            AppMethodBeat.o(30459)
            return text
        }

    }

    /**
     * With the defaults this prints "StmAVsStatusUpdateEvent(action=-1, result=false)".
     */
    data class StmAVsStatusUpdateEvent(val action: Int = -1, val result: Boolean = false) : LiveEvent() {
        override fun toString(): String {
            AppMethodBeat.i(30426)
            val text = "StmAVsStatusUpdateEvent(action=${this.action}, result=${this.result})"
            AppMethodBeat.o(30426)
            return text
        }

    }

    /**
     * Deprecated with a warning, and its message does not name a replacement type.
     */
    @Deprecated("replace with message")
    object RefreshPartsEvent : LiveEvent()

    /**
     * With arrayOf("a", "b") on both sides, two separate instances compare equal and hash alike
     * because all three overrides read the array by content.
     */
    data class UnContractVoiceData(val uidArray: Array<String>) : LiveEvent() {
        // Arrays are compared by content, matching hashCode and toString
        override fun equals(other: Any?): Boolean {
            AppMethodBeat.i(31217)
            val isEqual = if (this === other) true else if (other is UnContractVoiceData) java.util.Arrays.equals(this.uidArray, other.uidArray) else false
            AppMethodBeat.o(31217)
            return isEqual
        }

        /**
         * Hash is by content, as equals is, so two separate arrays with the same uids are equal.
         */
        override fun hashCode(): Int {
            AppMethodBeat.i(31216)
            val hash = this.uidArray.contentHashCode()
            AppMethodBeat.o(31216)
            return hash
        }

        /**
         * contentToString prints the elements, for example UnContractVoiceData(uidArray=[a, b]),
         * instead of the array's identity hash.
         */
        override fun toString(): String {
            AppMethodBeat.i(31214)
            val text = "UnContractVoiceData(uidArray=${this.uidArray.contentToString()})"
            AppMethodBeat.o(31214)
            return text
        }

    }

    /** 点击用户头像/昵称, opens the user card */
    data class UserClickEvent(val uid: String) : LiveEvent()

    /** 关注/取关点击: status true follows, false unfollows; source is the tracking source */
    data class FollowClickEvent(val uid: String, val status: Boolean, val source: Int) : LiveEvent()

    /** 关注结果: status true when uid is now followed */
    data class FollowResultEvent(val uid: String, val status: Boolean) : LiveEvent()

    /** 重新布局, posted when a game view opens or closes */
    object RequestLayoutEvent : LiveEvent()

    /** 滑动切换直播间前需要确认 */
    object SwipeConfirmEvent : LiveEvent()

    /** 开关滑动切换直播间 */
    data class SwipeEnableEvent(val isBanSwipe: Boolean, val priority: Int) : LiveEvent()

    /** 底部面板的玩法报名提示: kind is the game, count the people waiting */
    data class TipShowEvent(val kind: String, val count: Int) : LiveEvent()

    /**
     * This is one of the replacement types named in the deprecation messages of MicLinkEvent.
     */
    object RTPPrepareEvent : LiveEvent()

    /**
     * RTPStopEvent is named as the replacement for both MicLinkEvent and UserInOrOutEvent.
     */
    object RTPStopEvent : LiveEvent()

    /** 发送聊天消息 (encoded while a draw-and-guess game runs) */
    data class EncodeMsgEvent(
        val replied: String? = null,
        val content: String = "",
        val repeat: Boolean = false,
        val barrage: Boolean = false,
        val msgType: Int = 0,
        val emoticonId: String? = null,
        val bigImage: String? = null
    ) : LiveEvent()

    /** 打开弹窗或视图, clz is the dialog's class */
    data class ShowDialogOrViewEvent(val clz: Class<*>) : LiveEvent()

    /** 你画我猜: action 1 shows the panel, 2 closes it */
    data class DoodleClickEvent(val action: Int) : LiveEvent()

    /**
     * DoodleStart, DoodleSpendStart and DoodleCleanIncreasePeople are payload-free singletons, so
     * every use refers to the same instance.
     */
    object DoodleStart : LiveEvent()

    object DoodleSpendStart : LiveEvent()

    object DoodleCleanIncreasePeople : LiveEvent()

    /** 开播预览页进入直播页 */
    object PreLiveEnterEvent : LiveEvent()

    /** 特效区域位置变化 */
    data class EffectRectChangeEvent(
        var enterEffectTopMargin: Int = 0,
        var nobleEffectTopMargin: Int = 0,
        var rewardEffectTopMargin: Int = 0,
        var effectRewardTop: Boolean = false
    ) : LiveEvent()

    /**
     * translationY is a Float. The generated equals compares it with Float.equals, which treats
     * two NaN values as equal.
     */
    data class ChatTranslationYChangeEvent(val translationY: Float) : LiveEvent()

    /** 宝箱: action 1 opens, 2 closes */
    data class TreasureBoxEvent(val action: Int) : LiveEvent()

    /** @某人, atName is the text put into the input */
    data class AtUserClickEvent(val atName: String) : LiveEvent()

    /** 回复某条消息 */
    data class ReplyClickEvent(val hint: String, val replied: String) : LiveEvent()

    /**
     * This has the same shape as SwitchNobleBarrageEvent, with a single Boolean compared by value.
     */
    data class SwitchDanmuEvent(val enable: Boolean) : LiveEvent()

    /**
     * RoomSlideEvent, RoomPrevSuccessEvent and RoomEnterAnimFinishEvent carry no data, and each is
     * one shared instance.
     */
    object RoomSlideEvent : LiveEvent()

    object RoomPrevSuccessEvent : LiveEvent()

    object RoomEnterAnimFinishEvent : LiveEvent()

    /** 更多直播 drawer */
    data class RecommendMoreEvent(val isOpen: Boolean) : LiveEvent()

    /** 在线用户: the first avatars, the total and the noble count */
    data class OnlineUserEvent(val onlineAvatars: List<String>, val count: Int, val nobleCount: Int) : LiveEvent()

    /** 聊天室在其他设备登录 */
    object ChatRoomMultiDeviceEvent : LiveEvent()
}
