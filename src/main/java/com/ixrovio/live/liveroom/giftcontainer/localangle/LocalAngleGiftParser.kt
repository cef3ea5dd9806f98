/*
 * Turns a locally held gift-send result into the chat-room messages the room would show, without
 * waiting for them to arrive from outside. `parse` reads each type code in the result's type array
 * and calls one private builder per code. Each builder copies fields from the result into a new
 * message object. The sending user's id comes from `LiveUserManager`, and the sender's profile
 * comes from `LocalRoomUserInfoManager`'s cached info. The receiver's details come from the
 * result's `receiveUser`.
 */
package com.ixrovio.live.liveroom.giftcontainer.localangle

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.ixrovio.baselive.extension.longOrZero
import com.ixrovio.baselive.im.msg.AbsCRoomMessage
import com.ixrovio.baselive.im.msg.CRoomGiftUpgradeMessage
import com.ixrovio.baselive.im.msg.GiftCollectMessage
import com.ixrovio.baselive.im.msg.GiftHighestMessage
import com.ixrovio.baselive.im.msg.GiftRewardMessage
import com.ixrovio.baselive.im.msg.GiftWorldMessage
import com.ixrovio.baselive.im.msg.RocketGiftMessage
import com.ixrovio.baselive.localangle.BaseLocalAngleMsgParser
import com.ixrovio.baselive.localangle.LocalRoomUserInfoManager
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.baselive.utils.StringUtil
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftRewardResult
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.RocketGiftInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.WorldGiftInfo
import com.velvatra.util.base.JsonUtil

/**
 * 直播间本地消息转换类
 */
class LocalAngleGiftParser : BaseLocalAngleMsgParser<GiftRewardResult>() {

    /**
     * Builds the message list in the order of the type codes, and within one code in creation
     * order. Codes not matched by the `when` add nothing, and a repeated code adds its messages
     * again. A null result part anywhere along the safe-call chain leaves the list empty.
     */
    override fun parse(rewardGiftInfo: GiftRewardResult): MutableList<AbsCRoomMessage> {
        val messageList = mutableListOf<AbsCRoomMessage>()
        rewardGiftInfo.rewardGift?.msgType?.msgTypeArray?.forEach { it ->
            when (it.toInt()) {
                11200 -> { //赠送礼物消息
                        // A missing hit block counts as one combo, so a single message is built.
                        val superHitCount = rewardGiftInfo.giftHit?.superHitCount ?: 1//获得几个连击
                        val hitCount = rewardGiftInfo.giftHit?.hitCount ?: 1//获得当前连击第几次
                        // A combo batch is expanded into one message per hit, each numbered with
                        // its own position in the combo.
                        if (superHitCount != 1) {//多连击

                            // Starts one below the first hit number of the batch. For example,
                            // `hitCount` 10 and `superHitCount` 3 give a start of 7, and the loop
                            // then yields hits 8, 9 and 10. If `superHitCount` is zero or
                            // negative, `repeat` runs no times and no reward message is added.
                            var startHitCount =
                                (rewardGiftInfo.giftHit?.hitCount ?: 1) - superHitCount

                            repeat(superHitCount) {
                                // The counter is raised before it is used, so the last message
                                // carries exactly `hitCount`.
                                startHitCount++
                                messageList.add(
                                    createGiftRewardMessage(rewardGiftInfo, startHitCount)
                                )
                            }
                        } else {
                            // A single hit keeps the reported hit number unchanged.
                            messageList.add(createGiftRewardMessage(rewardGiftInfo, hitCount))
                        }
                    }

                // Adds one identical collect message per combo hit. A `superHitCount` of 0 adds
                // none.
                11300 -> { //特殊礼物
                        val superHitCount = rewardGiftInfo.giftHit?.superHitCount ?: 1//获得几个连击
                        repeat(superHitCount) {
                            messageList.add(createGiftCollectMessage(rewardGiftInfo))
                        }
                    }
                // Only one upgrade message is built, whatever the combo count is.
                11420 -> { //礼物升级
                        messageList.add(createGiftUpgradeMessage(rewardGiftInfo))
                    }
                // Like the special-gift case, this adds one identical message per combo hit.
                11406 -> { //封顶礼物消息
                        val superHitCount = rewardGiftInfo.giftHit?.superHitCount ?: 1//获得几个连击
                        repeat(superHitCount) {
                            messageList.add(createHighestMessage(rewardGiftInfo))
                        }
                    }
                // Adds one world message per world effect entry, and none when the list is null or
                // empty.
                11209 -> { //世界礼物消息
                        rewardGiftInfo.rewardGift?.giftTrick?.worldEffect?.forEach {
                            messageList.add(
                                createWorldGiftMessage(rewardGiftInfo, it)
                            )
                        }
                    }
                // Adds one rocket message per rocket effect entry, each carrying that entry's
                // level and visuals.
                11483 -> { //火箭礼物消息
                        rewardGiftInfo.rewardGift?.giftTrick?.rocketEffect?.forEach {
                            messageList.add(
                                createRocketGiftMessage(rewardGiftInfo, it)
                            )
                        }
                    }
            }
        }
        return messageList
    }

