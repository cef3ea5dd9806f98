/*
 * Runs the live-room player area. It attaches the shared LivePlayerSingleton view to a container,
 * starts or restarts playback from the current pull URL, and resizes the video, state layout,
 * backgrounds and watermark for orientation, stream shape, linking and game modes. Room callbacks,
 * LiveEvent and room messages mostly lead into updateLiveAndPlay, modifyVideoView or startPlay.
 * Two player listeners react to preparing, loading, playing, error, size and SEI data. Flags such
 * as disablePlay, switchLoading, controlVisible and isPKResolution are shared across these paths,
 * and one Handler, created in onCreate, orders the delayed loading and control runnables.
 */
package com.ixrovio.live.liveroom.playercontainer.main

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.MonitorSubType
import com.bx.soraka.MonitorType
import com.bx.soraka.Soraka
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.ShufflingRoomAnchorSuccessOnlineMessage
import com.ixrovio.baselive.im.msg.ShufflingRoomNextAnchorComingMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.sei.SEIManager
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.bottomcontainer.bottompanel.HDDialog
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.PullStreamInfo
import com.ixrovio.live.liveroom.common.data.bean.PullStreamProtocol
import com.ixrovio.live.liveroom.common.entity.AVLink
import com.ixrovio.live.liveroom.common.entity.FlappyBookTopMargin
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.ixrovio.live.liveroom.common.entity.PlayerResolution
import com.ixrovio.live.liveroom.common.entity.V_AudioLink
import com.ixrovio.live.liveroom.common.floatwindow.FloatWindowHelper
import com.ixrovio.live.liveroom.common.floatwindow.LiveRoomVideoErrorState
import com.ixrovio.live.liveroom.common.helper.SorakaApmHelper
import com.ixrovio.live.liveroom.common.monitor.LiveMonitor
import com.ixrovio.live.liveroom.common.view.WatermarkView
import com.ixrovio.live.liveroom.common.view.gesture.IGestureListener
import com.ixrovio.live.liveroom.common.view.gesture.view.AudioGestureConstraintLayout
import com.ixrovio.live.liveroom.common.view.gesture.view.GestureView
import com.ixrovio.live.liveroom.corecontainer.slide.widget.StatusBarHelper
import com.ixrovio.live.player.LivePlayerSingleton
import com.ixrovio.live.player.state.NetErrorEvent
import com.ixrovio.live.player.state.PlayerErrorEvent
import com.ixrovio.live.player.state.PlayerStateListener
import com.ixrovio.live.player.state.PlayerStateRepository
import com.ixrovio.live.player.state.XxqStartPlayDelegate
import com.ixrovio.live.player.state.XyzPlayerStateLayout
import com.mivomex.common.toastview.ToastUtil
import com.mivomex.common.util.ImageLoaderNew
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.utils.LuxStatusBarHelper
import com.velvatra.superplayer.AbsIPlayerStateListener
import com.velvatra.superplayer.ILiveListener
import com.velvatra.superplayer.PlayerMonitor
import com.velvatra.superplayer.monitor.PlayerEventMonitor
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.app.AppLifecycleManager
import com.velvatra.util.base.NetworkUtils
import com.velvatra.util.base.ScreenUtil
import com.velvatra.util.log.LogUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import jp.wasabeef.glide.transformations.BlurTransformation
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The class registers itself with AppLifecycleManager in onCreate and unregisters in onDestroy, so
 * onBackground and onForeground only fire between those two calls.
 */
class XYZPlayMainComponent : BaseComponent(), AppLifecycleManager.AppStatusListener {
    /**
     * Each nullable view field is a cache filled by its getter the first time getView finds the
     * view. Because the getter only looks up while the field is null, a failed lookup is retried
     * on the next call, and the fields that onDestroy clears are looked up again if used later.
     */
    private var netErrorView: LiveRoomNetErrorView? = null
    /**
     * Delay in milliseconds before showControlRunnable or hideControlRunnable runs after
     * showControl or hideControl queues it.
     */
    private val UI_ANIMATION_DELAY = 300
    /**
     * TranslationX, in pixels, used to slide the sharpness side panel out. SharpnessClickEvent
     * brings the panel back by animating translationX to 0.
     */
    private val rightLayoutWidth = ScreenUtil.dp2px(500f).toFloat()
    /**
     * Distance in pixels that hideControlRunnable slides the top shadow upward when the control
     * bar hides in the non-vertical layout.
     */
    private val topShadowHeight = ScreenUtil.dp2px(76f).toFloat()
    private var playRetry = 5
    /**
     * Set on the first onPlaying so that the first-frame monitor ends and the load time (now minus
     * createTime) is logged only once for this instance.
     */
    private var hasTipLoadTime = false
    /**
     * Cleared by every startPlay and set by the next onPlaying, so PlayerStartEvent is posted once
     * per play request rather than on every resume from buffering.
     */
    private var hasPlayerStarted = false
    /**
     * Created in onCreate and set to null in onDestroy. Every post goes through ?., so runnables
     * posted after destroy are silently dropped.
     */
    private var handler: Handler? = null
    /**
     * The player is a shared singleton, so its muted and looping state and its listeners outlive
     * this component. That is why onRoomExit and onDestroy mute it and onDestroy removes both
     * listeners.
     */
    private val livePlayer by lazy { LivePlayerSingleton.getInstance() }
    private var loadingView: View? = null                  //播放前的Loading页
    private var loadingText: TextView? = null              //loading中文字提示
    private var videoControlView: View? = null            //控制栏
    private var videoResolutionView: View? = null         //分辨率按钮
    private var llClickHDView: View? = null                   //分辨率切换控制按钮
    private var videoStateLayout: XyzPlayerStateLayout? = null
    private var playerErrorView: LiveRoomPlayerErrorView? = null
    private var resolutionFlag: TextView? = null          //分辨率标签
    private var currentHD: TextView? = null                   //当前分辨率
    private var rlHDView: View? = null                         //主动切换分辨率布局
    private var rlvHDList: RecyclerView? = null                //分辨率列表
    private var videoTopShadow: View? = null              //控制栏上方阴影
    private var playerRestView: View? = null              //休息状态
    private var watermark: WatermarkView? = null          //直播水印
    private var liveTips: TextView? = null                //停播tips
    private var audioBackground: YppImageView? = null             //背景图
    private var coverView: YppImageView? = null                   //封面预览View
    private var preparingBkground: YppImageView? = null
    private var videoBackground: YppImageView? = null
    private var gestureLayout: AudioGestureConstraintLayout? = null             //手势加减音量控制容器
    private var videoGestureView: GestureView? = null     //手势加减音量控制View
    private var sharpnessControlView: View? = null        //分辨率&频道切换View
    private var sharpnessRv: RecyclerView? = null         //分辨率&频道切换View
    private var channelRv: RecyclerView? = null           //分辨率&频道切换View
    private var closeButton: View? = null
    private var slideLoadingView: View? = null            //滑动过场loading View
    private var tvProgressBar: View? = null
    private var progressBar: View? = null
    private var clVideoViewContainer: ConstraintLayout? = null       //视频View容器
    private var tipContainer: BufferingTipView? = null                       //卡顿、上下麦和切换分辨率时的UI容器
    private var tipContainer2: BufferingTipView? = null                       //卡顿、上下麦和切换分辨率时的UI容器
    private var resolutionAdapter: ResolutionAdapter? = null
    private var channelAdapter: ChannelAdapter? = null

    /**
     * The last URL handed to playUrl. startPlay compares against it to skip restarting a stream
     * that is already playing.
     */
    private var mLastPullUrl: String? = null
    /**
     * Set by SLIDE_FAILED outside ROUND rooms. The next onLoading consumes it once to show a
     * type-based text instead of the buffering tip. onPlaying, onRoomExit and onDestroy clear it.
     */
    private var switchLoading: Boolean = false
    /**
     * True after showControlRunnable and false after hideControlRunnable. showControlView reads it
     * to decide whether a tap shows or hides the controls.
     */
    private var controlVisible: Boolean = false
    /**
     * True between the RTP prepare/start events and their stop events. While it is set, startPlay,
     * onBackground and onForeground return at once without touching the player.
     */
    private var disablePlay: Boolean = false
    /**
     * Set by ShowLiveWindowEvent. onDestroy reads it to decide whether to hand the current stream
     * to FloatWindowHelper or just mute the player.
     */
    private var floatPlay: Boolean = false
    /**
     * Timestamp from onCreate. onPlaying subtracts it from the current time to log how long the
     * first frame took.
     */
    private var createTime: Long = 0L

    private var audioPlayerTransition: AudioPlayerTransition? = null
    private var videoPlayerTransition: VideoPlayerTransition? = null

    /**
     * Chooses the scene tag for monitor logs: LIVE_SCENE_INIT while false, LIVE_SCENE_REFRESH once
     * true. onCreate sets it false; onRoomExit and RoomSlideEvent set it true.
     */
    private var isRefreshEnterRoom = false

    private val playRetryRunnable = Runnable {
        AppMethodBeat.i(50265)
        startPlay()
        AppMethodBeat.o(50265)
    }

    /**
     * Order matters here. The Handler must exist before anything posts. initSonaVideoView puts the
     * player view into the container before modifyVideoView sizes it. The blurred cover stays
     * until onPlaying or onIdle hides it.
     */
    override fun onCreate() {
        AppMethodBeat.i(50280);
        super.onCreate()
        // The no-argument Handler binds to the Looper of the thread running onCreate, so every
        // runnable posted through it runs on that thread.
        handler = Handler()
        createTime = System.currentTimeMillis()
        AppLifecycleManager.getInstance().addAppStatusListener(this)
        initListener()
        initSonaVideoView()
        // Passes true explicitly instead of the repository's living flag, so the first layout is
        // computed as if the room were live.
        modifyVideoView(true)
        modifyWatermark()
        val imageView = getCoverView()
        imageView?.run {
            // Glide BlurTransformation with radius 25 and sampling 4 blurs the cover image loaded
            // from the repository.
            setTransformation(BlurTransformation(25, 4))
            loadModel(LiveRepository.getInstance().getCoverImage())
        }
        // A fresh creation counts as an initial entry, so later monitor logs use LIVE_SCENE_INIT
        // until a slide or exit switches the flag.
        isRefreshEnterRoom = false;
        AppMethodBeat.o(50280);
    }

    override fun onResume() {
        AppMethodBeat.i(50281);
        super.onResume()
        // Resuming does not restart a healthy stream: startPlay returns early when the same URL is
        // already playing.
        startPlay()
        AppMethodBeat.o(50281);
    }

