/*
 * Drives the play-with pendant in a live room. It fetches the room's accompany queue info and
 * current-game data and shows them in a portrait banner or a landscape side view. Both views are
 * inflated lazily from view stubs. Taps become H5 panel navigation, game launches or queue-jump
 * purchases. Lifecycle callbacks, the RefreshMicInfo event and link-stream start/end messages all
 * lead to refreshAccompanyInfo and refreshDoingGamePart, and both of those are gated by needShow.
 * A successful fetch stores accompanyInfoBean first and then calls subscribeUI, which reads that
 * field to bind listeners and data; the PlayWithObserver methods, registered with LiveRepository
 * in onCreate, take pushed queue, game and guide updates.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.PopupWindowCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.dp2px
import com.ixrovio.baselive.extension.runOnUIDelay
import com.ixrovio.baselive.im.msg.AVLinkStreamEndMessage
import com.ixrovio.baselive.im.msg.AVLinkStreamStartMessage
import com.ixrovio.baselive.im.msg.CRoomGuideMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomPlayWithMessage
import com.ixrovio.baselive.im.msg.DoingGameData
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.PlayWithObserver
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.AccompanyCurrentBean
import com.ixrovio.live.liveroom.common.data.bean.AccompanyCutInBean
import com.ixrovio.live.liveroom.common.data.bean.AccompanyGiftInfoBean
import com.ixrovio.live.liveroom.common.data.bean.AccompanyInfoBean
import com.ixrovio.live.liveroom.common.data.bean.AccompanySeatInfoBean
import com.ixrovio.live.liveroom.common.entity.AVLink
import com.ixrovio.live.liveroom.common.plugins.PlayWithLaunchGamePlugin
import com.ixrovio.live.liveroom.common.plugins.PlayWithTaskPlugin
import com.ixrovio.live.liveroom.common.plugins.QueueJumpPlugin
import com.ixrovio.live.liveroom.giftcontainer.gift.CommonRewardSubscriber
import com.ixrovio.live.liveroom.pendantcontainer.playwith.view.DoingGamePartView
import com.ixrovio.live.liveroom.pendantcontainer.playwith.view.PlayWithBanner
import com.ixrovio.live.liveroom.pendantcontainer.playwith.view.PlayWithView2
import com.ixrovio.live.player.LivePlayerSingleton
import com.ixrovio.network.ApiSubscriber
import com.mivomex.common.SimpleSubscriber
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.abtestservice.AbTestManager
import com.velvatra.accountservice.AccountService
import com.velvatra.android.h5container.core.H5PluginManager
import com.velvatra.configservice.ConfigService
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil
import com.velvatra.util.log.LogUtil

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * Implements PlayWithObserver. After onCreate sets this component as LiveRepository's
 * playWithObserver, pushed updates arrive through the overridden observer methods, and onDestroy
 * clears that registration again.
 */
class XYZPlayWithComponent : BaseComponent(), PlayWithObserver {

    /**
     * Holds only the 60-second follow-up refresh timer from refreshAccompanyInfo. It is disposed
     * on reset, close, exit and destroy, and whenever needShow turns false during a refresh.
     */
    private var disposable: Disposable? = null

    /**
     * Inflated lazily from view stubs and kept until onDestroy. The banner serves portrait and
     * playWithView2 serves landscape. Each stays null if its stub lookup yields null, which is why
     * every use goes through a safe call.
     */
    private var playWithBanner: PlayWithBanner? = null
    private var playWithView2: PlayWithView2? = null
    /**
     * Inflated by inflateDoingGame, which updateDoingGame runs on subscribe, so the view exists
     * before setData is called.
     */
    private var doingGamePartView: DoingGamePartView? = null
    /**
     * Latest queue info from the server. It is set only in refreshAccompanyInfo's non-null path
     * and cleared on exit and destroy. Click handlers, openH5Panel and the queue-jump dialog read
     * it at tap time, and the dialog code dereferences it with !!.
     */
    internal var accompanyInfoBean: AccompanyInfoBean? = null
    /**
     * Set by requestGiftInfo right before the queue-jump dialog is built. The dialog's card count,
     * diamond, image, name and gift id all come from it.
     */
    private var accompanyGiftInfoBean: AccompanyGiftInfoBean? = null

    private var playWithJumpQueueDialog: QueueJumpingDialog? = null

    /**
     * Computed once in onCreate and not changed afterwards. When true, refreshDoingGamePart and
     * updateDoingGame return early, and portrait guide popups anchor to playerLayout3 whenever
     * seats exist.
     */
    private var isExperiment = false //根据ab实验或配置开关决定是否为实验组