    /**
     * Builds the capped-gift message for the current user's gift to the receiver. The count falls
     * back to 1 and the scheme type falls back to 2 when missing. The price is turned into text,
     * which stays null when the price is missing.
     */
    private fun createHighestMessage(rewardGiftInfo: GiftRewardResult): GiftHighestMessage {
        return GiftHighestMessage().apply {
            this.recUsername = rewardGiftInfo.rewardGift?.receiveUser?.username
            this.count = rewardGiftInfo.giftHit?.rewardCount ?: 1
            this.rtf = rewardGiftInfo.rewardGift?.giftTrick?.giftScheme?.rtf
            this.giftIcon = rewardGiftInfo.rewardGift?.giftImg
            this.backgroundImg = rewardGiftInfo.rewardGift?.giftTrick?.giftBackground?.backgroundImg
            this.md5 = rewardGiftInfo.rewardGift?.giftTrick?.giftBackground?.md5
            this.diamondValue = rewardGiftInfo.rewardGift?.giftPrice?.toString()
            this.schemeUrl = rewardGiftInfo.rewardGift?.giftTrick?.giftScheme?.schemeUrl
            this.schemeUrlType = rewardGiftInfo.rewardGift?.giftTrick?.giftScheme?.schemeType ?: 2
            this.liveRoomId = rewardGiftInfo.rewardGift?.liveRoomId
            this.uid = LiveUserManager.getInstance().uid
            this.traceId = rewardGiftInfo.traceId
            this.recUid = rewardGiftInfo.rewardGift?.receiveUser?.uid
            // `toString` is called on a nullable id, so a missing id gives the text null instead
            // of a null field.
            this.giftId = rewardGiftInfo.rewardGift?.giftId.toString()
        }
    }


    /**
     * Combines gift-wide fields from the result with per-level fields from one rocket effect
     * entry. `parse` calls this once for each entry in the result.
     */
    private fun createRocketGiftMessage(
        rewardGiftInfo: GiftRewardResult,
        rocketEffect: RocketGiftInfo
    ): RocketGiftMessage {
        return RocketGiftMessage().apply {
            this.rocketGiftName = rewardGiftInfo.rewardGift?.giftName
            this.rocketGiftIcon = rewardGiftInfo.rewardGift?.giftImg
            // The gift count comes from `batchCount` and falls back to 1.
            this.rocketGiftCount = rewardGiftInfo.giftHit?.batchCount ?: 1
            this.anchorAvatar = rewardGiftInfo.rewardGift?.receiveUser?.avatar
            this.liveRoomId = rewardGiftInfo.rewardGift?.liveRoomId
            this.anchorName = rewardGiftInfo.rewardGift?.receiveUser?.username
            // The sender's avatar and name come from the cached local profile and are null if
            // nothing is cached.
            this.avatar = LocalRoomUserInfoManager.getCachedUserInfo()?.avatar
            this.uid = LiveUserManager.getInstance().uid
            this.username = LocalRoomUserInfoManager.getCachedUserInfo()?.username
            // The background, `md5`, scheme, hit count and level come from this effect entry, so
            // messages from different entries differ only here.
            this.rocketGiftBg = rocketEffect.bgImg
            this.md5 = rocketEffect.md5
            this.rocketSchemeUrl = rocketEffect.schemeUrl
            this.rocketGiftHitCount = rocketEffect.hitCount
            this.rocketGiftLevel = rocketEffect.level
            this.traceId = rewardGiftInfo.traceId
            this.recUid = rewardGiftInfo.rewardGift?.receiveUser?.uid
            this.giftId = rewardGiftInfo.rewardGift?.giftId
        }
    }