    /**
     * Hides the transition views and the overlays left from the previous room. It does not stop or
     * mute the player.
     */
    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(50282);
        audioPlayerTransition?.hide()
        videoPlayerTransition?.hideLoading()
        audioBackground?.setVisibility(View.GONE)
        videoControlView?.setVisibility(View.GONE)
        videoResolutionView?.setVisibility(View.GONE)
        playerRestView?.setVisibility(View.GONE)
        rlHDView?.setVisibility(View.GONE)
        AppMethodBeat.o(50282);
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(50283);
        when (type) {
            // Both RESET and SLIDE_SUCCESS schedule the loading hide 1500 ms out and cancel the
            // showLoadingRunnable that RoomSlideEvent posted 2000 ms out. For example, a slide at
            // t=0 followed by success at t=800 ms means the loading view never appears and the
            // hide runs at t=2300 ms.
            RefreshType.RESET -> {
                handler?.postDelayed(hideLoadingRunnable, 1500L)
                handler?.removeCallbacks(showLoadingRunnable)
            }
            RefreshType.SLIDE_SUCCESS -> {
                handler?.postDelayed(hideLoadingRunnable, 1500L)
                handler?.removeCallbacks(showLoadingRunnable)
                updateLiveAndPlay()
            }
            RefreshType.SLIDE_FAILED -> {
                // In non-ROUND rooms a failed slide sets switchLoading, so the next onLoading
                // shows the type text instead of a buffering tip. The layout is then recomputed
                // with the repository's living state, and playback is retried.
                if (roomType != RoomType.ROUND) {
                    switchLoading = true
                }
                modifyVideoView()
                updateLiveAndPlay()
            }
            // A new round re-lays out the container and replays with the repository's current
            // stream data.
            RefreshType.NEXT_ROUND -> {
                modifyVideoView()
                updateLiveAndPlay()
            }
            else -> {

            }
        }
        AppMethodBeat.o(50283);
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(50284);
        // Compares typeDesc strings rather than enum identity. A slide entry runs the
        // mobile-network check; a default entry marks the state repository inactive.
        if (type.typeDesc == WhereType.SLIDE.typeDesc) {
            doGprsActionWhenFirstEnter()
        } else if (type.typeDesc == WhereType.DEFAULT.typeDesc) {
            PlayerStateRepository.instance.isActive = false
        }

