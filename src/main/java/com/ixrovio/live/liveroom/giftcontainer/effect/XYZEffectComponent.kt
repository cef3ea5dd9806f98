/*
 * Turns live-room IM messages and bus events into gift, noble, notice, rocket and enter/exit
 * effects drawn on an EffectView that is inflated on first use. onReceiveMsg sends each message
 * type through the enableEffect and enableEnterEffect flags and the voice-live filter, reports
 * dispatch to LiveGiftMonitor, and hands drawing to the UI thread. Noble messages for the user
 * that arrive while liveInBackground is false go to provide and are replayed by checkMyselfNoble
 * from onResume. Tapping an effect reaches navigation, which opens another room and keeps the
 * tapped reward or noble notice so wordMessagePlayAgain can replay it on the next NEXT enter;
 * after some jumps the previous room is kept for a back preview that hides itself after 300
 * seconds.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect

import android.text.TextUtils
import android.view.ViewStub
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.isLiveUserId
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.AbsCRoomNoticeMessage
import com.ixrovio.baselive.im.msg.CRoomEnterMessage
import com.ixrovio.baselive.im.msg.CRoomExitMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.GiftRewardMessage
import com.ixrovio.baselive.im.msg.LiveRoomNotification
import com.ixrovio.baselive.im.msg.NobilityExperienceMessage
import com.ixrovio.baselive.im.msg.NobilityOpenChatMessage
import com.ixrovio.baselive.im.msg.NobilityOpenMessage
import com.ixrovio.baselive.im.msg.NobilitySpecialMessage
import com.ixrovio.baselive.im.msg.NoticeType
import com.ixrovio.baselive.im.msg.RocketGiftMessage
import com.ixrovio.baselive.im.msg.SpringFestivalActMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.live.LiveAccountDataSource
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.AccountInfo
import com.ixrovio.live.liveroom.common.data.bean.BasicRoomData
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.live.liveroom.giftcontainer.effect.view.EffectSpecialInfo
import com.ixrovio.live.liveroom.giftcontainer.effect.view.EffectView
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveTraceUtil
import com.ixrovio.live.liveroom.giftcontainer.monitor.LiveGiftMonitor
import com.ixrovio.live.liveroom.giftcontainer.monitor.ReportEvent
import com.mivomex.common.SimpleSubscriber
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import org.apache.commons.lang3.math.NumberUtils

/**
 * The expected room cycle is onRoomExit, then onRoomEnter, then onRoomRefresh with INIT: exit
 * decides what survives the jump, enter replays the held messages, and refresh shows the back
 * preview and switches both effect flags back on.
 */
class XYZEffectComponent : BaseComponent() {

    /**
     * Null until getEffectView first inflates the stub, and set back to null in onDestroy; every
     * caller goes through getEffectView instead of reading this field.
     */
    private var effectView: EffectView? = null
    /**
     * The room the user came from, built in the RoomNextSuccessEvent branch; it backs both the
     * back preview and the backToPrev branch of onRoomNavigation.
     */
    private var prevRoomData: BasicRoomData? = null
    private var effectParameter: EffectParameter
    /**
     * Set to true in onResume and to false in onPause; noble messages for the user that arrive
     * while it is false are stored with provide instead of being shown.
     */
    private var liveInBackground = false
    /**
     * Stays false after a SwitchEffectEvent with enable false until the next INIT refresh; while
     * false, reward, special, notice and rocket effects are dropped.
     */
    private var enableEffect = true
    private var enableEnterEffect = true
    /**
     * The pending 300-second hide of the back preview; cancelCountDownBack disposes it on exit, on
     * leaving vertical and in onDestroy.
     */
    private var backCountDown: SimpleSubscriber<Long>? = null
    /**
     * Last source from RoomNextSuccessEvent, 0 when there is none; onRoomExit reads it to decide
     * what to keep and then puts it back to 0.
     */
    private var source = 0
    /**
     * Reward message of a tapped notice, kept across the jump so the next room can play it again.
     */
    private var wordMessageAgain: GiftRewardMessage? = null
    /**
     * Noble notice that was tapped; it is replayed through convertNobleNotice once the next room
     * is entered.
     */
    private var nobleMessageAgain: LiveRoomNotification? = null

    init {
        // Every method brackets its body with AppMethodBeat.i and .o using one number, and each
        // early return calls .o first so the pair stays matched.
        AppMethodBeat.i(46480)
        effectParameter = EffectParameter()
        AppMethodBeat.o(46480)
    }