    /**
     * Builds one world-broadcast message from gift-wide data plus a single world effect entry.
     */
    private fun createWorldGiftMessage(
        rewardGiftInfo: GiftRewardResult,
        worldEffect: WorldGiftInfo
    ): GiftWorldMessage {
        return GiftWorldMessage().apply {
            // A missing batch id becomes an empty string rather than null.
            this.batchId = rewardGiftInfo.rewardGift?.giftTrick?.batchId ?: ""
            this.uid = LiveUserManager.getInstance().uid
            this.username = LocalRoomUserInfoManager.getCachedUserInfo()?.username
            this.giftIcon = rewardGiftInfo.rewardGift?.giftImg
            this.giftName = rewardGiftInfo.rewardGift?.giftName
            this.recUsername = rewardGiftInfo.rewardGift?.receiveUser?.username
            this.recUid = rewardGiftInfo.rewardGift?.receiveUser?.uid
            this.liveRoomId = rewardGiftInfo.rewardGift?.liveRoomId
            this.background = worldEffect.bgImg
            this.md5 = worldEffect.md5
            this.backgroundType = worldEffect.backgroundType
            this.stayTime = worldEffect.duration
            this.levelChanged = worldEffect.levelChanged
            // The hit count falls back to 1 when this effect entry has none.
            this.hitCount = worldEffect.hitCount ?: 1
            // `newCount` is the batch size, and it falls back to 1.
            this.newCount = rewardGiftInfo.giftHit?.batchCount ?: 1
            this.avatar = LocalRoomUserInfoManager.getCachedUserInfo()?.avatar
            this.traceId = rewardGiftInfo.traceId
            this.giftId = rewardGiftInfo.rewardGift?.giftId.toString()

        }
    }

    /**
     * Builds the gift-level-up message, with the sender's name, label, colour, avatar, frame and
     * bubble taken from the cached local profile.
     */
    private fun createGiftUpgradeMessage(rewardGiftInfo: GiftRewardResult): CRoomGiftUpgradeMessage {
        return CRoomGiftUpgradeMessage().apply {
            this.giftName = rewardGiftInfo.rewardGift?.giftName ?: ""
            // True only when the level status equals 1. A missing level block gives false.
            this.hasFullGrade = rewardGiftInfo.giftLevel?.levelGiftStatus == 1
            // The new level falls back to 0 when no level data is present.
            this.newGrade = rewardGiftInfo.giftLevel?.nextLevel ?: 0
            this.giftImg = rewardGiftInfo.rewardGift?.giftImg ?: ""
            // The label list is copied into a new mutable list, and it stays null when no profile
            // is cached.
            this.labelList = LocalRoomUserInfoManager.getCachedUserInfo()?.labelList?.toMutableList()
            this.username = LocalRoomUserInfoManager.getCachedUserInfo()?.username
            this.nameColor = LocalRoomUserInfoManager.getCachedUserInfo()?.nameColor
            this.avatar = LocalRoomUserInfoManager.getCachedUserInfo()?.avatar
            this.avatarFrame = LocalRoomUserInfoManager.getCachedUserInfo()?.avatarFrame
            this.chatBubbles = LocalRoomUserInfoManager.getCachedUserInfo()?.chatBubbles
            this.uid = LiveUserManager.getInstance().uid
            this.traceId = rewardGiftInfo.traceId
        }
    }