        // Runs after either branch, so an audio live room always ends with isActive true, even
        // after a DEFAULT entry set it false.
        if (LiveRepository.getInstance().getLiveTypeEnum() === LiveType.AUDIO_LIVE) {
            PlayerStateRepository.instance.isActive = true
        }
        AppMethodBeat.o(50284);
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(50285);
        // Only logs. Leaving a room that is live while the player is not playing is recorded as a
        // play failure.
        if (!livePlayer.isPlaying() && LiveRepository.getInstance().isLiving()) {
            LogUtil.e("[LiveRoom][LiveRoomPlayer] play failed onRoomExit")
        }
        // The singleton keeps running across rooms, so it is muted rather than stopped.
        // removeCallbacksAndMessages(null) drops every pending loading and control runnable posted
        // by this component.
        PlayerStateRepository.instance.activate()
        livePlayer.setMuted(true)
        handler?.removeCallbacksAndMessages(null)
        // The adapters are dropped so the next initRvSharpness builds fresh ones for the next
        // room. Flags and the retry count return to their defaults, any resolution poll is
        // disposed, and later monitor logs use the refresh scene.
        resolutionAdapter = null
        channelAdapter = null
        controlVisible = false
        switchLoading = false
        disablePlay = false
        playRetry = 5
        resolutionDis?.dispose()
        isRefreshEnterRoom = true;
        AppMethodBeat.o(50285);
    }

    /**
     * EventBus subscriber delivered on the main thread. It shows or hides the player error view
     * according to the event's show flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayerErrorEvent(playerErrorEvent: PlayerErrorEvent) {
        AppMethodBeat.i(50289);
        if (playerErrorEvent.show) {
            getPlayerErrorLayout()?.showError()
        } else {
            getPlayerErrorLayout()?.hideError()
        }
        AppMethodBeat.o(50289);
    }

    /**
     * Main-thread subscriber that refreshes the network error view when the event is shown and
     * hides it otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetErrorEvent(netErrorEvent: NetErrorEvent) {
        AppMethodBeat.i(50290);
        if (netErrorEvent.isShown) {
            getNetErrorLayout()?.refreshLayout()
        } else {
            getNetErrorLayout()?.hideView()
        }
        AppMethodBeat.o(50290);
    }

    /**
     * Compares the network type name with the literal "wifi". A null or empty name skips the state
     * change. isActive is true only around the setState("onGPRSState") call and ends false on
     * every path.
     */
    private fun doGprsActionWhenFirstEnter() {
        AppMethodBeat.i(50291);
        val activeNetworkName = NetworkUtils.getNetworkType(context)
        if (!activeNetworkName.isNullOrEmpty() && activeNetworkName != "wifi") {
            PlayerStateRepository.instance.isActive = true
            getVideoStateLayout()?.setState("onGPRSState")
        }
        PlayerStateRepository.instance.isActive = false
        AppMethodBeat.o(50291);
    }

    /**
     * In the vertical layout with a landscape stream, the state layout and preparing background
     * become a 16:9 strip below getTopMargin(true); a 1080 px screen width gives 1080*9/16 = 607
     * px. In the vertical layout with a non-landscape stream, only the vertical background image
     * is loaded. In the other layout, both the video background and the state layout fill the
     * parent.
     */
    private fun modifyStateLayout() {
        AppMethodBeat.i(50286);
        if (isVertical) {
            val ivPreparingBkground = getPreparingBkground()
            ivPreparingBkground?.loadModel(R.drawable.live_bg_player_error_vertical_bg)

            if (LiveRepository.getInstance().isLandscape()) {
                val videoStateLayout = getVideoStateLayout()
                val layoutParam = videoStateLayout?.layoutParams as? ConstraintLayout.LayoutParams
                layoutParam?.run {
                    topMargin = getTopMargin(true)
                    width = LuxScreenUtil.getScreenWidth()
                    height = width * 9 / 16
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                }

                val ivPreparingBkground2 = getPreparingBkground()
                val layoutParam2 = ivPreparingBkground2?.layoutParams as? ConstraintLayout.LayoutParams
                layoutParam2?.run {
                    // topMargin is written twice here; the second value, getTopMargin(true), is
                    // the one that takes effect.
                    topMargin = 0
                    topMargin = getTopMargin(true)
                    width = LuxScreenUtil.getScreenWidth()
                    height = width * 9 / 16
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                }
            }
        } else {
            // Non-vertical layout: the portrait error background is loaded, and both views are
            // pinned to all four parent edges.
            val ivPreparingBkground = getPreparingBkground()
            ivPreparingBkground?.loadModel(R.drawable.live_bg_player_error_portrait_bg)

            val videoBackground = getVideoBackground()
            val backgroundParam2 = videoBackground?.layoutParams as? ConstraintLayout.LayoutParams
            backgroundParam2?.run {
                topMargin = 0
                // Width and height of -1 equal ViewGroup.LayoutParams.MATCH_PARENT.
                width = -1
                height = -1
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }

            val videoStateLayout = getVideoStateLayout()
            val layoutParam = videoStateLayout?.layoutParams as? ConstraintLayout.LayoutParams
            layoutParam?.run {
                topMargin = 0
                width = -1
                height = -1
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }

        AppMethodBeat.o(50286);
    }

    /**
     * Registered through setOnCoreStateListener in initSonaVideoView. States arrive as plain
     * strings, so the literals compared here ("onError", "onLoading", "onPreparingState",
     * "onGPRSState") must match what XyzPlayerStateLayout emits.
     */
    private val stateLayoutListener = object : PlayerStateListener {

        override fun onStateChanged(state: String, innerState: View?) {
            AppMethodBeat.i(50278);
            // An error hides both the loading and preparing backgrounds before any sizing below.
            // This matches playerBaseListener.onError.
            if (state == "onError") {
                getVideoBackground()?.setVisibility(View.GONE);
                getPreparingBkground()?.setVisibility(View.GONE);
            }
            // Loading and preparing states resize both the state layout and the preparing
            // background. Every other state resizes only the state layout.
            if (state == "onLoading"
                    || state == "onPreparingState") {
                if (isVertical) {
                    val ivPreparingBkground = getPreparingBkground()
                    ivPreparingBkground?.loadModel(R.drawable.live_bg_player_error_vertical_bg)

                    // Vertical layout with a non-landscape stream: the state layout becomes a 16:9
                    // strip at the very top (zero margin), while the preparing background fills
                    // the parent behind it.
                    if (!LiveRepository.getInstance().isLandscape()) {
                        val videoStateLayout = getVideoStateLayout()
                        val layoutParam = videoStateLayout?.layoutParams as? ConstraintLayout.LayoutParams
                        layoutParam?.run {
                            topMargin = 0
                            width = ScreenUtil.getScreenWidth()
                            height = width * 9 / 16
                            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                        }

                        val ivPreparingBkground2 = getPreparingBkground()
                        val layoutParam2 = ivPreparingBkground2?.layoutParams as? ConstraintLayout.LayoutParams
                        layoutParam2?.run {
                            topMargin = 0
                            width = -1
                            height = -1
                            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        }
                    } else {
                        // Vertical layout with a landscape stream reuses modifyStateLayout, which
                        // places both views below the top margin.
                        modifyStateLayout()
                    }
                } else {
                    // Non-vertical layout: the portrait background is loaded, and the state layout
                    // and preparing background both fill the parent.
                    val ivPreparingBkground = getPreparingBkground()
                    ivPreparingBkground?.loadModel(R.drawable.live_bg_player_error_portrait_bg)

                    val videoStateLayout = getVideoStateLayout()
                    val layoutParam = videoStateLayout?.layoutParams as? ConstraintLayout.LayoutParams
                    layoutParam?.run {
                        topMargin = 0
                        width = -1
                        height = -1
                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    }

                    val ivPreparingBkground2 = getPreparingBkground()
                    val layoutParam2 = ivPreparingBkground2?.layoutParams as? ConstraintLayout.LayoutParams
                    layoutParam2?.run {
                        topMargin = 0
                        width = -1
                        height = -1
                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                }
            } else {
                // Non-loading states. Only the vertical layout with a non-landscape stream fills
                // the parent and shows the close button inside the GPRS or error state views.
                if (isVertical) {
                    if (!LiveRepository.getInstance().isLandscape()) {
                        val layoutParam = getVideoStateLayout()?.layoutParams as ConstraintLayout.LayoutParams
                        layoutParam.run {
                            topMargin = 0
                            width = -1
                            height = -1
                            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        }
                        if (state == "onGPRSState") {
                            val btnClose = getVideoStateLayout()?.getStateView("onGPRSState")?.findViewById<ImageButton>(R.id.btnClose)
                            btnClose?.setVisibility(View.VISIBLE)
                        }
                        if (state == "onError") {
                            val btnClose = getVideoStateLayout()?.getStateView("onError")?.findViewById<ImageButton>(R.id.btnClose)
                            btnClose?.setVisibility(View.VISIBLE)
                        }
                    } else {
                        // A landscape stream in the vertical layout gets the top-margin layout,
                        // and the close buttons in the error and GPRS state views are hidden.
                        modifyStateLayout()
                        if (state == "onError") {
                            val btnClose = getVideoStateLayout()?.getStateView("onError")?.findViewById<ImageButton>(R.id.btnClose)
                            btnClose?.setVisibility(View.GONE)
                        }
                        if (state == "onGPRSState") {
                            val btnClose = getVideoStateLayout()?.getStateView("onGPRSState")?.findViewById<ImageButton>(R.id.btnClose)
                            btnClose?.setVisibility(View.GONE)
                        }
                    }
                } else {
                    // In the non-vertical layout every remaining state fills the parent.
                    val videoStateLayout = getVideoStateLayout()
                    val layoutParam = videoStateLayout?.layoutParams as? ConstraintLayout.LayoutParams
                    layoutParam?.run {
                        topMargin = 0
                        width = -1
                        height = -1
                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                }
            }
            AppMethodBeat.o(50278);
        }

    }

    /**
     * The parameter shadows the inherited isVertical. In the vertical layout the container is
     * clickable and gestures are off, so a tap reaches the container's click listener. Otherwise
     * gestures are on and onSingleTap handles taps. Both paths end in showControlView.
     */
    override fun onChangeOrientation(isVertical: Boolean) {
        AppMethodBeat.i(50287);
        if (isVertical) {
            getGestureLayout()?.setGestureEnabled(false)
            getVideoViewContainer()?.isClickable = true
            getTopShadow()?.visibility = View.GONE
            getCloseBtn()?.visibility = View.VISIBLE
            // Slides the sharpness panel out so it does not stay open after switching to the
            // vertical layout.
            getSharpnessControl()?.animate()?.translationX(rightLayoutWidth)?.start()
        } else {
            getGestureLayout()?.setGestureEnabled(true)
            getVideoViewContainer()?.isClickable = false
            getVideoControl()?.setVisibility(View.GONE)
            getVideoResolutionView()?.setVisibility(View.GONE)
            // Resets the top shadow so it starts fully in view. hideControlRunnable later slides
            // it up by topShadowHeight.
            getTopShadow()?.setTranslationY(0F)
            getCloseBtn()?.visibility = View.GONE
        }
        // Every orientation change recomputes the state layout, the video container and the
        // watermark, then queues showControl. showControl does nothing for non-video rooms.
        modifyStateLayout()
        modifyVideoView()
        modifyWatermark()
        showControl()
        AppMethodBeat.o(50287);
    }

    /**
     * The listeners are removed from the singleton first so that none of its callbacks reach this
     * component after teardown.
     */
    override fun onDestroy() {
        AppMethodBeat.i(50288);
        super.onDestroy()
        AppLifecycleManager.getInstance().removeAppStatusListener(this)
        livePlayer.removePlayerStateListener(playerBaseListener)
        livePlayer.removeLiveListener(liveListener)
        // A player that is not playing is muted, and a failure is logged if the room is still
        // live.
        if (!livePlayer.isPlaying()) {
            livePlayer.setMuted(true)
            if (LiveRepository.getInstance().isLiving()) {
                LogUtil.e("[LiveRoom][LiveRoomPlayer] play failed onDestroy")
            }
        }
        // Detaches the shared player view from this container. The next initSonaVideoView can then
        // attach it elsewhere.
        clVideoViewContainer?.removeAllViews()
        // When a floating window was requested, the window gets this room's type, id, current pull
        // URL (the link stream if linking), avatar and landscape flag. Otherwise a playing player
        // is only muted.
        if (floatPlay) {
            FloatWindowHelper.getInstance().prepare(
                    LiveRepository.getInstance().liveType,
                    LiveRepository.getInstance().liveRoomId,
                    getPullUrl(),
                    LiveRepository.getInstance().anchorAvatar,
                    LiveRepository.getInstance().isLandscape())
            FloatWindowHelper.getInstance().showWithFailure()
        } else if (livePlayer.isPlaying()) {
            livePlayer.setMuted(true)
        }
        // All pending runnables are cleared before the Handler is dropped, so no delayed control
        // or loading step runs against released views.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        loadingView = null
        loadingText = null
        videoControlView = null
        videoResolutionView = null
        llClickHDView = null
        resolutionFlag = null
        rlHDView = null
        currentHD = null
        rlvHDList = null
        videoTopShadow = null
        playerRestView = null
        watermark = null
        liveTips = null
        coverView = null
        audioBackground = null
        gestureLayout = null
        videoGestureView = null
        sharpnessControlView = null
        sharpnessRv = null
        channelRv = null
        closeButton = null
        slideLoadingView = null
        tvProgressBar = null
        progressBar = null
        clVideoViewContainer = null
        audioPlayerTransition = null
        videoPlayerTransition = null
        resolutionAdapter = null
        controlVisible = false
        switchLoading = false
        disablePlay = false
        floatPlay = false
        playRetry = 5
        // The state repository is reactivated and any pending resolution poll is disposed, as in
        // onRoomExit.
        PlayerStateRepository.instance.activate()
        resolutionDis?.dispose()
        AppMethodBeat.o(50288);
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(50293);
        when {
            // Before the room is entered, the container is laid out with the repository's living
            // state, and playback starts through updateLiveAndPlay.
            event is LiveEvent.PreLiveEnterEvent -> {
                modifyVideoView()
                updateLiveAndPlay()
            }
            // A slide marks later logs as refresh scene (only when a context exists) and logs the
            // start of loading and player entry. showLoadingRunnable is queued for 2000 ms;
            // onRoomRefresh cancels it if RESET or SLIDE_SUCCESS arrives first.
            event is LiveEvent.RoomSlideEvent -> {

                val context = getContext()
                if (context != null) {
                    isRefreshEnterRoom = true;
                    Soraka.logMonitor(context, MonitorType.CUSTOM, "LIVE_SCENE_REFRESH", MonitorSubType.START, "LIVE_EVENT_LOADING_SHOW", false)
                }
                Soraka.logMonitor(LivePlayerSingleton.getInstance().player, MonitorType.CUSTOM, "LIVE_SCENE_REFRESH", MonitorSubType.START, "LIVE_EVENT_PLAYER_FIRST_ENTER_TIME", false)
                handler?.postDelayed(showLoadingRunnable, 2000L)

                modifyStateLayout()
            }
            // Opens the sharpness side panel by animating translationX back to 0 after queuing the
            // control hide.
            event is LiveEvent.SharpnessClickEvent -> {
                hideControl()
                getSharpnessControl()?.animate()?.translationX(0F)?.start()
            }
            // An RTP prepare blocks startPlay and the lifecycle handlers and turns on player
            // looping; RTP stop reverses both.
            event is LiveEvent.RTPPrepareEvent -> {
                disablePlay = true
                livePlayer.setLooping(true)
            }
            event is LiveEvent.RTPStopEvent -> {
                disablePlay = false
                livePlayer.setLooping(false)
            }
            // A video RTP start blocks play and mutes. The stop event clears the block and calls
            // startPlay, which restarts unless the same URL is still playing.
            event is LiveEvent.VideoRTPStartEvent -> {
                disablePlay = true
                livePlayer.setMuted(true)
            }
            event is LiveEvent.VideoRTPStopEvent -> {
                disablePlay = false
                startPlay()
            }
            // When GameStatus is provided, its isFlappyBokeVisible decides; otherwise the answer
            // is true only for non-video rooms. True hides the container with alpha 0. For
            // example, an audio room with no GameStatus gets alpha 0, and a video room with no
            // GameStatus gets alpha 1.
            event is LiveEvent.RequestLayoutEvent -> {
                val gameStatus = acquire(GameStatus::class.java);
                val topMarginVisible =
                        gameStatus?.isFlappyBokeVisible() ?: !LiveRepository.getInstance().getLiveTypeEnum().isVideo
                getVideoViewContainer()?.alpha = if (topMarginVisible) 0F else 1F
                modifyVideoView()
            }
            // Moves the buffering tip container up or down as the bottom panel opens or closes.
            event is LiveEvent.PanelChangeEvent -> {
                panelchange(event.visible)
            }
            // A forced replay bypasses startPlay's same-URL check. The sharpness lists and the HD
            // entry are then rebuilt.
            event is LiveEvent.RefreshPlayEvent -> {
                //初始化清晰度列表
                startPlay(true)
                initRvSharpness()
                liveHDInit()
            }
            // The click handlers in initRvSharpness set the repository protocol before posting
            // this event, so getPullUrl already returns the new stream here (unless linking). The
            // monitor is tagged with a fresh UUID. A captured frame becomes the cover until
            // onPlaying or onIdle hides it.
            event is LiveEvent.SharpnessSwitchEvent -> {
                showSwitchingTipView(event.desc ?: "")
                val pullUrl = getPullUrl()
                val playerMonitorId = UUID.randomUUID().toString()
                LiveMonitor.report(playerMonitorId = playerMonitorId)
                PlayerEventMonitor.report(playerMonitorId,
                        LiveRepository.getInstance().liveRoomId,
                        pullUrl,
                        supplier = LiveRepository.getInstance().getPullStreamInfo()?.supplier)

                livePlayer.captureFrame(pullUrl) { img: Bitmap ->
                    AppMethodBeat.i(50260);
                    setCover(img)
                    AppMethodBeat.o(50260);
                }
                initRvSharpness()
                liveHDInit()
            }
            // In the vertical layout, the HD choice opens HDDialog, but only when a fragment
            // manager is available. Otherwise the side panel opens through SharpnessClickEvent.
            event is LiveEvent.SharpnessSelectEvent -> {
                if (isVertical) {
                    val hd = HDDialog.newInstance()
                    getFragmentManager()?.run {
                        hd?.show(this)
                    }
                } else {
                    postEvent(LiveEvent.SharpnessClickEvent)
                }
            }
            // Only records the request. onDestroy acts on it by preparing and showing the floating
            // window.
            event is LiveEvent.ShowLiveWindowEvent -> {
                floatPlay = true
            }
            else -> {
            }
        }
        AppMethodBeat.o(50293);
    }

    /**
     * The bitmap stays visible as the cover until playerBaseListener's onPlaying or onIdle sets
     * the cover back to GONE.
     */
    private fun setCover(img: Bitmap) {
        AppMethodBeat.i(50294);
        getCoverView()?.setVisibility(View.VISIBLE)
        getCoverView()?.loadModel(img)
        AppMethodBeat.o(50294);
    }

    /**
     * Over 500 ms, the tip container moves up 50 dp while the panel is visible and back to 0 when
     * it closes. dp2px(0f) is 0, so the negation changes nothing.
     */
    private fun panelchange(visible: Boolean) {
        AppMethodBeat.i(50295);
        val bufferingTipContainerAnim = if (visible) {
            ObjectAnimator.ofFloat(getBufferingTipContainer(), "translationY", -ScreenUtil.dp2px(50f).toFloat())
        } else {
            ObjectAnimator.ofFloat(getBufferingTipContainer(), "translationY", -ScreenUtil.dp2px(0f).toFloat())
        }
        bufferingTipContainerAnim.setDuration(500L)
        bufferingTipContainerAnim.start()
        AppMethodBeat.o(50295);
    }

    override fun onReceiveMsg(extend: CRoomMessage) {
        AppMethodBeat.i(50296);
        when (extend) {
            is ShufflingRoomNextAnchorComingMessage -> {
                // The next anchor is coming: the player is muted, the transition shows the avatar
                // and name ("" when null), and the container is laid out as live.
                // updatePlayerTransition does nothing outside ROUND rooms.
                runOnUiThread {
                    AppMethodBeat.i(50262);
                    livePlayer.setMuted(true)
                    updatePlayerTransition(true, true, extend.avatar
                            ?: "", extend.username ?: "")
                    modifyVideoView(true)
                    AppMethodBeat.o(50262);
                }
            }
            is ShufflingRoomAnchorSuccessOnlineMessage -> {
                // The anchor came online: the transition is hidden after its delay, then the room
                // state is refreshed and playback starts through updateLiveAndPlay.
                runOnUiThread {
                    AppMethodBeat.i(50264);
                    updatePlayerTransition(true, false)
                    updateLiveAndPlay()
                    AppMethodBeat.o(50264);
                }
            }
            else -> {
            }
        }
        AppMethodBeat.o(50296);
    }

    /**
     * Skipped while RTP has disabled play. When background play is enabled, nothing happens and
     * audio continues; otherwise the player is muted.
     */
    override fun onBackground() {
        AppMethodBeat.i(50297);
        if (disablePlay) {
            AppMethodBeat.o(50297);
            return
        }
        if (!LivePreference.getInstance().isBackgroundPlayEnabled()) {
            livePlayer.setMuted(true)
        }
        AppMethodBeat.o(50297);
    }

    /**
     * Mirrors onBackground. When background play is disabled, the sound comes back only for a live
     * room, and startPlay restarts only if the URL changed or the player stopped.
     */
    override fun onForeground() {
        AppMethodBeat.i(50298);
        if (disablePlay) {
            AppMethodBeat.o(50298);
            return
        }
        if (!LivePreference.getInstance().isBackgroundPlayEnabled()) {
            if (LiveRepository.getInstance().isLiving()) {
                livePlayer.setMuted(false)
            }
            startPlay()
        }
        AppMethodBeat.o(50298);
    }

    /**
     * Muting is the only exit action; the player singleton itself keeps its stream.
     */
    override fun onExit() {
        AppMethodBeat.i(50299);
        livePlayer.setMuted(true)
        AppMethodBeat.o(50299);
    }

    /**
     * Added to the singleton in initSonaVideoView and removed in onDestroy. Each callback toggles
     * the loading, preparing and cover views for the current player state.
     */
    private val playerBaseListener = object : AbsIPlayerStateListener() {
        // In a live room, preparing swaps the loading background for the preparing background. In
        // a room that is not live, nothing changes.
        override fun onPreparing() {
            AppMethodBeat.i(50266);
            if (LiveRepository.getInstance().isLiving()) {
                getVideoBackground()?.setVisibility(View.GONE)
                getPreparingBkground()?.setVisibility(View.VISIBLE)
            }
            AppMethodBeat.o(50266);
        }

        // Idle clears every overlay this listener controls, including the tip, the buffering text
        // and the captured cover.
        override fun onIdle() {
            AppMethodBeat.i(50267);
            getVideoBackground()?.setVisibility(View.GONE)
            getPreparingBkground()?.setVisibility(View.GONE)
            hideTipView()
            getBufferingText()?.setVisibility(View.GONE)
            getCoverView()?.setVisibility(View.GONE)
            AppMethodBeat.o(50267);
        }

        // Only live rooms show the buffering label. Its text is the switch text when switchLoading
        // is set and otherwise stays "".
        override fun onLoading() {
            AppMethodBeat.i(50268);
            if (LiveRepository.getInstance().isLiving()) {
                getBufferingText()?.setVisibility(View.VISIBLE)
                var text = ""
                // switchLoading is consumed here, so only the first loading after a failed slide
                // shows this text. Video and audio rooms get an empty string; playback and channel
                // rooms get a fixed notice.
                if (switchLoading) {            //在加载新房间
                    switchLoading = false
                    text = when (LiveRepository.getInstance().getLiveTypeEnum()) {
                        LiveType.VIDEO_LIVE, LiveType.AUDIO_LIVE -> ""
                        LiveType.PLAY_BACK_VIDEO, LiveType.CHANNEL -> "即将开始精彩回放~"
                    }
                } else if (PlayerBufferingDetector.shouldReportBuffering(System.currentTimeMillis())) {
                    if (LiveRepository.getInstance().getLiveTypeEnum() === LiveType.VIDEO_LIVE) {
                        showBufferingTipView()
                    } else if (LiveRepository.getInstance().getLiveTypeEnum() === LiveType.AUDIO_LIVE) {
                        ToastUtil.show("网络卡顿，正在努力加载...")
                    }
                }
                getBufferingText()?.text = text
            } else {
                getBufferingText()?.setVisibility(View.GONE)
            }
            AppMethodBeat.o(50268);
        }

        // Playing hides every overlay, including the network error view, and clears switchLoading
        // so a stale flag cannot affect the next loading.
        override fun onPlaying() {
            AppMethodBeat.i(50269);
            switchLoading = false
            hideTipView()
            getNetErrorLayout()?.hideView()
            getVideoBackground()?.setVisibility(View.GONE)
            getPreparingBkground()?.setVisibility(View.GONE)
            getBufferingText()?.setVisibility(View.GONE)
            getCoverView()?.setVisibility(View.GONE)
            if (!hasTipLoadTime) {
                hasTipLoadTime = true
                SorakaApmHelper.endFirstFrameMonitor()
                LogUtil.info("[LiveRoom][LiveRoomPlayer] LoadTime : " + (System.currentTimeMillis() - createTime))
            }
            if (!hasPlayerStarted) {
                hasPlayerStarted = true
                postEvent(LiveEvent.PlayerStartEvent)
            }
            AppMethodBeat.o(50269);
        }

        // Errors only hide the tip and the two backgrounds. The error UI itself comes from the
        // state layout and the error events.
        override fun onError(code: Int, msg: String) {
            AppMethodBeat.i(50270);
            hideTipView()
            getVideoBackground()?.setVisibility(View.GONE);
            getPreparingBkground()?.setVisibility(View.GONE);
            AppMethodBeat.o(50270);
        }

        // Logs the end of the first-render marker under the refresh or init scene chosen by
        // isRefreshEnterRoom.
        override fun onEnded() {
            AppMethodBeat.i(50271);
            super.onEnded()
            Soraka.logMonitor(LivePlayerSingleton.getInstance().player, MonitorType.CUSTOM, if (isRefreshEnterRoom) {
                "LIVE_SCENE_REFRESH"
            } else {
                "LIVE_SCENE_INIT"
            }, MonitorSubType.END, "LIVE_EVENT_PLAYER_FIRST_RENDER", false)
            AppMethodBeat.o(50271);
        }

    }

    /**
     * Added in initSonaVideoView and removed in onDestroy. It forwards SEI data, monitor stats,
     * buffering results and stream size changes.
     */
    private val liveListener = object : ILiveListener {
        override fun onData(bytes: ByteArray) {
            AppMethodBeat.i(50248);
            // Empty payloads are ignored before they reach SEIManager.
            if (bytes == null || bytes.isEmpty()) {
                AppMethodBeat.o(50248);
                return
            }
            // Any exception from SEI handling is swallowed, so a bad payload does not propagate
            // into the player's callback.
            try {
                SEIManager.instance.onSeiReceived(bytes)
            } catch (e: Exception) {
            }
            AppMethodBeat.o(50248);
        }

        // Reports cache durations and packet counts as strings, and the stream size as
        // "width*height", for example "1280*720".
        override fun onMonitor(monitor: PlayerMonitor) {
            AppMethodBeat.i(50249);
            LiveMonitor.report(playerQosVideoCacheDuration = monitor.videoCacheDuration.toString(),
                    playerQosAudioCacheDuration = monitor.audioCacheDuration.toString(),
                    playerQosAudioCachePackageCount = monitor.audioCachePackageCount.toString(),
                    playerQosVideoCachePackageCount = monitor.videoCachePackageCount.toString(),
                    streamWH = "${monitor.width}*${monitor.height}")
            AppMethodBeat.o(50249);
        }

        // The buffering result is shown through the same container used for the sharpness-switch
        // result.
        override fun onBufferingChanged(bufferingComplete: Boolean) {
            AppMethodBeat.i(50250);
            showCompleteTipView(bufferingComplete)
            AppMethodBeat.o(50250);
        }

        // The new size is provided as PlayerResolution for other components to acquire, and
        // isPKResolution is recomputed before the container is laid out again.
        override fun onSizeChanged(width: Int, height: Int) {
            AppMethodBeat.i(50251);
            provide(PlayerResolution(width, height))
            // The next line takes the long-to-short ratio, multiplies it by 10, subtracts
            // 13.333334 and truncates toward zero. A result of 0 means the ratio lies roughly
            // between 1.234 and 1.433. For 640x480: 13.33333 − 13.333334 truncates to 0, so it
            // counts as PK. For 1920x1080: 17.78 − 13.33 truncates to 4, so it does not.
            val high = width.coerceAtLeast(height).toFloat()
            val low = width.coerceAtMost(height).toFloat()
            // 宽高比接近4:3时视为PK分辨率
            isPKResolution = (high / low * 10 - 13.333334f).toInt() == 0
            // Only a debug log; a linking session with a non-PK size does not change the layout
            // here.
            if (acquire(AVLink::class.java)?.isLinking == true && !isPKResolution) {
                LogUtil.debug("dev:NO PK Resolution")
            }
            // modifyVideoView reads the updated flag, and any pending resolution poll sees it on
            // its next tick.
            modifyVideoView()
            postEvent(LiveEvent.PlayResolutionEvent(width, height))
            AppMethodBeat.o(50251);
        }
    }

    /**
     * Written only in onSizeChanged. Read by modifyVideoView and by the resolution polls it
     * starts.
     */
    private var isPKResolution = false

    /**
     * The resolution poll currently running, if any. modifyVideoView, onRoomExit and onDestroy
     * dispose it, so this field tracks at most one poll at a time.
     */
    private var resolutionDis: Disposable? = null

    private fun initListener() {
        AppMethodBeat.i(50300);
        // Gesture start and end show and hide the overlay, brightness and volume values go to
        // GestureView, and a single tap toggles the controls. Gestures are enabled only in the
        // non-vertical layout.
        getGestureLayout()?.setGestureListener(object : IGestureListener {
            override fun onGestureStart() {
                AppMethodBeat.i(50234);
                getGestureView()?.show()
                AppMethodBeat.o(50234);
            }

            override fun onGestureEnd() {
                AppMethodBeat.i(50235);
                getGestureView()?.hide()
                AppMethodBeat.o(50235);
            }

            override fun onBrightnessChanged(value: Int) {
                AppMethodBeat.i(50236);
                getGestureView()?.updateBrightness(value)
                AppMethodBeat.o(50236);
            }

            override fun onVolumeChanged(value: Int) {
                AppMethodBeat.i(50237);
                getGestureView()?.updateVolume(value)
                AppMethodBeat.o(50237);
            }

            override fun onSingleTap() {
                AppMethodBeat.i(50238);
                showControlView()
                AppMethodBeat.o(50238);
            }
        })
        // Only effective in the vertical layout, where onChangeOrientation makes the container
        // clickable. A tap toggles the controls.
        getVideoViewContainer()?.setOnClickListener {
            AppMethodBeat.i(50239);
            showControlView()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(50239);
        }
        val btnChangeOrientation = getView<TextView>(R.id.btnChangeOrientation)
        IconFontUtils.applyIconFont(btnChangeOrientation)
        btnChangeOrientation?.setOnClickListener {
            AppMethodBeat.i(50240);
            val gameStatus = acquire(GameStatus::class.java);
            // While a gobang game runs, full screen is refused with a toast. Otherwise a landscape
            // request is posted only from the vertical layout; in the other layout the tap does
            // nothing but tracking.
            if (gameStatus != null && gameStatus.isGobanging) {
                ToastUtil.show("游戏中无法全屏")
            } else {
                if (isVertical) {
                    postEvent(LiveEvent.OrientationChangeEvent(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE))
                }
            }
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(50240);
        }
        val btnRefresh = getView<TextView>(R.id.btnRefresh)
        IconFontUtils.applyIconFont(btnRefresh)
        // The refresh button forces a replay, so startPlay restarts even when the same URL is
        // playing.
        btnRefresh?.setOnClickListener {
            AppMethodBeat.i(50241);
            startPlay(true)
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(50241);
        }

        val close = getCloseBtn()
        // The close button finishes the host only when its context is an Activity. The page
        // exposure is tracked once here, and the button is moved down by the status bar height.
        close?.run {
            setOnClickListener {
                (it.context as? Activity)?.finish()
            }
            YppTracker.trackPage("ElementId-846G985A", "PageId-H89A69BG", "anchorId", LiveRepository.getInstance().anchorUid)

            val result = LuxStatusBarHelper.getStatusBarHeight(this@XYZPlayMainComponent.context)
            setTranslationY(result.toFloat())
        }
        AppMethodBeat.o(50300);
    }

    /**
     * Each getter here looks the view up by id only while its cache field is null and returns the
     * cached reference afterwards.
     */
    private fun getVideoStateLayout(): XyzPlayerStateLayout? {
        AppMethodBeat.i(50301)
        if (videoStateLayout == null) {
            videoStateLayout = getView(R.id.videoStateLayout)
        }
        AppMethodBeat.o(50301)
        return videoStateLayout
    }

    private fun getPlayerErrorLayout(): LiveRoomPlayerErrorView? {
        AppMethodBeat.i(50302);
        if (playerErrorView == null) {
            playerErrorView = getView(R.id.playerErrorView)
        }
        AppMethodBeat.o(50302);
        return playerErrorView
    }

    private fun getNetErrorLayout(): LiveRoomNetErrorView? {
        AppMethodBeat.i(50303);
        if (netErrorView == null) {
            netErrorView = getView(R.id.netErrorView)
        }
        AppMethodBeat.o(50303);
        return netErrorView
    }

    /**
     * The shared player view must first leave any previous parent. Only then is it added to fill
     * the container and the state layout wired to the player. On failure an error is logged and
     * the container stays empty, but both listeners are still added.
     */
    private fun initSonaVideoView() {
        AppMethodBeat.i(50304);
        val videoView = livePlayer.getPlayerView()
        // The raw loading background is shown in the video background view until a player state
        // hides it.
        ImageLoaderNew.displayResource(R.raw.player_video_loading_bg, getVideoBackground() as ImageView?, false)
        if (CommonUtils.removeViewFromParent(videoView)) {
            getVideoViewContainer()?.addView(videoView, ConstraintLayout.LayoutParams(-1, -1))
            // When the state layout asks to start, startPlay(false) runs, so its URL, living and
            // disablePlay checks still apply.
            getVideoStateLayout()?.startPlayDelegate = object : XxqStartPlayDelegate {
                override fun onStartPlay() {
                    AppMethodBeat.i(50246);
                    startPlay(false)
                    AppMethodBeat.o(50246);
                }

            }
            getVideoStateLayout()?.hasState("onPreparingState")
            getVideoStateLayout()?.switchState(LiveRoomVideoErrorState())
            getVideoStateLayout()?.setSuperPlayer(livePlayer.player)
            getVideoStateLayout()?.setOnCoreStateListener(stateLayoutListener)
        } else {
            Soraka.logError("LIVE_AUDIENCE", "PLAYER_ATTACH_FAILED",
                    "XXQ:播放器attach失败", "main")
        }
        // The listeners are added whether or not the view attach succeeded; onDestroy removes
        // both.
        livePlayer.addPlayerStateListener(playerBaseListener)
        livePlayer.addLiveListener(liveListener)
        AppMethodBeat.o(50304);
    }

    /**
     * The margin is dp2px of 86 or 80, chosen by isVideo.select, plus the status bar height, with
     * 24 dp assumed when there is no context. For example, at 3 px per dp, 86 dp is 258 px, and
     * with a 72 px status bar the margin is 330 px.
     */
    private fun getTopMargin(isVideo: Boolean): Int {
        AppMethodBeat.i(50292);
        val context = context
        val statusBarHeight = if (context != null) StatusBarHelper.getStatusBarHeight(context) else LuxScreenUtil.dp2px(24f)
        val i = LuxScreenUtil.dp2px(isVideo.select(86f, 80f)) + statusBarHeight
        AppMethodBeat.o(50292);
        return i
    }

    /**
     * The default for isLiving is evaluated at each call, so callers that omit it get the
     * repository's current living state. Callers pass true to lay out as live before the
     * repository says so.
     */
    private fun modifyVideoView(isLiving: Boolean = LiveRepository.getInstance().isLiving()) {
        AppMethodBeat.i(50305);
        getVideoViewContainer()?.run {
            val layoutParam = layoutParams as ConstraintLayout.LayoutParams
            val linking = acquire(AVLink::class.java)?.isLinking ?: false
            val pkResolution = acquire(AVLink::class.java)?.isNewLinking ?: false
            val isAdventure = acquire(GameStatus::class.java)?.isAdventureExits ?: false
            val isFlapyBoke = acquire(GameStatus::class.java)?.isFlappyBokeNew ?: false
            val isVideo = LiveRepository.getInstance().getLiveTypeEnum().isVideo
            var translationY = 0F
            // Any earlier poll is disposed first, so a stale poll cannot apply a layout chosen for
            // a previous state.
            resolutionDis?.dispose()
            if (isVertical) {
                // In a room that is not live, the vertical layout shows a 16:9 strip below the top
                // margin.
                if (!isLiving) {
                    layoutParam.run {
                        topMargin = getTopMargin(isVideo)
                        width = ScreenUtil.getScreenWidth()
                        height = width * 9 / 16
                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    }
                } else {
                    // Linking with isNewLinking waits for a PK-shaped stream. If onSizeChanged has
                    // not yet reported one, an interval ticking every millisecond on the main
                    // thread checks the flag and applies linkingLayout once it turns true. Plain
                    // linking applies linkingLayout immediately.
                    if (linking) {
                        if (pkResolution) {
                            if (isPKResolution) {
                                linkingLayout(layoutParam, isVideo)
                            } else {
                                // 轮询等待分辨率变为PK分辨率后再调整布局
                                resolutionDis = addToComposite(Observable.interval(0, 1, TimeUnit.MILLISECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe {
                                            if (isPKResolution) {
                                                resolutionDis?.dispose()
                                                linkingLayout(layoutParam, isVideo)
                                            }
                                        })
                            }
                        } else {//正常连麦
                            linkingLayout(layoutParam, isVideo)
                        }
                    } else {
                        // Without linking, a stream that is already PK-shaped still gets the 4:3
                        // linking layout.
                        if (isPKResolution) {
                            linkingLayout(layoutParam, isVideo)
                        } else {
                            if (LiveRepository.getInstance().isLandscape()) {
                                // Adventure mode with a landscape stream shrinks the video to 65%
                                // width and pushes it down. At screen width 1080: translationY =
                                // 1080*0.35*9/16/2 ≈ 106, width = 702, height = 702*9/16 = 394,
                                // and topMargin = getTopMargin(true) + 106.
                                if (isAdventure) {
                                    translationY = (ScreenUtil.getScreenWidth() * 0.35f * 9 / 16) / (2f)
                                    layoutParam.run {
                                        topMargin = getTopMargin(true) + translationY.toInt()
                                        width = (ScreenUtil.getScreenWidth() * 0.65f).toInt()
                                        height = width * 9 / 16
                                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                                        bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                                    }
                                } else {
                                    // A plain landscape stream gets a full-width 16:9 strip, and
                                    // the video background is given the same box so the two line
                                    // up.
                                    layoutParam.run {
                                        topMargin = getTopMargin(isVideo)
                                        width = ScreenUtil.getScreenWidth()
                                        height = width * 9 / 16
                                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                                        bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                                    }
                                    val backgroundLayoutParam = getVideoBackground()?.layoutParams as ConstraintLayout.LayoutParams
                                    backgroundLayoutParam.run {
                                        topMargin = getTopMargin(isVideo)
                                        width = ScreenUtil.getScreenWidth()
                                        height = width * 9 / 16
                                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                                        bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                                    }
                                }
                            } else {//竖屏适配
                                // Adventure mode with a portrait stream makes a small strip
                                // anchored to the start edge. At screen width 1080: height = 607
                                // and width = 607*9/16 = 341.
                                if (isAdventure) {//冒险岛
                                    layoutParam.run {
                                        topMargin = getTopMargin(isVideo)
                                        height = ScreenUtil.getScreenWidth() * 9 / 16
                                        width = height * 9 / 16
                                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                                        endToEnd = ConstraintLayout.LayoutParams.UNSET
                                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                                        bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                                    }
                                } else if (isFlapyBoke) {
                                    val flappy = acquire(FlappyBookTopMargin::class.java)
                                    if (!flappy!!.isPC) {
                                        layoutParam.run {
                                            topMargin = flappy.topMargin
                                            height = ConstraintLayout.LayoutParams.MATCH_PARENT
                                            width = ConstraintLayout.LayoutParams.MATCH_PARENT
                                            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                                            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                                            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                                            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                                        }
                                    } else {
                                        layoutParam.run {
                                            topMargin = flappy.topMargin
                                            height = ScreenUtil.getScreenWidth() * 9 / 16
                                            width = ScreenUtil.getScreenWidth()
                                            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                                            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                                            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                                            bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                                        }
                                    }
                                } else {
                                    // A plain portrait stream fills the parent through
                                    // matchLayout. If the stream is still PK-shaped, an interval
                                    // polls every millisecond until the flag clears and then
                                    // applies matchLayout.
                                    if (!isPKResolution) {
                                        matchLayout(layoutParam)
                                    } else {
                                        // 轮询等待分辨率不再是PK分辨率后再铺满
                                        resolutionDis = addToComposite(Observable.interval(0, 1, TimeUnit.MILLISECONDS)
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe {
                                                    if (!isPKResolution) {
                                                        resolutionDis?.dispose()
                                                        matchLayout(layoutParam)
                                                    }
                                                })
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Outside the vertical layout, adventure mode centres a 16:9 box whose height is
                // 65% of the screen width. At width 1080 this gives height 702 and width 702*16/9
                // = 1248. Otherwise the container fills the parent.
                if (isAdventure) {
                    layoutParam.run {
                        topMargin = 0
                        height = (ScreenUtil.getScreenWidth() * 0.65f).toInt()
                        width = height * 16 / 9
                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                } else {
                    layoutParam.run {
                        topMargin = 0
                        width = -1
                        height = -1
                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                }
            }
            // The control bar is shifted by the same translationY. It is non-zero only in the
            // adventure landscape case, so the controls follow the lowered video.
            setLayoutParams(layoutParam)
            getVideoControl()?.translationY = translationY
        }
        AppMethodBeat.o(50305);
    }

    /**
     * The container fills the parent while the video background stays a full-width 16:9 strip at
     * the top. At width 1080 the strip is 607 px high.
     */
    private fun matchLayout(layoutParam: ConstraintLayout.LayoutParams) {
        AppMethodBeat.i(50307);
        layoutParam.run {
            topMargin = 0
            width = -1
            height = -1
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }

        val backgroundLayoutParam = getVideoBackground()?.layoutParams as ConstraintLayout.LayoutParams
        backgroundLayoutParam.run {
            topMargin = 0
            width = ScreenUtil.getScreenWidth()
            height = width * 9 / 16
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        }
        AppMethodBeat.o(50307);
    }

    /**
     * Lays out a full-width 4:3 box below the top margin (1080 wide gives 810 high) and hides the
     * control bar and resolution view, which are not used while linking.
     */
    private fun linkingLayout(layoutParam: ConstraintLayout.LayoutParams, isVideo: Boolean) {
        AppMethodBeat.i(50308);
        layoutParam.run {
            topMargin = getTopMargin(isVideo)
            width = ScreenUtil.getScreenWidth()
            height = width * 3 / 4
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        }
        getVideoControl()?.setVisibility(View.GONE)
        getVideoResolutionView()?.setVisibility(View.GONE)
        AppMethodBeat.o(50308);
    }

    /**
     * In the vertical layout the watermark hangs 140 dp from the top. Otherwise it sits 10 dp
     * above the bottom. The opposite constraint is unset in each case so the two never pull
     * against each other.
     */
    private fun modifyWatermark() {
        AppMethodBeat.i(50309);
        val layoutParams = getWatermark()?.layoutParams as ConstraintLayout.LayoutParams
        if (isVertical) {
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            layoutParams.bottomMargin = 0
            layoutParams.topMargin = ScreenUtil.dp2px(140f)
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        } else {
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.bottomMargin = ScreenUtil.dp2px(10f)
            layoutParams.topMargin = 0
            layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
        }
        getWatermark()?.layoutParams = layoutParams
        AppMethodBeat.o(50309);
    }

    /**
     * 视频类型时，加载远程分辨率数据列表
     */
    private fun updateLiveAndPlay() {
        // The watermark shows the anchor number only while the room is live.
        AppMethodBeat.i(50310);
        getWatermark()?.run {
            if (LiveRepository.getInstance().isLiving()) {
                setAnchorId(LiveRepository.getInstance().anchorShowNo)
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        // A video room hides the audio background, makes the container opaque and rebuilds the
        // sharpness lists and HD entry.
        if (LiveRepository.getInstance().getLiveTypeEnum().isVideo) {
            getAudioBackground()?.setVisibility(View.GONE)
            getVideoViewContainer()?.setAlpha(1f)
            initRvSharpness()
            liveHDInit()
        } else {
            // An audio room shows the background image (with a placeholder) and keeps the video
            // container transparent unless isFlappyBokeNew is true. Null or false gives alpha 0.
            getAudioBackground()?.setVisibility(View.VISIBLE)
            getAudioBackground()?.setPlaceholderResource(R.drawable.live_bg_live_pc)
                    ?.loadModel(LiveRepository.getInstance().background)
            if (acquire(GameStatus::class.java)?.isFlappyBokeNew != null) {
                if (acquire(GameStatus::class.java)?.isFlappyBokeNew!!) {
                    getVideoViewContainer()?.setAlpha(1f)
                } else {
                    getVideoViewContainer()?.setAlpha(0f)
                }
            } else {
                getVideoViewContainer()?.setAlpha(0f)
            }

            getVideoControl()?.setVisibility(View.GONE)
            getVideoResolutionView()?.setVisibility(View.GONE)
            getCoverView()?.setVisibility(View.GONE)
        }
        rlHDView?.setVisibility(View.GONE)
        if (LiveRepository.getInstance().isLiving()) {
            // Without a pull URL the method stops before playing, but the visibility changes above
            // have already been applied.
            if (TextUtils.isEmpty(getPullUrl())) {
                AppMethodBeat.o(50310);
                return
            }
            playerRestView?.setVisibility(View.GONE)
            if (LiveRepository.getInstance().isLandscape()) {
                // Passes display mode 1 for a landscape stream and 0 otherwise before asking
                // startPlay to play.
                livePlayer.setDisplayMode(1)
            } else {
                livePlayer.setDisplayMode(0)
            }
            startPlay(false)
        } else {
            // 停播时，视频类型显示休息状态
            if (LiveRepository.getInstance().getLiveTypeEnum().isVideo) {
                // In a room that is not live, video rooms show the rest view. ROUND video rooms
                // also hide the transition, and the player is muted in every case.
                val playerRestView = getPlayerRestView()
                playerRestView?.setVisibility(View.VISIBLE)
            }

            // 转圈状态播下一个视频更新Transition
            if (LiveRepository.getInstance().roomType == RoomType.ROUND
                    && LiveRepository.getInstance().getLiveTypeEnum().isVideo) {
                updatePlayerTransition(false, false)
            }
            livePlayer.setMuted(true)
        }
        AppMethodBeat.o(50310);
    }

    /**
     * 初始化清晰度切换入口
     */
    private fun liveHDInit() {
        // The HD entry is hidden while linking. Its click listener is replaced on each call and
        // posts SharpnessSelectEvent. The label shows the current protocol's definition, or null
        // when there is none.
        AppMethodBeat.i(50311);
        val linking = acquire(AVLink::class.java)?.isLinking ?: false
        getLlClickHDView()?.setVisibility(if (linking) View.GONE else View.VISIBLE)
        getLlClickHDView()?.setOnClickListener {
            AppMethodBeat.i(50247);
            postEvent(LiveEvent.SharpnessSelectEvent)
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(50247);
        }
        getCurrentHD()?.run {
            text = LiveRepository.getInstance().pullProtocol?.definition
        }
        AppMethodBeat.o(50311);
    }

    /**
     * Only ROUND rooms show transitions. A video room hides the audio transition and an audio room
     * hides the video one. While live, loading=true shows the transition and loading=false hides
     * it after a delay; a room that is not live hides it at once.
     */
    private fun updatePlayerTransition(isLiving: Boolean, loading: Boolean, avatar: String = "", name: String = "") {
        AppMethodBeat.i(50312);
        if (LiveRepository.getInstance().roomType !== RoomType.ROUND) {
            AppMethodBeat.o(50312);
            return
        }
        if (LiveRepository.getInstance().getLiveTypeEnum().isVideo) {
            getAudioPlayerTransition()?.hideAfter()
            // The transition is inflated lazily from its ViewStub. If that yields nothing, the
            // method returns.
            val videoPlayerTransition = getVideoPlayerTransition() ?: run {
                AppMethodBeat.o(50312);
                return
            }
            if (isLiving) {
                if (loading) {
                    //初始化视图定位尺寸
                    val landscape = LiveRepository.getInstance().isLandscape()
                    // The video transition is sized for the stream orientation before it is shown,
                    // because the same view is reused for both orientations.
                    modifyVideoPlayerTransition(videoPlayerTransition, landscape)
                    videoPlayerTransition.showLoading(landscape, avatar, name)
                } else {
                    // Hidden 2000 ms later for video, compared with 500 ms for audio below.
                    videoPlayerTransition.hideLoading(2000L)
                }
            } else {
                videoPlayerTransition.hideLoading()
            }
        } else {
            getVideoPlayerTransition()?.hideLoading()
            val audioPlayerTransition = getAudioPlayerTransition() ?: run {
                AppMethodBeat.o(50312);
                return
            }
            if (isLiving) {
                if (loading) {
                    audioPlayerTransition.showAudio(avatar, name)
                } else {
                    audioPlayerTransition.hideAfter(500L)
                }
            } else {
                audioPlayerTransition.hideAfter()
            }
        }
        AppMethodBeat.o(50312);
    }

    /**
     * A landscape stream gets a full-width 16:9 box below getTopMargin(true); otherwise the view
     * fills the parent.
     */
    private fun modifyVideoPlayerTransition(view: View, landscape: Boolean) {
        AppMethodBeat.i(50314);
        val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        if (landscape) {
            layoutParams.topMargin = getTopMargin(true)
            layoutParams.width = ScreenUtil.getScreenWidth()
            layoutParams.height = layoutParams.width * 9 / 16
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        } else {
            layoutParams.topMargin = 0
            layoutParams.width = -1
            layoutParams.height = -1
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
        view.layoutParams = layoutParams
        AppMethodBeat.o(50314);
    }

    /**
     * The grid span is the larger of the pull URL count and the channel count, each capped at 3.
     * For example, 5 URLs and 2 channels give max(3, 2) = 3 columns. Both lists and their
     * listeners are rebuilt on every call.
     */
    private fun initRvSharpness() {
        AppMethodBeat.i(50315);
        val pullUrlSize = LiveRepository.getInstance().getPullUrls()?.let {
            if (it.size > 3) {
                3
            } else it.size
        } ?: 0

        val channelSize = LiveRepository.getInstance().getPullStreamInfoList()?.let {
            if (it.size > 3) {
                3
            } else it.size
        } ?: 0

        val spanCount = Math.max(pullUrlSize, channelSize)

        // When both lists are missing or empty, nothing is rebuilt and the existing adapters are
        // left as they were.
        if (spanCount <= 0) {
            AppMethodBeat.o(50315);
            return
        }

        resolutionAdapter = ResolutionAdapter(LiveRepository.getInstance().getPullUrls())
        getRvSharpness()?.setLayoutManager(GridLayoutManager(context, spanCount))
        getRvSharpness()?.setAdapter(resolutionAdapter)
        // The selected position is the index of the current protocol. A missing list gives 0, and
        // a protocol that is not found (-1) also falls back to 0.
        val selectPosition = LiveRepository.getInstance().getPullUrls()?.indexOfFirst {
            it == LiveRepository.getInstance().pullProtocol
        } ?: 0
        resolutionAdapter?.setSelectedPosition(if (selectPosition == -1) 0 else selectPosition)
        // Tapping the selected resolution again does nothing. Otherwise the repository protocol is
        // set before SharpnessSwitchEvent is posted, so the event handler reads the new URL. The
        // panel also slides out.
        resolutionAdapter?.setOnItemClickListener { pAdapter, _, position ->
            AppMethodBeat.i(50244);
            if (resolutionAdapter?.selectedPosition == position) {
                AppMethodBeat.o(50244);
                return@setOnItemClickListener
            }
            val targetProtocol = pAdapter.data[position] as PullStreamProtocol
            LiveRepository.getInstance().setPullProtocol(targetProtocol)

            getSharpnessControl()?.animate()?.translationX(rightLayoutWidth)?.start()
            resolutionAdapter?.setSelectedPosition(position)

            postEvent(LiveEvent.SharpnessSwitchEvent(targetProtocol.definition))
            AppMethodBeat.o(50244);
        }

        // The channel list is built the same way, from a copy of the repository's stream info
        // list.
        channelAdapter = ChannelAdapter(LiveRepository.getInstance().getPullStreamInfoList()?.toMutableList())
        getRvChannel()?.setLayoutManager(GridLayoutManager(context, spanCount))
        getRvChannel()?.setAdapter(channelAdapter)
        val selectChannelPosition = LiveRepository.getInstance().getPullStreamInfoList()?.indexOfFirst {
            it == LiveRepository.getInstance().getPullStreamInfo()
        } ?: 0
        channelAdapter?.setSelectedPosition(if (selectChannelPosition != -1) selectChannelPosition else 0)
        // Switching channel keeps the same resolution index when the new channel has enough URLs;
        // otherwise its default protocol is used. For example, selected index 2 with a channel of
        // 2 URLs fails 2 < 2, so the default is chosen.
        channelAdapter?.setOnItemClickListener { pAdapter, _, position ->
            AppMethodBeat.i(50245);
            if (channelAdapter?.selectedPosition == position) {
                AppMethodBeat.o(50245);
                return@setOnItemClickListener
            }
            val targetPullStreamInfo = pAdapter.data[position] as PullStreamInfo
            LiveRepository.getInstance().setPullStreamInfo(targetPullStreamInfo)
            if (resolutionAdapter!!.selectedPosition < targetPullStreamInfo.pullUrls.size) {
                LiveRepository.getInstance().setPullProtocol(targetPullStreamInfo.pullUrls.get(resolutionAdapter?.selectedPosition
                        ?: 0))
            } else {
                LiveRepository.getInstance().setPullProtocol(targetPullStreamInfo.defaultPullStreamProtocol)
            }

            getSharpnessControl()?.animate()?.translationX(rightLayoutWidth)?.start()
            channelAdapter?.setSelectedPosition(position)

            postEvent(LiveEvent.SharpnessSwitchEvent(targetPullStreamInfo.desc))
            AppMethodBeat.o(50245);
        }
        AppMethodBeat.o(50315);
    }

    /**
     * The checks run in order: an empty URL or a room that is not live stops first, then
     * disablePlay, then the same-URL check. replay=true skips only the last one. For example, a
     * refresh tap on a playing stream restarts it, but does nothing while disablePlay is set.
     */
    private fun startPlay(replay: Boolean = false) {
        AppMethodBeat.i(50316);
        val pullUrl = getPullUrl()
        if (TextUtils.isEmpty(pullUrl)
                || !LiveRepository.getInstance().isLiving()) {
            AppMethodBeat.o(50316);
            return
        }
        if (disablePlay) {
            AppMethodBeat.o(50316);
            return
        }
        if (pullUrl == mLastPullUrl && livePlayer.isPlaying() && !replay) {
            AppMethodBeat.o(50316);
            return
        }
        LogUtil.info("[LiveRoom][LiveRoomPlayer] play(pullUrl:$pullUrl, replay:$replay)")
        getBufferingText()?.setVisibility(View.GONE)
        // Passes 3 to playUrl for playback types and 2 for all others.
        val liveType = if (LiveRepository.getInstance().getLiveTypeEnum().isPlayBack()) 3 else 2
        hasPlayerStarted = false
        // Each play request gets a fresh UUID, so LiveMonitor and PlayerEventMonitor reports for
        // this request share one id.
        val playerMonitorId = UUID.randomUUID().toString()
        LiveMonitor.report(playerMonitorId = playerMonitorId)
        PlayerEventMonitor.report(playerMonitorId, LiveRepository.getInstance().liveRoomId, pullUrl,
                supplier = LiveRepository.getInstance().getPullStreamInfo()?.supplier)
        livePlayer.playUrl(pullUrl, liveType, replay)
        // The URL is recorded only after playUrl has been called, so a call that returned early
        // leaves the previous value.
        mLastPullUrl = pullUrl
        AppMethodBeat.o(50316);
    }

    /**
     * Toggles the controls on controlVisible. The sharpness panel is always slid out, whichever
     * way the toggle goes.
     */
    private fun showControlView() {
        AppMethodBeat.i(50318);
        if (!controlVisible) {
            showControl()
        } else {
            hideControl()
        }
        getSharpnessControl()?.animate()?.translationX(rightLayoutWidth)?.start()
        AppMethodBeat.o(50318);
    }

    /**
     * Controls exist only for video rooms. Both pending runnables are cancelled before the show is
     * queued, so only the most recent request runs after 300 ms.
     */
    private fun showControl() {
        AppMethodBeat.i(50319);
        if (!LiveRepository.getInstance().getLiveTypeEnum().isVideo) {
            AppMethodBeat.o(50319);
            return
        }

        handler?.removeCallbacks(showControlRunnable)
        handler?.removeCallbacks(hideControlRunnable)
        handler?.postDelayed(showControlRunnable, UI_ANIMATION_DELAY.toLong())
        AppMethodBeat.o(50319);
    }

    /**
     * Same cancel-then-post pattern as showControl, queuing the hide instead.
     */
    private fun hideControl() {
        AppMethodBeat.i(50320);
        if (!LiveRepository.getInstance().getLiveTypeEnum().isVideo) {
            AppMethodBeat.o(50320);
            return
        }
        handler?.removeCallbacks(showControlRunnable)
        handler?.removeCallbacks(hideControlRunnable)
        handler?.postDelayed(hideControlRunnable, UI_ANIMATION_DELAY.toLong())
        AppMethodBeat.o(50320);
    }


    /**
     * 隐藏缓冲提示
     */
    private fun hideTipView() {
        // A non-landscape stream uses tipContainer2 and a landscape stream uses tipContainer. The
        // show methods below choose the container the same way.
        AppMethodBeat.i(50321);
        if (!LiveRepository.getInstance().isLandscape()) {
            getBufferingTipContainer2()?.hideTip()
        } else {
            getBufferingTipContainer()?.hideTip()
        }
        AppMethodBeat.o(50321);
    }

    /**
     * 显示缓冲提示
     */
    private fun showBufferingTipView() {
        // Buffering, switching and switch-result tips appear only in live rooms, and each first
        // queues the control hide so the tip and the controls are not shown together.
        AppMethodBeat.i(50322);
        if (LiveRepository.getInstance().isLiving()) {
            hideControl()
            if (!LiveRepository.getInstance().isLandscape()) {
                getBufferingTipContainer2()?.updateTip()
            } else {
                getBufferingTipContainer()?.updateTip()
            }
        }
        AppMethodBeat.o(50322);
    }

    /**
     * 显示切换清晰度提示
     */
    private fun showSwitchingTipView(desc: String) {
        AppMethodBeat.i(50323);
        if (LiveRepository.getInstance().isLiving()) {
            hideControl()
            if (!LiveRepository.getInstance().isLandscape()) {
                getBufferingTipContainer2()?.showSwitching(desc)
            } else {
                getBufferingTipContainer()?.showSwitching(desc)
            }
        }
        AppMethodBeat.o(50323);
    }

    /**
     * 显示切换清晰度完成提示
     */
    private fun showCompleteTipView(result: Boolean) {
        AppMethodBeat.i(50324);
        if (LiveRepository.getInstance().isLiving()) {
            hideControl()
            if (!LiveRepository.getInstance().isLandscape()) {
                getBufferingTipContainer2()?.showSwitchResult(result)
            } else {
                getBufferingTipContainer()?.showSwitchResult(result)
            }
        }
        AppMethodBeat.o(50324);
    }

    private fun getVideoResolutionView(): View? {
        AppMethodBeat.i(50325);
        if (videoResolutionView == null) {
            videoResolutionView = getView(R.id.llResolution)
        }
        AppMethodBeat.o(50325);
        return videoResolutionView
    }

    private fun getCurrentHD(): TextView? {
        AppMethodBeat.i(50326);
        if (currentHD == null) {
            currentHD = getView(R.id.tvResolution)
        }
        AppMethodBeat.o(50326);
        return currentHD
    }

    private fun getLlClickHDView(): View? {
        AppMethodBeat.i(50327);
        if (llClickHDView == null) {
            llClickHDView = getView(R.id.llClickView)
        }
        AppMethodBeat.o(50327);
        return llClickHDView
    }

    /**
     * This container is used for landscape streams and is the one that panelchange and the control
     * runnables move vertically.
     */
    private fun getBufferingTipContainer(): BufferingTipView? {
        AppMethodBeat.i(50328);
        if (tipContainer == null) {
            tipContainer = getView(R.id.bufferingTipContainer1)
        }
        AppMethodBeat.o(50328);
        return tipContainer
    }

    /**
     * This container is used for non-landscape streams.
     */
    private fun getBufferingTipContainer2(): BufferingTipView? {
        AppMethodBeat.i(50329);
        if (tipContainer2 == null) {
            tipContainer2 = getView(R.id.bufferingTipContainer2)
        }
        AppMethodBeat.o(50329);
        return tipContainer2
    }

    private fun getPreparingBkground(): YppImageView? {
        AppMethodBeat.i(50330);
        if (preparingBkground == null) {
            preparingBkground = getView(R.id.ivPreparingBkground)
        }
        AppMethodBeat.o(50330);
        return preparingBkground
    }

    private fun getVideoBackground(): YppImageView? {
        AppMethodBeat.i(50331);
        if (videoBackground == null) {
            videoBackground = getView(R.id.ivVideoBackground)
        }
        AppMethodBeat.o(50331);
        return videoBackground
    }

    private fun getBufferingText(): TextView? {
        AppMethodBeat.i(50332);
        if (loadingText == null) {
            loadingText = getView(R.id.loadingTex)
        }
        AppMethodBeat.o(50332);
        return loadingText
    }

    private fun getVideoControl(): View? {
        AppMethodBeat.i(50333);
        if (videoControlView == null) {
            videoControlView = getView(R.id.cl_func)
        }
        AppMethodBeat.o(50333);
        return videoControlView
    }

    private fun getGestureLayout(): AudioGestureConstraintLayout? {
        AppMethodBeat.i(50334);
        if (gestureLayout == null) {
            gestureLayout = getView(R.id.rootGesture)
        }
        AppMethodBeat.o(50334);
        return gestureLayout
    }


    private fun getGestureView(): GestureView? {
        AppMethodBeat.i(50335);
        if (videoGestureView == null) {
            videoGestureView = getView(R.id.gesture)
        }
        AppMethodBeat.o(50335);
        return videoGestureView
    }

    private fun getTopShadow(): View? {
        AppMethodBeat.i(50336);
        if (videoTopShadow == null) {
            videoTopShadow = getView(R.id.topShadow)
        }
        AppMethodBeat.o(50336);
        return videoTopShadow
    }

    private fun getWatermark(): WatermarkView? {
        AppMethodBeat.i(50337);
        if (watermark == null) {
            watermark = getView(R.id.watermarkView)
        }
        AppMethodBeat.o(50337);
        return watermark
    }

    private fun getCoverView(): YppImageView? {
        AppMethodBeat.i(50338);
        if (coverView == null) {
            coverView = getView(R.id.ivCoverPreview)
        }
        AppMethodBeat.o(50338);
        return coverView
    }

    private fun getAudioBackground(): YppImageView? {
        AppMethodBeat.i(50339);
        if (audioBackground == null) {
            audioBackground = getView(R.id.ivLiveBackground)
        }
        AppMethodBeat.o(50339);
        return audioBackground
    }

    private fun getPlayerRestView(): View? {
        AppMethodBeat.i(50340);
        if (playerRestView == null) {
            playerRestView = getView(R.id.tvPlayerRest)
        }
        AppMethodBeat.o(50340);
        return playerRestView
    }

    private fun getSharpnessControl(): View? {
        AppMethodBeat.i(50341);
        if (sharpnessControlView == null) {
            sharpnessControlView = getView(R.id.cl_right)
        }
        AppMethodBeat.o(50341);
        return sharpnessControlView
    }

    private fun getRvSharpness(): RecyclerView? {
        AppMethodBeat.i(50342);
        if (sharpnessRv == null) {
            sharpnessRv = getView(R.id.rv_video_hd)
        }
        AppMethodBeat.o(50342);
        return sharpnessRv
    }

    private fun getRvChannel(): RecyclerView? {
        AppMethodBeat.i(50343);
        if (channelRv == null) {
            channelRv = getView(R.id.rv_video_channel)
        }
        AppMethodBeat.o(50343);
        return channelRv
    }

    private fun getCloseBtn(): View? {
        AppMethodBeat.i(50344);
        if (closeButton == null) {
            closeButton = getView(R.id.btnClose)
        }
        AppMethodBeat.o(50344);
        return closeButton
    }

    /**
     * Posted 2000 ms after RoomSlideEvent and cancelled by onRoomRefresh on RESET or
     * SLIDE_SUCCESS.
     */
    private val showLoadingRunnable = Runnable {
        AppMethodBeat.i(50277);
        getSlideLoadingView()?.visibility = View.VISIBLE
        getTvProgressBar()?.visibility = View.VISIBLE
        getProgressBar()?.visibility = View.VISIBLE
        AppMethodBeat.o(50277);
    }

    /**
     * Hides the slide loading views and logs the loading-dismiss marker under the refresh or init
     * scene.
     */
    private val hideLoadingRunnable = Runnable {
        AppMethodBeat.i(50233);
        getSlideLoadingView()?.visibility = View.GONE
        getTvProgressBar()?.visibility = View.GONE
        getProgressBar()?.visibility = View.GONE
        context?.let {
            Soraka.logMonitor(it, MonitorType.CUSTOM, if (isRefreshEnterRoom) {
                "LIVE_SCENE_REFRESH"
            } else {
                "LIVE_SCENE_INIT"
            }, MonitorSubType.END, "LIVE_EVENT_LOADING_DISMISS", false)
        }
        AppMethodBeat.o(50233);
    }

    private fun getSlideLoadingView(): View? {
        AppMethodBeat.i(50345);
        if (slideLoadingView == null) {
            slideLoadingView = getView(R.id.slideLoadingView)
        }
        AppMethodBeat.o(50345);
        return slideLoadingView
    }

    private fun getTvProgressBar(): View? {
        AppMethodBeat.i(50346);
        if (tvProgressBar == null) {
            tvProgressBar = getView(R.id.tvProgressBar)
        }
        AppMethodBeat.o(50346);
        return tvProgressBar
    }

    private fun getProgressBar(): View? {
        AppMethodBeat.i(50347);
        if (progressBar == null) {
            progressBar = getView(R.id.progressBar)
        }
        AppMethodBeat.o(50347);
        return progressBar
    }

    private fun getVideoViewContainer(): ConstraintLayout? {
        AppMethodBeat.i(50348);
        if (clVideoViewContainer == null) {
            clVideoViewContainer = getView(R.id.clVideoViewContainer)
        }
        AppMethodBeat.o(50348);
        return clVideoViewContainer
    }

    private fun getAudioPlayerTransition(): AudioPlayerTransition? {
        AppMethodBeat.i(50349);
        if (audioPlayerTransition == null) {
            // A ViewStub can be inflated only once, so the inflated view is kept in the field and
            // later calls return it without touching the stub.
            audioPlayerTransition = getView<ViewStub>(R.id.audioPlayerTransitionViewStub)?.inflate() as AudioPlayerTransition?
        }
        AppMethodBeat.o(50349);
        return audioPlayerTransition
    }

    private fun getVideoPlayerTransition(): VideoPlayerTransition? {
        AppMethodBeat.i(50350);
        if (videoPlayerTransition == null) {
            videoPlayerTransition = getView<ViewStub>(R.id.videoPlayerTransitionViewStub)?.inflate() as VideoPlayerTransition?
        }
        AppMethodBeat.o(50350);
        return videoPlayerTransition
    }

    /**
     * While linking, the link stream takes priority. Otherwise the URL comes from the repository
     * protocol, or "" when there is none, which makes startPlay and updateLiveAndPlay return
     * early.
     */
    private fun getPullUrl(): String {
        AppMethodBeat.i(50351);
        val avLink = acquire(AVLink::class.java)
        if (avLink != null && avLink.isLinking) {
            val linkPullUrl = avLink.stream
            AppMethodBeat.o(50351);
            return linkPullUrl
        }
        val pullUrl = LiveRepository.getInstance().pullProtocol?.pullUrl ?: ""
        AppMethodBeat.o(50351);
        return pullUrl
    }

    /**
     * Queued by showControl. It shows the controls for the current layout, posts
     * ControlPanelEvent(true), sets controlVisible and schedules the hide 5000 ms later.
     */
    private val showControlRunnable = Runnable {
        AppMethodBeat.i(50276);
        getVideoViewContainer()?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // Outside the vertical layout, only the top shadow slides back into view.
        if (!isVertical) {
            getTopShadow()?.run {
                animate().translationY(0f).withStartAction { visibility = View.VISIBLE }.start()
            }
        } else {
            // In the vertical layout, a live landscape stream without any link shows the refresh
            // button, fades in the control bar and resolution view, and lifts the tip container 50
            // dp.
            if (LiveRepository.getInstance().isLandscape() && LiveRepository.getInstance().isLiving()
                    && !(acquire(AVLink::class.java)?.isLinking == true || acquire(V_AudioLink::class.java)?.isLinking == true)) {
                val refreshButton1 = getView<TextView>(R.id.btnRefresh)
                refreshButton1?.visibility = View.VISIBLE

                getVideoControl()?.run {
                    //横屏全屏右侧菜单
                    animate().alpha(1f).withStartAction { visibility = View.VISIBLE }.start()
                    val bufferingTipContainerAnim1 = ObjectAnimator.ofFloat(getBufferingTipContainer(), "translationY", -ScreenUtil.dp2px(50F).toFloat())
                    bufferingTipContainerAnim1.setDuration(500L)
                    bufferingTipContainerAnim1.start()
                }
                getVideoResolutionView()?.run {
                    animate().alpha(1f).withStartAction { visibility = View.VISIBLE }.start()
                }
            } else if (acquire(V_AudioLink::class.java)?.isLinking == true) {
                // During a voice link, the control bar is shown without the refresh button or the
                // resolution view.
                val refreshButton1 = getView<TextView>(R.id.btnRefresh)
                refreshButton1?.visibility = View.GONE

                getVideoControl()?.run {
                    //横屏全屏右侧菜单
                    animate().alpha(1f).withStartAction { visibility = View.VISIBLE }.start()
                    val bufferingTipContainerAnim1 = ObjectAnimator.ofFloat(getBufferingTipContainer(), "translationY", -ScreenUtil.dp2px(50F).toFloat())
                    bufferingTipContainerAnim1.setDuration(500L)
                    bufferingTipContainerAnim1.start()
                }
            }
        }
        postEvent(LiveEvent.ControlPanelEvent(true))
        controlVisible = true
        // The auto-hide 5000 ms later is cancelled if showControl or hideControl is called before
        // it runs.
        handler?.postDelayed(hideControlRunnable, 5000L)
        AppMethodBeat.o(50276);
    }

    /**
     * Outside the vertical layout, immersive system UI flags are set, the top shadow slides up and
     * ControlPanelEvent(false) is posted. In the vertical layout with a landscape stream, the tip
     * container returns to 0, and the control bar and resolution view fade out, then become GONE.
     */
    private val hideControlRunnable = Runnable {
        AppMethodBeat.i(50232);
        if (!isVertical) {
            getVideoViewContainer()?.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            getTopShadow()?.run {
                animate().translationY(-topShadowHeight).withStartAction { visibility = View.VISIBLE }.start()
            }
            postEvent(LiveEvent.ControlPanelEvent(false))
        } else if (LiveRepository.getInstance().isLandscape()) {
            val bufferingTipContainerAnim1 = ObjectAnimator.ofFloat(getBufferingTipContainer(), "translationY", ScreenUtil.dp2px(0f).toFloat())
            bufferingTipContainerAnim1.setDuration(500L)
            bufferingTipContainerAnim1.start()
            getVideoControl()?.run {
                //横屏全屏右侧菜单
                animate().alpha(0f).withEndAction { visibility = View.GONE }.start()
            }
            getVideoResolutionView()?.apply {
                animate().alpha(0f).withEndAction { visibility = View.GONE }.start()
            }
        }

        // controlVisible is cleared on every path, even when neither branch changed any view.
        controlVisible = false
        AppMethodBeat.o(50232);
    }

}