    /**
     * Drops the effects on screen and the layout shifts together, so the next room starts with
     * offset, x and y cleared by reset.
     */
    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(46454)
        getEffectView()?.resetEffects()
        effectParameter.reset()
        AppMethodBeat.o(46454)
    }

    /**
     * Held messages are only replayed when type is NEXT; other enter types leave them for
     * onRoomExit or onDestroy to clear.
     */
    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(46455)
        wordMessagePlayAgain(type)
        AppMethodBeat.o(46455)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(46456)
        when (type) {
            RefreshType.INIT -> {
                updateBackPrev()
                // Re-enabling here means a SwitchEffectEvent or SwitchNobleEntryMsg that disabled
                // effects lasts only until the next room finishes its INIT refresh.
                setEffectEnable(true)
                setEnterEffectEnable(true)
            }
            else -> {
            }
        }
        AppMethodBeat.o(46456)
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(46457)
        cancelCountDownBack()
        // Source 1 keeps wordMessageAgain across the exit; any other source drops it before the
        // next room can replay it.
        when (source) {
            1 -> {
            }
            else -> {
                wordMessageAgain = null
            }
        }
        // Source 5, the value navigation appends as localSource for noble notices, is the only one
        // that keeps nobleMessageAgain.
        when (source) {
            5 -> {
            }
            else -> {
                nobleMessageAgain = null
            }
        }
        // prevRoomData survives the exit only for sources 1 to 7, so the new room's INIT refresh
        // can still show the back preview.
        if (!checkShowBackRoomView(source)) {
            prevRoomData = null
        }
        source = 0
        AppMethodBeat.o(46457)
    }

    override fun onChangeOrientation(isVertical: Boolean) {
        AppMethodBeat.i(46458)
        // Effect playback is paused when isVertical is false. Leaving vertical also drops the
        // back-room data and its countdown.
        getEffectView()?.setEffectsPaused(!isVertical)
        if (!isVertical) {
            cancelCountDownBack()
            prevRoomData = null
        }
        AppMethodBeat.o(46458)
    }

    override fun onDestroy() {
        AppMethodBeat.i(46459)
        super.onDestroy()
        cancelCountDownBack()
        effectParameter.reset()
        prevRoomData = null
        effectView = null
        enableEffect = true
        enableEnterEffect = true
        source = 0
        wordMessageAgain = null
        nobleMessageAgain = null
        AppMethodBeat.o(46459)
    }

    /**
     * Entering the resumed state first sets the flag, then checkMyselfNoble replays any noble
     * special or open message that onReceiveMsg stored with provide.
     */
    override fun onResume() {
        AppMethodBeat.i(46460)
        liveInBackground = true
        checkMyselfNoble()
        AppMethodBeat.o(46460)
    }

    override fun onPause() {
        liveInBackground = false
    }

    /**
     * Each stored message is removed only after it is shown, and only when its uid passes
     * isLiveUserId; a message for another uid stays stored.
     */
    private fun checkMyselfNoble() {
        AppMethodBeat.i(46461)
        acquire(NobilitySpecialMessage::class.java)?.run {
            if (uid.isLiveUserId()) {
                onSpecialComing(convertNobleSpecial())
                remove(NobilitySpecialMessage::class.java)
            }
        }
        acquire(NobilityOpenMessage::class.java)?.run {
            if (uid.isLiveUserId()) {
                noticeComing(buildNotice())
                remove(NobilityOpenMessage::class.java)
            }
        }
        AppMethodBeat.o(46461)
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(46462)
        when (event) {
            is LiveEvent.RoomPrevSuccessEvent -> {
                getEffectView()?.showBackPreview(false)
                prevRoomData = null
            }
            is LiveEvent.RoomNextSuccessEvent -> {
                // The source is stored even when no back data is built, because onRoomExit still
                // uses it to decide which held messages to keep.
                source = event.source
                if (checkShowBackRoomView(event.source)) {
                    // The snapshot reads LiveRepository when the event arrives; if the event fires
                    // after the repository has switched rooms, it holds the new room's id, avatar
                    // and cover.
                    prevRoomData = BasicRoomData(
                        LiveRepository.instance.liveRoomId,
                        LiveRepository.instance.anchorAvatar,
                        LiveRepository.instance.getCoverImage()
                    )
                }
            }
            is LiveEvent.GiftPanelChangeEvent -> {
                // The gift panel height becomes the vertical shift for enter and combo effects; it
                // replaces any earlier chat translation shift rather than adding to it.
                effectParameter.offset = event.height.toFloat()
                changeEffectRect()
            }
            is LiveEvent.SwitchEffectEvent -> {
                setEffectEnable(event.enable)
            }
            is LiveEvent.StrawberryTransStartEvent -> {
                getEffectView()?.showGameTip("Strawberry", true)
            }
            is LiveEvent.StrawberryTransEndEvent -> {
                getEffectView()?.showGameTip("Strawberry", false)
            }
            is LiveEvent.AdventureTransStartEvent -> {
                getEffectView()?.showGameTip("Adventure", true)
            }
            is LiveEvent.AdventureTransEndEvent -> {
                getEffectView()?.showGameTip("Adventure", false)
            }
            is LiveEvent.SharkToothResultEvent -> {
                getEffectView()?.showGameTip("Shark", event.result)
            }
            is LiveEvent.SwitchNobleEntryMsg -> {
                setEnterEffectEnable(event.enable)
            }
            is LiveEvent.EffectRectChangeEvent -> {
                // The new margins replace any earlier shift: offset goes back to 0,
                // rewardEffectTopMargin becomes y, and enterEffectTopMargin becomes x.
                // changeEffectRect then relays out the enter and combo effects.
                effectParameter.offset = 0f
                effectParameter.y = event.rewardEffectTopMargin
                effectParameter.x = event.enterEffectTopMargin
                changeEffectRect()
            }
            is LiveEvent.ChatTranslationYChangeEvent -> {
                // The chat translation overwrites offset the same way the gift panel height does,
                // so whichever of these events came last sets the shift.
                effectParameter.offset = event.translationY
                changeEffectRect()
            }
        }

        AppMethodBeat.o(46462)
    }

    /**
     * Both effect areas are laid out from the one shared EffectParameter, so every change to
     * offset, x or y is followed by this call.
     */
    private fun changeEffectRect() {
        AppMethodBeat.i(46463)
        getEffectView()?.run {
            showEnterRoomEffect(effectParameter)
            showGiftComboEffect(effectParameter)
        }
        AppMethodBeat.o(46463)
    }

    private fun onMemberEnter(enterMessage: CRoomEnterMessage) {
        AppMethodBeat.i(46464)
        runOnUiThread {
            AppMethodBeat.i(46439)
            // Enter effects have their own flag: a SwitchEffectEvent leaves them on, and only
            // SwitchNobleEntryMsg or the message's needAnimation turns them off.
            if (enableEnterEffect && enterMessage.needAnimation()) {
                getEffectView()?.showEnterMessage(enterMessage)
            }
            AppMethodBeat.o(46439)
        }
        AppMethodBeat.o(46464)
    }

    private fun onMemberExit(msg: CRoomExitMessage) {
        AppMethodBeat.i(46465)
        runOnUiThread {
            AppMethodBeat.i(46441)
            // Exit messages pass neither effect flag and are shown whenever the view exists.
            getEffectView()?.showExitMessage(msg)
            AppMethodBeat.o(46441)
        }
        AppMethodBeat.o(46465)
    }

    private fun onRewardComing(rewardMessage: GiftRewardMessage) {
        AppMethodBeat.i(46466)
        // The flag is read on the calling thread before posting, so a message already posted to
        // the UI thread still draws even if effects are switched off in between.
        if (!enableEffect) {
            AppMethodBeat.o(46466)
            return
        }
        runOnUiThread {
            AppMethodBeat.i(46449)
            getEffectView()?.showGiftReward(rewardMessage)
            AppMethodBeat.o(46449)
        }
        AppMethodBeat.o(46466)
    }

    /**
     * A null specialInfo means the message has no special effect, and it is dropped just as when
     * effects are switched off.
     */
    private fun onSpecialComing(specialInfo: EffectSpecialInfo?) {
        AppMethodBeat.i(46467)
        if (!enableEffect || specialInfo == null) {
            AppMethodBeat.o(46467)
            return
        }
        runOnUiThread {
            AppMethodBeat.i(46451)
            getEffectView()?.showSpecialEffect(specialInfo)
            AppMethodBeat.o(46451)
        }
        AppMethodBeat.o(46467)
    }

    private fun filterVoiceLive(topCategoryId: String?): Boolean {
        AppMethodBeat.i(46468)
        // True only when the room source is 10 or isYuerApp holds, and the message category
        // differs from the room's; for example topCategoryId "3" in a room of category 3 passes,
        // while null or non-numeric text parses to 0 and is filtered unless the room category is
        // 0.
        val result = (LiveRepository.instance.getSource() == 10 || CommonUtils.isYuerApp()) && NumberUtils.toInt(topCategoryId) != LiveRepository.instance.getCategoryId()
        AppMethodBeat.o(46468)
        return result
    }

    private fun noticeComing(notification: LiveRoomNotification) {
        AppMethodBeat.i(46469)
        // Notices that are dropped are reported as parse failures with both flag values; the
        // filter is worked out a second time to build the text.
        if (!enableEffect || filterVoiceLive(notification.topCategoryId)) {
            LiveGiftMonitor.reportParseFailure(
                notification.giftId,
                "[enableEffect: $enableEffect] [filterVoiceLive: ${filterVoiceLive(notification.topCategoryId)}]"
            )
            AppMethodBeat.o(46469)
            return
        }
        runOnUiThread {
            AppMethodBeat.i(46437)
            checkAnchorReceiverMsgReport(notification.convertLiveRoomNotification())
            getEffectView()?.showNotification(notification)
            AppMethodBeat.o(46437)
        }
        AppMethodBeat.o(46469)
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(46470)
        when (message) {
            is NobilityOpenMessage -> {
                // A noble open for the current user is held for checkMyselfNoble while
                // liveInBackground is false; for anyone else, or once resumed, it is shown at once
                // as a notice.
                if (LiveUserManager.getInstance().isCurrentUser(message.uid) && !liveInBackground) {
                    provide(message)
                } else {
                    noticeComing(message.buildNotice())
                }
            }
            is NobilityOpenChatMessage -> {
                // Opening and experience messages both change the user's noble level, so they
                // refresh the account and draw no effect.
                refreshAccountInfo(message.uid, message.nobleLevel)
            }
            is NobilityExperienceMessage -> {
                refreshAccountInfo(message.uid, message.nobleLevel)
            }
            is NobilitySpecialMessage -> {
                // Here the flag is checked before the dispatch report, so a special that is
                // dropped is reported only as a parse failure.
                if (!enableEffect) {
                    LiveGiftMonitor.reportParseFailure("", "[enableEffect: $enableEffect]")
                    AppMethodBeat.o(46470)
                    return
                }
                checkAnchorReceiverMsgReport(message.convertNobilitySpecial())
                runOnUiThread {
                    AppMethodBeat.i(46443)
                    // This check uses isLiveUserId on the uid, while the open message branch above
                    // uses isCurrentUser.
                    if (message.uid.isLiveUserId() && !liveInBackground) {
                        provide(message)
                    } else {
                        onSpecialComing(message.convertNobleSpecial())
                    }
                    AppMethodBeat.o(46443)
                }
            }
            is RocketGiftMessage -> {
                // Rocket gifts use the same gating and failure report as noticeComing, but with an
                // empty gift id.
                if (!enableEffect || filterVoiceLive(message.topCategoryId)) {
                    LiveGiftMonitor.reportParseFailure(
                        "",
                        "[enableEffect: $enableEffect] [filterVoiceLive: ${filterVoiceLive(message.topCategoryId)}]"
                    )
                    AppMethodBeat.o(46470)
                    return
                }
                runOnUiThread {
                    AppMethodBeat.i(46445)
                    checkAnchorReceiverMsgReport(message.convertRocketGift())
                    getEffectView()?.showRocketGift(message)
                    AppMethodBeat.o(46445)
                }
            }
            is SpringFestivalActMessage -> {
                // An empty toUid counts as addressed to everyone; otherwise only the user matching
                // isLiveUserId sees the activity effect.
                if (message.toUid.isNullOrEmpty() || message.toUid.isLiveUserId()) {
                    runOnUiThread {
                        AppMethodBeat.i(46447)
                        onSpecialComing(message.convertActivitySpecial())
                        AppMethodBeat.o(46447)
                    }
                }
            }
            is CRoomEnterMessage -> {
                onMemberEnter(message)
            }
            is CRoomExitMessage -> {
                onMemberExit(message)
            }
            is GiftRewardMessage -> {
                // The dispatch report is sent before the enableEffect check inside onRewardComing,
                // so rewards are reported even while effects are off.
                checkAnchorReceiverMsgReport(message.convertGiftReward())
                onRewardComing(message)
                // Stickers are passed on as StmStickerGift events instead of a special effect; the
                // plain reward effect still plays for both.
                if (message.isSticker) {
                    postEvent(LiveEvent.StmStickerGift(message))
                } else {
                    onSpecialComing(message.convertRewardSpecial())
                }
            }
            is AbsCRoomNoticeMessage -> {
                // Only notices whose needNotice returns true reach noticeComing, and they then
                // face the same enable and voice-live checks.
                if (message.needNotice()) {
                    noticeComing(message.buildNotice())
                }
            }
        }
        AppMethodBeat.o(46470)
    }

    /**
     * Nothing happens for other users; for the current user the cached AccountInfo is patched
     * before the fresh request returns.
     */
    private fun refreshAccountInfo(uid: String?, noblyLevel: Int?) {
        AppMethodBeat.i(46471)
        if (LiveUserManager.getInstance().isCurrentUser(uid)) {
            Provider.INSTANCE.acquire(AccountInfo::class.java)?.noble?.run {
                // Status is set to 1 and the level is written in place on the cached noble object,
                // so readers see the new level before requestAccountInfo completes.
                status = 1
                level = noblyLevel.intOrZero()
            }
            // The account request runs even when AccountInfo or its noble part is missing and the
            // patch above was skipped.
            LiveAccountDataSource.getInstance().requestAccountInfo()
        }
        AppMethodBeat.o(46471)
    }

    private fun wordMessagePlayAgain(type: WhereType) {
        AppMethodBeat.i(46472)
        if (type == WhereType.NEXT) {
            // A held reward plays both its reward effect and its special effect, the same pair
            // that onReceiveMsg gives a live GiftRewardMessage.
            wordMessageAgain?.run {
                onRewardComing(this)
                onSpecialComing(convertRewardSpecial())
            }
            wordMessageAgain = null
            // Both held messages are cleared after replay, so a later NEXT enter cannot play them
            // twice.
            nobleMessageAgain?.run {
                onSpecialComing(convertNobleNotice())
            }
            nobleMessageAgain = null
        }
        AppMethodBeat.o(46472)
    }

    private fun setEffectEnable(enable: Boolean) {
        enableEffect = enable
    }

    private fun setEnterEffectEnable(enable: Boolean) {
        enableEnterEffect = enable
    }

    /**
     * If the stub view is missing, effectView stays null and every caller's ?. skips drawing; the
     * next call tries to inflate again.
     */
    private fun getEffectView(): EffectView? {
        AppMethodBeat.i(46473)
        if (effectView == null) {
            effectView = (getView(R.id.effectViewStub) as ViewStub?)?.inflate() as EffectView?
            effectView?.setEffectViewListener(object : EffectViewListener {
                override fun onEffectMessage(uid: String) {
                    AppMethodBeat.i(46434)
                    postEvent(LiveEvent.UserClickEvent(uid))
                    AppMethodBeat.o(46434)
                }

                override fun onRoomNavigation(
                    backToPrev: Boolean,
                    notification: LiveRoomNotification?
                ) {
                    AppMethodBeat.i(46435)
                    // Navigation goes ahead only while LiveRepository.isInitialized() returns
                    // false; otherwise the tap is ignored.
                    if (LiveRepository.instance.isInitialized()) {
                        AppMethodBeat.o(46435)
                        return
                    }
                    if (backToPrev) {
                        // A back tap with no stored room does nothing; otherwise RoomPrevEvent
                        // carries the stored room id and cover.
                        prevRoomData ?: run {
                            AppMethodBeat.o(46435)
                            return
                        }
                        postEvent(
                            LiveEvent.RoomPrevEvent(
                                prevRoomData?.liveRoomId,
                                prevRoomData?.cover
                            )
                        )
                    } else {
                        // A forward tap needs the tapped notification, since navigation reads its
                        // type, room id and links.
                        notification ?: run {
                            AppMethodBeat.o(46435)
                            return
                        }
                        navigation(notification)
                    }
                    AppMethodBeat.o(46435)
                }
            })
        }
        AppMethodBeat.o(46473)
        return effectView
    }

    /**
     * The preview shows only when a previous room was kept, and the timer hides it again after 300
     * seconds on the main thread.
     */
    private fun updateBackPrev() {
        AppMethodBeat.i(46474)
        prevRoomData?.run {
            getEffectView()?.showBackPreview(true, anchorAvatar)
            backCountDown = Flowable.timer(300L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SimpleSubscriber<Long>() {
                    override fun onResult(success: Boolean, result: Long?) {
                        AppMethodBeat.i(46452)
                        getEffectView()?.showBackPreview(false)
                        AppMethodBeat.o(46452)
                    }
                })
            // addToComposite registers the timer with the component; cancelCountDownBack can also
            // dispose it directly through backCountDown.
            backCountDown?.let { it.addToComposite() }
        }
        AppMethodBeat.o(46474)
    }

    private fun cancelCountDownBack() {
        AppMethodBeat.i(46475)
        backCountDown?.dispose()
        backCountDown = null
        AppMethodBeat.o(46475)
    }

    /**
     * Each branch stores what to replay before routing away, so wordMessagePlayAgain in the next
     * room has it ready.
     */
    private fun navigation(notice: LiveRoomNotification) {
        AppMethodBeat.i(46476)
        // In landscape an OrientationChangeEvent(1) is posted before the route is opened.
        checkOrientation()
        when (notice.noticeType) {
            NoticeType.NobleNotice -> {
                // Noble notices check schemeUrl, while reward notices below check navUri; an empty
                // link, an empty room id or the current room stops the jump.
                if (filterEffectJump(notice.liveRoomId.orEmpty(), notice.schemeUrl)) {
                    AppMethodBeat.o(46476)
                    return
                }
                nobleMessageAgain = notice
                // localSource=5 is appended to the scheme, and 5 is the source that onRoomExit
                // keeps nobleMessageAgain for.
                RouterUtils.navigate("${notice.schemeUrl}&localSource=5")
            }
            NoticeType.ProfessNotice -> {
                if (notice.canJumpScheme()) {
                    // Profess notices skip the room filter and store nothing; schemeUrlType 2
                    // routes with a context and localSource=7, any other type with the bare
                    // scheme.
                    if (notice.schemeUrlType == 2) {
                        RouterUtils.navigateWithContext("${notice.schemeUrl}&localSource=7", getContext())
                    } else {
                        RouterUtils.navigate(notice.schemeUrl)
                    }
                }
                LiveTraceUtil.trackAnchorEvent()
            }
            else -> {
                if (filterEffectJump(notice.liveRoomId.orEmpty(), notice.navUri)) {
                    AppMethodBeat.o(46476)
                    return
                }
                // The reward is kept whatever the notice type, but only WorldGiftNotice sends the
                // gift click trace.
                wordMessageAgain = notice.rewardMessage
                if (notice.noticeType == NoticeType.WorldGiftNotice) {
                    LiveTraceUtil.trackGiftClick(notice.giftId)
                }
                RouterUtils.navigateWithContext(notice.navUri, getContext())
            }
        }
        AppMethodBeat.o(46476)
    }

    private fun filterEffectJump(liveRoomId: String, schemeUrl: String?): Boolean {
        AppMethodBeat.i(46477)
        // Returns true to block a jump; for example an empty room id, the room already open, or a
        // null link each give true.
        val result =
            TextUtils.isEmpty(liveRoomId) || LiveRepository.instance.isSameLiveRoom(
                liveRoomId
            ) || schemeUrl.isNullOrEmpty()
        AppMethodBeat.o(46477)
        return result
    }

    private fun checkOrientation() {
        AppMethodBeat.i(46478)
        if (!isVertical) {
            postEvent(LiveEvent.OrientationChangeEvent(1))
        }
        AppMethodBeat.o(46478)
    }

    /**
     * A null report means the message has nothing to report and is skipped without a dispatch.
     */
    private fun checkAnchorReceiverMsgReport(reportEvent: ReportEvent?) {
        AppMethodBeat.i(46479)
        reportEvent ?: run {
            AppMethodBeat.o(46479)
            return
        }
        LiveGiftMonitor.reportDispatch(reportEvent)
        AppMethodBeat.o(46479)
    }

    // Sources 1..7 keep the previous room so the user can jump back to it.
    private fun checkShowBackRoomView(localSource: Int): Boolean {
        return localSource in 1..7
    }

}