    /**
     * Builds the special-gift collect message, adding the treasure-box diamonds and gifts to the
     * sender's cached profile fields.
     */
    private fun createGiftCollectMessage(rewardGiftInfo: GiftRewardResult): GiftCollectMessage {
        return GiftCollectMessage().apply {
            // Converts the id through `longOrZero` before turning it into text.
            this.giftId = rewardGiftInfo.rewardGift?.giftId.longOrZero.toString()
            this.giftName = rewardGiftInfo.rewardGift?.giftName
            // The count uses `rewardCount` here, not `batchCount`, and falls back to 1.
            this.count = rewardGiftInfo.giftHit?.rewardCount ?: 1
            this.diamond = rewardGiftInfo.rewardGift?.giftPrice ?: 0
            this.giftImg = rewardGiftInfo.rewardGift?.giftImg
            this.trickType = rewardGiftInfo.rewardGift?.trickType ?: 0
            // The box fields default to 0 or stay null when the gift has no treasure effect.
            this.boxDiamond = rewardGiftInfo.rewardGift?.giftTrick?.treasureEffect?.boxDiamond ?: 0
            this.boxGifts = rewardGiftInfo.rewardGift?.giftTrick?.treasureEffect?.boxGifts
            this.scheme = rewardGiftInfo.rewardGift?.giftTrick?.giftScheme?.schemeUrl
            this.labelList = LocalRoomUserInfoManager.getCachedUserInfo()?.labelList?.toMutableList()
            this.username = LocalRoomUserInfoManager.getCachedUserInfo()?.username
            this.nameColor = LocalRoomUserInfoManager.getCachedUserInfo()?.nameColor
            this.avatar = LocalRoomUserInfoManager.getCachedUserInfo()?.avatar
            this.avatarFrame = LocalRoomUserInfoManager.getCachedUserInfo()?.avatarFrame
            this.chatBubbles = LocalRoomUserInfoManager.getCachedUserInfo()?.chatBubbles
            this.uid = LiveUserManager.getInstance().uid
            this.traceId = rewardGiftInfo.traceId
            this.recUid = rewardGiftInfo.rewardGift?.receiveUser?.uid
            // The prefix flag falls back to 0, and the extra reward text falls back to an empty
            // string.
            this.needPrefixDesc =
                rewardGiftInfo.rewardGift?.giftTrick?.treasureEffect?.needPrefixDesc ?: 0
            this.extraRewardDesc =
                rewardGiftInfo.rewardGift?.giftTrick?.treasureEffect?.extraRewardDesc ?: ""
        }
    }