    override fun onCreate() {
        // Every method brackets its body with AppMethodBeat.i and o using a matching id, and each
        // early return repeats the o call before leaving.
        AppMethodBeat.i(46921);
        super.onCreate()
        //注册H5插件
        registerPlugin()
        //注册陪玩监听
        LiveRepository.getInstance().playWithObserver = this
        //实验组
        isExperiment = (CommonUtils.isAbTestSupported() && AbTestManager.getInstance().getValue("pwseatabtestSwitch") == "exp") ?: false
                || (CommonUtils.isConfigSwitchSupported() && ConfigService.getInstance().getBoolean("pwseatSwitch", false) ?: false)
        AppMethodBeat.o(46921);
    }

    /**
     * Hides both pendant views, resets the current-game part and stops the follow-up timer. Unlike
     * onRoomExit, it keeps accompanyInfoBean.
     */
    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(46922);
        playWithBanner?.hide()
        playWithView2?.hide()
        doingGamePartView?.reset()
        disposable?.dispose()
        AppMethodBeat.o(46922);
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(46923);
        AppMethodBeat.o(46923);
    }

    /**
     * CLOSE tears the UI down the same way onRoomReset does. Any other refresh type reloads both
     * queue info and the current-game part, and each of those checks needShow itself.
     */
    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(46924);
        if (type == RefreshType.CLOSE) {
            playWithBanner?.hide()
            playWithView2?.hide()
            doingGamePartView?.reset()
            disposable?.dispose()
        } else {
            refreshAccompanyInfo()
            refreshDoingGamePart()
        }
        AppMethodBeat.o(46924);

    }

    /**
     * Drops both cached beans and the timer but keeps the inflated views for reuse. A later
     * successful refresh fills the beans again.
     */
    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(46925);
        accompanyInfoBean = null
        accompanyGiftInfoBean = null
        disposable?.dispose()
        AppMethodBeat.o(46925);
    }

    /**
     * The current-game part is notified on every change, even when needShow is false. The pendant
     * views switch only when the pendant may show: portrait shows the banner and hides
     * playWithView2, and landscape does the reverse.
     */
    override fun onChangeOrientation(isVertical: Boolean) {
        AppMethodBeat.i(46926);
        doingGamePartView?.onOrientationChanged()
        if (!needShow()) {
            AppMethodBeat.o(46926);
            return
        }

        val visibility: Int
        val visibility2: Int
        if (isVertical) {
            visibility = View.VISIBLE
            visibility2 = View.GONE
        } else {
            visibility = View.GONE
            visibility2 = View.VISIBLE
        }
        playWithBanner?.visibility = visibility
        playWithView2?.visibility = visibility2

        // Reports the waiting status for the new orientation only when queue info has already been
        // loaded.
        accompanyInfoBean?.let {
            PlayGameTrace.trackWaitWithStatus(it.waitingMinute, it.queueSize, isVertical)
        }
        AppMethodBeat.o(46926);

    }

    override fun onResume() {
        AppMethodBeat.i(46927);
        super.onResume()
        // A PlayWithTaskPlugin.TaskParamInfo found here is consumed once. Removing it before
        // acting keeps a later onResume from repeating the action. Only type 0 acts, by posting
        // ChatClickEvent.
        val taskParamInfo = acquire(PlayWithTaskPlugin.TaskParamInfo::class.java)
        if (taskParamInfo != null) {
            remove(PlayWithTaskPlugin.TaskParamInfo::class.java)
            if (taskParamInfo.type == 0) {
                postEvent(LiveEvent.ChatClickEvent)
            }
        }
        AppMethodBeat.o(46927);
    }

    override fun onDestroy() {
        AppMethodBeat.i(46928);
        super.onDestroy()
        // Unregisters first so pushed updates stop reaching this component, then drops the views,
        // beans and dialog reference and stops the follow-up timer.
        LiveRepository.getInstance().playWithObserver = null
        playWithBanner = null
        playWithView2 = null
        doingGamePartView = null
        accompanyInfoBean = null
        accompanyGiftInfoBean = null
        playWithJumpQueueDialog = null
        disposable?.dispose()
    AppMethodBeat.o(46928);

    }

    /**
     * RefreshMicInfo reloads both parts; all other events are ignored.
     */
    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(46929);
        when (event) {
            is LiveEvent.RefreshMicInfo -> {
                refreshAccompanyInfo()
                refreshDoingGamePart()
            }
        }
        AppMethodBeat.o(46929);
    }

    /**
     * Link-stream start and end change what needShow returns. Both parts are therefore reloaded
     * through runOnUIDelay, and needShow then decides whether to fetch or to hide.
     */
    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(46930);
        when (message) {
            is AVLinkStreamStartMessage, is AVLinkStreamEndMessage ->
                //连麦开始或结束
                runOnUIDelay {
                    refreshAccompanyInfo()
                    refreshDoingGamePart()
                }
        }
        AppMethodBeat.o(46930);
    }


    /**
     * Registers an H5 plugin factory named playWithPlugin. It adds the queue-jump, task and
     * game-launch plugins to each manager it is asked to fill; a null manager gets nothing.
     */
    private fun registerPlugin() {
        AppMethodBeat.i(46931);
        H5PluginManager.registerFactory(object : H5PluginManager.PluginFactory {
            override fun getFactoryName(): String {
                return "playWithPlugin"
            }

            override fun createPlugins(manager: H5PluginManager?) {
                AppMethodBeat.i(46888);
                manager?.addPlugin(QueueJumpPlugin::class.java, null)
                manager?.addPlugin(PlayWithTaskPlugin::class.java, null)
                manager?.addPlugin(PlayWithLaunchGamePlugin::class.java, null)
                AppMethodBeat.o(46888);
            }
        })
        AppMethodBeat.o(46931);
    }


    /**
     * Fetches queue info for the current room when needShow is true; otherwise it hides both views
     * and stops the timer. A non-null result is stored and the UI is rebound through subscribeUI.
     * A null result leaves the old bean and views as they are.
     */
    private fun refreshAccompanyInfo(autoRefresh: Boolean = true) {
        AppMethodBeat.i(46932);
        if (needShow()) {
            val subscriber = LiveApi.getAccompanyInfo(LiveRepository.getInstance().getRoomId())
                    .subscribeWith(object : ApiSubscriber<AccompanyInfoBean>() {
                        override fun onData(bean: AccompanyInfoBean?) {
                            AppMethodBeat.i(46884);
                            if (null != bean) {
                                accompanyInfoBean = bean
                                subscribeUI()

                                // With autoRefresh true and any status other than
                                // STATUS_NOT_IN_QUEUE, one follow-up fetch is scheduled 60 seconds
                                // later. That follow-up passes false, so it never schedules
                                // another. Example: a queued user gets fetches at 0 s and 60 s;
                                // later fetches come only from events, messages or refreshes.
                                if (autoRefresh && !(accompanyInfoBean?.queueStatus == STATUS_NOT_IN_QUEUE)) {
                                    //排队或游戏中时，60秒后再次刷新
                                    disposable?.dispose()
                                    disposable = Flowable.timer(60L, TimeUnit.SECONDS)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribeWith(object : SimpleSubscriber<Long>() {
                                                override fun onResult(success: Boolean, data: Long?) {
                                                    AppMethodBeat.i(46882);
                                                    refreshAccompanyInfo(false)
                                                    AppMethodBeat.o(46882);
                                                }
                                            })
                                }
                            }
                            AppMethodBeat.o(46884);
                        }
                    })
            // The request itself is tracked through addToComposite, not through the disposable
            // field, so disposing the timer does not cancel an in-flight fetch.
            subscriber.addToComposite()
        } else {
            playWithView2?.hide()
            playWithBanner?.hide()
            disposable?.dispose()
        }
        AppMethodBeat.o(46932);
    }


    /**
     * Fetches the room's current game when needShow is true and forwards it to updateDoingGame.
     * When needShow is false it passes null, which clears the part.
     */
    private fun refreshDoingGamePart() {
        AppMethodBeat.i(46934);
        //实验组不刷新
        if (isExperiment) {
            AppMethodBeat.o(46934);
            return

        }
        if (needShow()) {
            val subscriber = LiveApi.getAccompanyCurrent(LiveRepository.getInstance().getRoomId())
                    .subscribeWith(object : ApiSubscriber<AccompanyCurrentBean>() {
                        override fun onData(bean: AccompanyCurrentBean?) {
                            AppMethodBeat.i(46886);
                            // The cast succeeds only if the bean is a DoingGameData. A null bean
                            // goes through updateDoingGame's error path and clears the view.
                            updateDoingGame(bean as DoingGameData?)
                            AppMethodBeat.o(46886);
                        }
                    })
            subscriber.addToComposite()
        } else {
            updateDoingGame(null)
        }
        AppMethodBeat.o(46934);
    }

    /**
     * The pendant may show only while the room is live and no AVLink is linked; an absent AVLink
     * counts as not linked.
     */
    private fun needShow(): Boolean {
        AppMethodBeat.i(46935);
        var avLink: AVLink? = acquire(AVLink::class.java)
        if (avLink != null && avLink.isLinked()) {
            AppMethodBeat.o(46935);
            return false
        }

        val needShow = LiveRepository.getInstance().isLiving()

        AppMethodBeat.o(46935);
        return needShow
    }


    /**
     * Inflates both views on first use, rebinds every listener, fills the data and sets visibility
     * by orientation. It runs after each successful fetch, so the listeners are replaced each
     * time.
     */
    private fun subscribeUI() {
        AppMethodBeat.i(46936);
        // The banner is inflated only once. If the stub is missing, the cast yields null and the
        // whole banner block below is skipped.
        if (playWithBanner == null) {
            val stubView: ViewStub? = getView(R.id.playWithBannerStub) as ViewStub?
            playWithBanner = stubView?.inflate() as PlayWithBanner?
        }

        playWithBanner?.let { banner ->
            accompanyInfoBean?.let { bean ->
                //banner点击整体区域
                banner.setClickListener {
                    //点击banner
                    AppMethodBeat.i(46903);
                    // Reads the field at tap time, so a whole-banner tap always uses the latest
                    // wapUrl.
                    accompanyInfoBean?.let {
                        openH5Panel(it.wapUrl)
                    }
                    AppMethodBeat.o(46903);
                }
                //banner按钮点击回调
                banner.setBtnClickListener {
                    //点击banner按钮
                    AppMethodBeat.i(46905);
                    // Uses the bean captured when subscribeUI ran; the next successful fetch
                    // rebinds this listener with the newer bean. Not in queue traces and opens the
                    // H5 panel. Queued or jump-queued requests gift info, which leads to the jump
                    // dialog. Gaming launches the game. Any other status does nothing.
                    when (bean.queueStatus) {
                        STATUS_NOT_IN_QUEUE -> {
                            PlayGameTrace.trackWaitWithCategory(bean.waitingMinute, bean.queueSize, isVertical)
                            openH5Panel(bean.wapUrl)
                        }

                        STATUS_IN_QUEUE, STATUS_IN_JUMP_QUEUE -> requestGiftInfo()

                        STATUS_GAMING -> {
                            val game = bean.gameInfo
                            // An unknown or null game id gives an empty package name, which
                            // launchGame reports as not installed.
                            val packageName = getGamePkgName((game?.id))

                            launchGame(banner.context, packageName, game?.name ?: "")
                        }
                    }
                    AppMethodBeat.o(46905);

                }
                //麦位点击回调
                val accompanySeats = bean.accompanySeatList
                if (null != accompanySeats && accompanySeats.isNotEmpty()) {
                    for (seatBean: AccompanySeatInfoBean in accompanySeats) {
                        banner.setIconClickListener(seatBean.seatStatus) {
                            //点击麦图标
                            AppMethodBeat.i(46907);
                            // Taps on an empty seat or on the user's own seat do nothing. For
                            // other seats, status 1 and status 2 each get their own trace before
                            // the user card event is posted; any other status posts without a
                            // trace.
                            if (!TextUtils.isEmpty(seatBean.uid) && !LiveUserManager.getInstance().isCurrentUser((seatBean.uid))) {
                                when (seatBean.seatStatus) {
                                    1 -> PlayGameTrace.trackWaitSecond(bean.waitingMinute, bean.queueSize, )
                                    2 -> PlayGameTrace.trackWaitFourth(bean.waitingMinute, bean.queueSize)
                                    else -> {
                                    }
                                }

                                postEvent(LiveEvent.UserClickEvent((seatBean.uid)))
                            }
                            AppMethodBeat.o(46907);

                        }
                    }
                }

                //第一次展示玩游戏引导
                val preference = LivePreference.getInstance()
                // The flag is cleared before any popup is attempted, so the guide is tried at most
                // once, even when showGuidePopupWindow ends up showing nothing for lack of a
                // context or anchor.
                if (preference.isFirstShowPlayWithGuide()) {
                    LivePreference.getInstance().setFirstShowPlayWithGuide(false)
                    if (isVertical) {
                        //实验组
                        if (isExperiment && accompanySeats?.isNotEmpty() ?: false) {
                            // Portrait with isExperiment and a non-empty seat list anchors to
                            // playerLayout3 at offsets 18, -25. Other portrait cases anchor to
                            // gameBtn at -12, 0. Landscape anchors to playWithView2 with no
                            // offset.
                            showGuidePopupWindow(banner.context,
                                "恭喜你获得车票，快来体验下吧",
                                (banner.findCachedView(R.id.playerLayout3)), 18, -25)
                        } else {
                            showGuidePopupWindow(banner.context, "恭喜你获得车票，快来体验下吧",
                                banner.findCachedView(R.id.gameBtn), -12, 0)
                        }
                    } else {
                        showGuidePopupWindow(banner.context, "恭喜你获得车票，快来体验下吧", playWithView2)
                    }
                }
                //设置marginTop
                val f = (ScreenUtil.getScreenWidth() * 9.0f / 16.0f + LuxScreenUtil.dp2px(86f))
                (banner.layoutParams as ConstraintLayout.LayoutParams).topMargin = f.toInt()
            }
        }

        // Same one-time lazy inflation for the landscape view.
        if (playWithView2 == null) {
            val stubView: ViewStub? = getView(R.id.playWithViewStub2) as ViewStub?
            playWithView2 = stubView?.inflate() as PlayWithView2?
        }
        playWithView2?.let { view ->
            accompanyInfoBean ?: return@let
            view.setPlayWithClickListener {
                //横屏模式点击
                AppMethodBeat.i(46909);
                accompanyInfoBean?.let {
                    openH5Panel(it.wapUrl)
                }
                AppMethodBeat.o(46909);
            }
            view.setBtnClickListener {
                //横屏模式点击按钮
                AppMethodBeat.i(46911);
                // Landscape button taps require login. A logged-out user is switched to portrait
                // before the login flow starts. The status branches match the banner button, but
                // here the bean is read at tap time.
                if (AccountService.getInstance().isLogin()) {
                    accompanyInfoBean?.let { bean ->
                        when (bean.queueStatus) {
                            STATUS_NOT_IN_QUEUE -> {
                                PlayGameTrace.trackWaitWithCategory(bean.waitingMinute, bean.queueSize, isVertical)
                                openH5Panel(bean.wapUrl)
                            }

                            STATUS_IN_QUEUE, STATUS_IN_JUMP_QUEUE -> requestGiftInfo()

                            STATUS_GAMING -> {
                                val game = bean.gameInfo
                                val packageName = getGamePkgName((game?.id))
                                launchGame(view.context, packageName, game?.name ?: "")
                            }
                        }
                    }
                } else {
                    if (!isVertical) postEvent(LiveEvent.OrientationChangeEvent(Configuration.ORIENTATION_PORTRAIT))
                    AccountService.getInstance().login()
                }
                AppMethodBeat.o(46911);

            }
        }

        //set data
        accompanyInfoBean?.let { bean ->
            playWithView2?.let { view ->
                view.showAccompanyInfo(bean)
                view.setPendantImage((bean.gameInfo?.icon))

                view.setGameBackground((bean.gameInfo?.themeColor))
            }

            playWithBanner?.let { banner ->
                banner.updateAccompanyInfo(bean)
                banner.setBackgroundImage((bean.gameInfo?.appBackgroundUrl))
                banner.setLogoImage(bean.gameInfo?.icon)
            }

            if (!isVertical) {//横屏
                playWithBanner?.visibility = View.GONE
                playWithView2?.visibility = View.VISIBLE
            } else {
                playWithBanner?.visibility = View.VISIBLE
                playWithView2?.visibility = View.GONE
            }

            PlayGameTrace.trackWaitWithStatus(bean.waitingMinute, bean.queueSize, isVertical)
        }
        AppMethodBeat.o(46936);

    }

    override fun updateQueueCount(msg: CRoomPlayWithMessage?) {
        AppMethodBeat.i(46937);
        // Runs through runOnUIDelay. A logged-in user triggers a full refetch when the message is
        // about that user, or when their status is anything but STATUS_NOT_IN_QUEUE. A null bean
        // also triggers it, because null differs from -1. Otherwise the message is applied to the
        // views directly, and a null message refetches.
        runOnUIDelay {
            AppMethodBeat.i(46920);
            val isCurrentUser = LiveUserManager.getInstance().isCurrentUser(msg?.uid)
            if (AccountService.getInstance().isLogin()) {
                if (isCurrentUser) {
                    refreshAccompanyInfo()
                    AppMethodBeat.o(46920);
                    return@runOnUIDelay
                }

                if (accompanyInfoBean?.queueStatus != STATUS_NOT_IN_QUEUE) {
                    refreshAccompanyInfo()
                    AppMethodBeat.o(46920);
                    return@runOnUIDelay
                }
            }

            if (msg != null) {
                playWithBanner?.updateFromMessage(msg)
                // The banner is updated only if it is already inflated. A missing landscape view
                // instead triggers a refetch, which inflates it through subscribeUI when the fetch
                // returns data.
                playWithView2?.let {
                    it.updateQueueInfo(msg)
                } ?: run {
                    //playWithView2 为空时重新拉取
                    refreshAccompanyInfo()
                }
            } else {
                refreshAccompanyInfo()
            }
            AppMethodBeat.o(46920);
        }
        AppMethodBeat.o(46937);

    }


    /**
     * Shows or clears the current-game part and returns early in the experiment group. The data is
     * wrapped in an Observable that emits it, or errors when it is null, so both outcomes flow
     * through one subscription on the main thread.
     */
    override fun updateDoingGame(msg: DoingGameData?) {
        AppMethodBeat.i(46938);
        //实验组不展示
        if (isExperiment) {
            AppMethodBeat.o(46938);
            return
        }

        // This local name shadows the timer field, so this subscription is tracked only through
        // addToComposite.
        val disposable = Observable.create<DoingGameData> { emitter: ObservableEmitter<DoingGameData> ->
            AppMethodBeat.i(46912);
            if (msg != null) {
                emitter.onNext(msg)
                emitter.onComplete()
            } else {
                emitter.onError(NullPointerException())
            }
            AppMethodBeat.o(46912);

        }.doOnSubscribe {
            AppMethodBeat.i(46914);
            // doOnSubscribe runs before the emitter body, so the stub is inflated before setData.
            // A null message still inflates the view and then clears it.
            inflateDoingGame()
            AppMethodBeat.o(46914);

        }.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data: DoingGameData ->
                    AppMethodBeat.i(46916);
                    doingGamePartView?.setData(data)
                    // The click listener is replaced with each new data so that taps target the
                    // latest player.
                    setDoingGamePartClick(data)
                    AppMethodBeat.o(46916);

                }) { e: Throwable? ->
                    AppMethodBeat.i(46918);
                    doingGamePartView?.setData(null)
                    AppMethodBeat.o(46918);

                }
        disposable.addToComposite()
        AppMethodBeat.o(46938);

    }

    /**
     * Shows pushed guide text with the same anchors as the first-time guide in subscribeUI. Every
     * branch uses the banner's context, so with no banner inflated nothing is shown, even in
     * landscape.
     */
    override fun receiveGuideMsg(msg: CRoomGuideMessage?) {
        AppMethodBeat.i(46939);
        if (isVertical) {
            //实验组
            if (isExperiment && accompanyInfoBean?.accompanySeatList?.isNotEmpty() ?: false) {
                showGuidePopupWindow(playWithBanner?.context,
                    msg?.content.toString() , (playWithBanner?.findCachedView(R.id.playerLayout3)), 18, -25)

            } else {
                showGuidePopupWindow(playWithBanner?.context,
                    msg?.content.toString(), playWithBanner?.findCachedView(R.id.gameBtn), -12, 0)
            }

        } else {
            showGuidePopupWindow(playWithBanner?.context, msg?.content.toString(), playWithView2)
        }
        AppMethodBeat.o(46939);
    }


    /**
     * Builds a guide popup from live_play_with_guide, showing the anchor's avatar and the text,
     * with its width sized to the text. It returns early without a context. Without a target it
     * builds the window but never shows it.
     */
    private fun showGuidePopupWindow(context: Context?, text: String?, target: View?, xOff: Int = 0, yOff: Int = 0) {
        AppMethodBeat.i(46940);
        if (context == null) {
            AppMethodBeat.o(46940);
            return
        }
        val view: View = LayoutInflater.from(context).inflate(R.layout.live_play_with_guide, null, false)
        view.findViewById<YppImageView>(R.id.guideAnchorLogo).load(LiveRepository.getInstance().anchorAvatar)
        text?.let {
            view.findViewById<TextView>(R.id.guideText).text = it
        }
        // Width is the measured text width plus 80 dp, and height is fixed at 70 dp. Example: a
        // 300 px text at density 3 gives a 540 px by 210 px window.
        val textPaintWidth = view.findViewById<TextView>(R.id.guideText).paint.measureText(text).toInt()
        val popWidth = textPaintWidth + dp2px(view.context, 80.0f)
        val popHeight = dp2px(view.context, 70.0f)

        val window = PopupWindow(view, popWidth, popHeight)
        window.isOutsideTouchable = true

        // An animation style of 0 turns off the window's show and hide animation.
        window.animationStyle = 0
        IconFontUtils.setIconFont(view.findViewById<TextView>(R.id.guideClose))
        view.findViewById<TextView>(R.id.guideClose).setOnClickListener {
            AppMethodBeat.i(46892);
            if (window != null && window.isShowing) {
                window.dismiss()
            }
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(46892);

        }
        target?.let {
            // Shows the popup below the target, aligned to its end edge and shifted by xOff and
            // yOff.
            PopupWindowCompat.showAsDropDown(window, it, xOff, yOff, Gravity.END)
        }


        // Dismisses the popup after 3 seconds if it is still showing. The close icon can dismiss
        // it earlier, and both paths check isShowing before dismissing.
        Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { dismissPopup ->
                    AppMethodBeat.i(46894);
                    if (window != null && window.isShowing) {
                        window.dismiss()
                    }
                    AppMethodBeat.o(46894);

                }

        AppMethodBeat.o(46940);
    }

    private fun inflateDoingGame() {
        AppMethodBeat.i(46942);
        // Inflates the current-game stub only while the view is null. A missing stub leaves it
        // null, and later setData calls are then skipped.
        if (doingGamePartView == null) {
            val stubView: ViewStub? = getView(R.id.doingGameStub) as ViewStub?
            doingGamePartView = stubView?.inflate() as DoingGamePartView?
        }
        AppMethodBeat.o(46942);

    }

    private fun setDoingGamePartClick(b: DoingGameData) {
        AppMethodBeat.i(46943);
        // A tap opens the user card for uidStr unless it is empty or belongs to the current user,
        // and the auto-tracker records every tap either way.
        doingGamePartView?.setOnClickListener {
            AppMethodBeat.i(46891);
            if (!TextUtils.isEmpty(b.uidStr) && !LiveUserManager.getInstance().isCurrentUser((b.uidStr))) {
                PlayGameTrace.trackTargetUid(b.uidStr)
                postEvent(LiveEvent.UserClickEvent((b.uidStr)))
            }
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(46891);

        }
        AppMethodBeat.o(46943);

    }

    /*
    * pkgname:包名
    * */
    internal fun launchGame(context: Context, pkgname: String, gameName: String) {
        // Switches to portrait first, then launches the game if it is installed. Trace results are
        // -2 when the package is missing or has no launch intent, -1 when launching throws, and 0
        // on success.
        AppMethodBeat.i(46944);
        if (!isVertical) postEvent(LiveEvent.OrientationChangeEvent(Configuration.ORIENTATION_PORTRAIT))

        if (!isExisted(context, pkgname)) {
            LuxToast.show("未安装游戏")
            PlayGameTrace.trackGameOpenResult(-2, gameName, isVertical)
            AppMethodBeat.o(46944);
            return
        }

        try {
            val intent = context.packageManager.getLaunchIntentForPackage(pkgname)
            if (intent != null) {
                context.startActivity(intent)
            } else {
                LuxToast.show("未安装游戏")
                PlayGameTrace.trackGameOpenResult(-2, gameName, isVertical)
                AppMethodBeat.o(46944);
                return
            }
        } catch (e: Throwable) {
            LogUtil.e("fail to launch game: $pkgname")
            PlayGameTrace.trackGameOpenResult(-1, gameName, isVertical)

            AppMethodBeat.o(46944);
            return
        }
        // Playback is turned off only after startActivity returns without throwing.
        LivePlayerSingleton.getInstance().setPlayEnabled(false)
        PlayGameTrace.trackGameOpenResult(0, gameName, isVertical)
        AppMethodBeat.o(46944);

    }

    /**
     * Forces portrait, rewrites containerHeight when queue info exists, then routes through
     * ARouter. A null URL navigates nowhere.
     */
    internal fun openH5Panel(url: String?) {
        AppMethodBeat.i(46945);
        if (!isVertical) postEvent(LiveEvent.OrientationChangeEvent(Configuration.ORIENTATION_PORTRAIT))
        var newUrl = url
        accompanyInfoBean?.let { bean ->
            if (url != null && url.contains("containerHeight")) {
                //替换高度 替换H5传入的containerHeight参数
                val startIndex = url.indexOf("containerHeight")
                // The containerHeight parameter up to its next & is dropped, the rest of the query
                // moves to the end, and a new value is appended. The value is 449 when the user is
                // not in the queue and waitingMinute is over 60, and 367 otherwise. Example:
                // a?x=1&containerHeight=300&y=2 becomes a?x=1&y=2&containerHeight=367, and
                // a?containerHeight=300 becomes a?containerHeight=367.
                val endIndex = url.indexOf("&", startIndex)
                val prefixStr = url.substring(0, startIndex)
                val suffixStr = if (endIndex < 0) "" else url.substring(endIndex + 1) + "&"
                newUrl = if (bean.queueStatus == STATUS_NOT_IN_QUEUE && bean.waitingMinute > 60) {
                    "${prefixStr}${suffixStr}containerHeight=449"
                } else
                    "${prefixStr}${suffixStr}containerHeight=367"
            }
        }
        if (url != null)
            ARouter.getInstance().build(newUrl).navigation()
        AppMethodBeat.o(46945);

    }


    /**
     * Fetches gift info for the room, stores it, traces by group and orientation, then opens the
     * jump dialog.
     */
    internal fun requestGiftInfo() {
        AppMethodBeat.i(46946);
        val subscriber = LiveApi.getAccompanyGiftInfo(LiveRepository.getInstance().getRoomId())
                .subscribeWith(object : ApiSubscriber<AccompanyGiftInfoBean>() {

                    override fun onData(bean: AccompanyGiftInfoBean) {
                        AppMethodBeat.i(46889);
                        accompanyGiftInfoBean = bean
                        // This check guarantees both beans for the !! accesses below and in
                        // showjumpQueueDialog.
                        if (accompanyInfoBean == null || accompanyGiftInfoBean == null) {
                            AppMethodBeat.o(46889);
                            return
                        }
                        // The experiment group in portrait gets its own trace. Every other case
                        // also reports the card count.
                        if (isExperiment && isVertical) {
                            PlayGameTrace.trackWaitSixth(accompanyInfoBean!!.waitingMinute, accompanyInfoBean!!.queueSize)
                        } else
                            PlayGameTrace.trackWaitWithCardCount(accompanyInfoBean!!.waitingMinute,
                                accompanyInfoBean!!.queueSize, accompanyGiftInfoBean!!.count, isVertical)
                        showjumpQueueDialog()
                        AppMethodBeat.o(46889);
                    }
                })
        subscriber.addToComposite()

        AppMethodBeat.o(46946);
    }

    /**
     * Type is 0 for a free jump when no cut-in exists; otherwise it is 1 when isPop is true and 2
     * when it is false. requestGiftInfo uses the default of false, so it gets 0 or 2. Both beans
     * must be non-null here.
     */
    private fun showjumpQueueDialog(isPop: Boolean = false) {
        AppMethodBeat.i(46947);
        var type = 0
        accompanyInfoBean!!.apply {
            type = if (freeJump) {
                when (existCutIn) {
                    true -> if (isPop) 1 else 2
                    false -> 0// 直接调用免费插队，接收返回值
                }
            } else if (isPop) 1 else 2
        }
        accompanyInfoBean!!.let { bean ->
            accompanyGiftInfoBean!!.let { giftInfo ->
                playWithJumpQueueDialog = QueueJumpingDialog.newInstance(type, bean.queueIndex, bean.waitingMinute,
                    giftInfo.count,
                    giftInfo.diamond,
                    giftInfo.img,
                    giftInfo.name, isVertical)
                // Confirm calls the free-jump API under the same condition that gave type 0.
                // Otherwise it buys a cut-in using the gift's count, id and diamond, with the
                // fields re-read at tap time.
                playWithJumpQueueDialog?.setCallBack(object : QueueJumpingDialog.QueueJumpCallBack {
                    override fun onConfirm() {
                        AppMethodBeat.i(46901);
                        //提交请求 接口
                        PlayGameTrace.trackEvent()
                        //1.免费插队。2.弹窗提交
                        if (accompanyInfoBean!!.freeJump && !accompanyInfoBean!!.existCutIn) {

                            val subscriber = LiveApi.getAccompanyFreeJump(LiveRepository.getInstance().getRoomId())
                                    .subscribeWith(object : ApiSubscriber<Boolean>() {
                                        override fun onData(aBoolean: Boolean) {
                                            AppMethodBeat.i(46895);
                                            if (aBoolean) {
                                                //插队成功
                                                LuxToast.showSuccess("插队成功")
                                            } else {
                                                LuxToast.showFailure("插队失败")
                                            }
                                            AppMethodBeat.o(46895);
                                        }

                                        override fun onError(e: Throwable?) {
                                            AppMethodBeat.i(46897);
                                            LuxToast.showFailure("插队失败")
                                            AppMethodBeat.o(46897);
                                        }
                                    })
                            subscriber.addToComposite()
                        } else {
                            //弹窗插队 使用统一的礼物奖励回调就行了
                            val subscriber: CommonRewardSubscriber = CommonRewardSubscriber()
                            // Reward results and errors also go through CommonRewardSubscriber, so
                            // the shared gift reward handling runs alongside the toast.
                            val subscriber1 = LiveApi.getAccompanyCutIn(accompanyGiftInfoBean!!.count,
                                accompanyGiftInfoBean!!.giftId, LiveRepository.getInstance().getRoomId(), accompanyGiftInfoBean!!.diamond)
                                    .subscribeWith(object : ApiSubscriber<AccompanyCutInBean>() {
                                        override fun onData(data: AccompanyCutInBean) {
                                            AppMethodBeat.i(46898);
                                            subscriber.onSuccess(data.rewardResult)
                                            LuxToast.showSuccess("插队成功")
                                            AppMethodBeat.o(46898);
                                        }

                                        override fun onError(e: Throwable?) {
                                            AppMethodBeat.i(46900);
                                            e?.let {
                                                subscriber.onError(it)
                                            }

                                            LuxToast.showFailure("插队失败")
                                            AppMethodBeat.o(46900);
                                        }
                                    })
                            subscriber1.addToComposite()
                        }
                        AppMethodBeat.o(46901);
                    }
                })
            }
        }
        // The dialog is shown only when a fragment manager is found for LiveRoomActivity;
        // otherwise it is built but never shown.
        getFragmentManager("LiveRoomActivity")?.let {
            playWithJumpQueueDialog?.show(it)
        }
        AppMethodBeat.o(46947);
    }


    /**
     * Returns false for an empty name without querying the package manager. Otherwise it returns
     * true only when getApplicationInfo finds the package.
     */
    private fun isExisted(context: Context, packageName: String): Boolean {
        AppMethodBeat.i(46949);
        if (TextUtils.isEmpty(packageName)) {
            AppMethodBeat.o(46949);
            return false
        }

        try {
            context.packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
        } catch (e: PackageManager.NameNotFoundException) {
            AppMethodBeat.o(46949);
            return false
        }

        AppMethodBeat.o(46949);
        return true
    }


    /**
     * Maps the two known game ids to package names. Any other id, or null, gives an empty string,
     * which isExisted treats as not installed.
     */
    internal fun getGamePkgName(l: Long?): String {
        AppMethodBeat.i(46950);
        val packageName: String
        if (l != null) {
            packageName = if (l == GAME_ID_HEPING) {
                "com.tencent.tmgp.pubgmhd"
            } else if (l == GAME_ID_WANGZHE) {
                "com.tencent.tmgp.sgame"
            } else ""

        } else
            packageName = ""
        AppMethodBeat.o(46950);
        return packageName
    }


    companion object {

        /**
         * Queue status values compared against queueStatus in refreshAccompanyInfo, subscribeUI,
         * updateQueueCount and openH5Panel.
         */
        const val STATUS_NOT_IN_QUEUE = -1
        const val STATUS_IN_QUEUE = 0
        const val STATUS_IN_JUMP_QUEUE = 1
        const val STATUS_GAMING = 2

        /**
         * Game ids that getGamePkgName maps to a package name.
         */
        const val GAME_ID_WANGZHE = 80L
        const val GAME_ID_HEPING = 81L
    }
}