    /**
     * Builds one normal gift message for the hit number `index`, carrying animation, sticker,
     * graffiti, progress-bar and contribution data.
     */
    private fun createGiftRewardMessage(
        rewardGiftInfo: GiftRewardResult,
        index: Int
    ): GiftRewardMessage {
        return GiftRewardMessage().apply {
            this.diamond = rewardGiftInfo.rewardGift?.giftPrice ?: 0
            this.giftName = rewardGiftInfo.rewardGift?.giftName
            // `count` is the batch size per hit, while `hitCount` is this message's place in the
            // combo.
            this.count = rewardGiftInfo.giftHit?.batchCount ?: 1
            this.hitCount = index
            this.img = rewardGiftInfo.rewardGift?.giftImg
            this.diamond = rewardGiftInfo.rewardGift?.giftPrice ?: 0
            this.mp4List = rewardGiftInfo.rewardGift?.giftTrick?.mp4List?.toMutableList()
            this.md5List = rewardGiftInfo.rewardGift?.giftTrick?.md5List
            // Both trajectory durations fall back to 300 when no trajectory data is given.
            this.durationMax =
                rewardGiftInfo.rewardGift?.giftTrick?.giftTrajectory?.durationMax ?: 300L
            this.durationMin =
                rewardGiftInfo.rewardGift?.giftTrick?.giftTrajectory?.durationMin ?: 300L
            // The progress-bar fields fall back to 0, 0 and false when the bar block is missing.
            this.rangeLevel = rewardGiftInfo.rewardGift?.giftTrick?.giftProgressbar?.rangeLevel ?: 0
            this.barPercent = rewardGiftInfo.rewardGift?.giftTrick?.giftProgressbar?.barPercent ?: 0
            this.sweepFlag = rewardGiftInfo.rewardGift?.giftTrick?.giftProgressbar?.sweepFlag ?: false
            this.stickerEffect = rewardGiftInfo.rewardGift?.giftTrick?.stickerEffect?.stickerEffect
            // The sticker durations are kept as text, and they stay null when absent.
            this.stickerEffectDuration =
                rewardGiftInfo.rewardGift?.giftTrick?.stickerEffect?.stickerEffectDuration?.toString()
            this.stickerEffectinterval =
                rewardGiftInfo.rewardGift?.giftTrick?.stickerEffect?.stickerIntervalDuration?.toString()
            // A trick type of 2 marks a sticker gift, and a trick type of 3 below marks a graffiti
            // gift as 1. Any other or missing type gives false and 0.
            this.isSticker = rewardGiftInfo.rewardGift?.trickType == 2
            this.graffitiImages =
                rewardGiftInfo.rewardGift?.giftTrick?.graffitiEffect?.graffitiImages
            // The graffiti route arrives compressed and is decoded here, once for each message
            // built.
            this.graffitiRoute = parseGraffitiPoints(
                rewardGiftInfo.rewardGift?.giftTrick?.graffitiEffect?.graffitiRoute
            )
            this.isGraffitiGift = if (rewardGiftInfo.rewardGift?.trickType == 3) 1 else 0
            this.avatar = LocalRoomUserInfoManager.getCachedUserInfo()?.avatar
            this.username = LocalRoomUserInfoManager.getCachedUserInfo()?.username
            this.uid = LiveUserManager.getInstance().uid
            this.giftId = rewardGiftInfo.rewardGift?.giftId
            this.recUid = rewardGiftInfo.rewardGift?.receiveUser?.uid
            this.recUsername = rewardGiftInfo.rewardGift?.receiveUser?.username
            // The weekly total is read from the gift's live contribution, and it falls back to 0.
            this.weekTotalCount =
                rewardGiftInfo.rewardGift?.contribution?.liveContribution ?: 0L
            this.liveRoomId = rewardGiftInfo.rewardGift?.liveRoomId
            this.trickType = rewardGiftInfo.rewardGift?.trickType
            this.customGiftEffect = rewardGiftInfo.rewardGift?.giftTrick?.customGiftEffect
            this.traceId = rewardGiftInfo.traceId
        }
    }

    /**
     * Decompresses the route with gzip, then reads the JSON into graffiti data through Gson. Empty
     * decoded text gives null.
     */
    private fun parseGraffitiPoints(s: String?): GiftRewardMessage.GraffitiGiftData? {
        try {
            // Any failure while decompressing or parsing is caught below, so a bad route only
            // leaves the graffiti field null.
            val json = StringUtil.decompressGzip(s)
            if (TextUtils.isEmpty(json)) return null
            val graffitiInfo: GiftRewardMessage.GraffitiGiftData? =
                JsonUtil.fromJsonType<GiftRewardMessage.GraffitiGiftData?>(json,
                    object : TypeToken<GiftRewardMessage.GraffitiGiftData>() {}.type)
            return graffitiInfo
        } catch (e: Throwable) {
            // a route that cannot be parsed yields no graffiti data
        }
        return null
    }
}
