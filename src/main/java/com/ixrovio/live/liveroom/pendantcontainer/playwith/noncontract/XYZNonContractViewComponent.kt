/*
 * Runs a play-along panel in a live room: a portrait card with game name, icon, background, anchor
 * status and play time, or a compact landscape entry, and it also links or unlinks the viewer's
 * RTC audio as their own seat changes. On INIT or RESTORE, initObserver subscribes to four shared
 * data classes (panel info, my info, seat list, one seat), and their callbacks feed the update
 * methods that redraw views and drive the VideoPlayerPlugin link. Link loss opens a retry dialog
 * and starts a one-minute countdown that leaves the seat; a five-second timer refreshes the
 * minutes shown while the room is gaming. onRoomExit and onDestroy stop both timers and remove the
 * observers.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.github.pengfeizhou.jscore.JSONBuilder
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.booleanOrDefault
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.doric.event.DialogDismissEvent
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.LiveRoomActivity
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew
import com.ixrovio.live.liveroom.common.data.bean.RTCInfo
import com.ixrovio.live.liveroom.common.entity.NoContractViewPanel
import com.ixrovio.live.liveroom.common.entity.NonContractMyInfo
import com.ixrovio.live.liveroom.common.entity.NonContractPanelInfo
import com.ixrovio.live.liveroom.common.entity.SeatInfo
import com.ixrovio.live.liveroom.common.entity.SeatInfoList
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveTraceUtil
import com.ixrovio.live.player.LivePlayerSingleton
import com.ixrovio.live.utils.BitmapTools
import com.ixrovio.network.XxqResultSubscriber
import com.mivomex.common.SimpleSubscriber
import com.mivomex.common.util.ConvertUtils
import com.mivomex.common.util.ImageLoaderNew
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.img.NinePatchBuilder
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.environment.EnvironmentService
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.utils.LuxStatusBarHelper
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.pattern.IObserver
import com.velvatra.sona.plugin.VideoPlayerPlugin
import com.velvatra.sona.plugin.observer.LinkObserver
import com.velvatra.sonalive.data.RtcState
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.app.AppLifecycleManager
import com.velvatra.util.base.ScreenUtil
import com.velvatra.util.log.LogUtil
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

/**
 * Shared room data is read with acquire, replaced through observe(...).update, published with
 * provide and dropped with remove; the four observer fields and two timer fields are what exit and
 * destroy must release.
 */
class XYZNonContractViewComponent : BaseComponent() {
    //Panel数据
    private var panelInfoObs: IObserver<NonContractPanelInfo>? = null
    //我的麦位数据
    private var myInfoObs: IObserver<NonContractMyInfo>? = null
    //麦位列表数据
    private var seatInfoListObs: IObserver<SeatInfoList>? = null
    //麦位数据
    private var seatInfoObs: IObserver<SeatInfo>? = null
    //连麦失败弹框
    private var connectFailDialog: AlertDialog? = null
    //连麦断开计时
    private var rtcDisconnectJob: SimpleSubscriber<Long>? = null
    //带麦计时
    private var timerJob: SimpleSubscriber<Long>? = null
    //非签约入口
    private var nonContractView: ConstraintLayout? = null
    /**
     * Inflated from its ViewStub only on the first switch to landscape, so it stays null until
     * then and every use goes through a null-safe call.
     */
    private var nonContractLandscape: ConstraintLayout? = null
    //带麦时长
    private var tvPlayWithTime: TextView? = null

    /**
     * A DownSeatEvent makes the viewer leave their seat only when they hold one and their own
     * gameState is not 2, so a seat in a running game is kept; RoomEnterAnimFinishEvent re-checks
     * the newbie guide.
     */
    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(49853)
        if (event is LiveEvent.DownSeatEvent) {
            val status = acquire(NonContractMyInfo::class.java)
            val isSeated = status?.isSeatOccupied().booleanOrFalse()
            val isGaming = status?.gameState == 2
            if (isSeated && !isGaming) {
                //自动下麦
                downSeat()
            }
        } else if (event is LiveEvent.RoomEnterAnimFinishEvent) {
            updateGuideMask()
        }
        AppMethodBeat.o(49853)
    }


    //下麦
    private fun downSeat() {
        // Does nothing without a seatId. On success it resets my info to an empty
        // NonContractMyInfo and writes an empty SeatInfo for that seat, but only if
        // replaceSeatIfPresent found the seat in the current list.
        AppMethodBeat.i(49854)
        val status = acquire(NonContractMyInfo::class.java)
        val seatId = status?.seatId
        if (seatId != null) {
            val disposable = LiveApiNew.downSeat(ConvertUtils.toInt(seatId))
                .subscribeWith(object : XxqResultSubscriber<Boolean?>() {
                    override fun onSuccesses(model: Boolean?) {
                        AppMethodBeat.i(49797)
                        observe(NonContractMyInfo::class.java)?.update { NonContractMyInfo() }
                        val seatInfo = SeatInfo(seatId)
                        val listInfo = acquire(SeatInfoList::class.java)
                        if (PlayWithConvertUtils.replaceSeatIfPresent(seatInfo, listInfo?.list)) {
                            observe(SeatInfo::class.java)?.update { seatInfo }
                        }
                        AppMethodBeat.o(49797)
                    }
                })
            // Tied to the component through addToComposite, like every request and image load
            // here; the two timers are kept in fields instead and are disposed by their stop
            // methods.
            disposable.addToComposite()
        }
        AppMethodBeat.o(49854)
    }

    //检查主播是否开麦了
    private fun checkAnchorMicState() {
        // Only the existence of my info is tested, not its boolean value, so a viewer who is not
        // seated still gets full screen synced. Without an anchor in the seat list nothing
        // changes.
        AppMethodBeat.i(49855)
        val mySeated = acquire(NonContractMyInfo::class.java)?.isSeatOccupied()
        //确定是否是主播发生麦位变化，主要依赖于 mic 字段
        val anchor = acquire(SeatInfoList::class.java)?.list?.firstOrNull { it.seatUserInfo.isAnchor }
        if (mySeated == null || anchor == null) {
            AppMethodBeat.o(49855)
            return
        }
        // An anchor micState of 1 turns plugin full screen on; any other value turns it off.
        val isMicOn = anchor.micState == 1
        val videoPlugin = IMSdk.getInstance().sonaRoom?.getPlugin(VideoPlayerPlugin::class.java)
        videoPlugin?.setFullScreen(isMicOn)
        AppMethodBeat.o(49855)
    }

    //检查自己是否开麦了
    private fun checkMyMicState() {
        // Applies only while seated: looping is on unless isMicIdle is true, so a muted or idle
        // mic stops looping.
        AppMethodBeat.i(49856)
        val mySeated = acquire(NonContractMyInfo::class.java)
        if (mySeated?.isSeatOccupied().booleanOrFalse()) {
            val videoPlugin = IMSdk.getInstance().sonaRoom?.getPlugin(VideoPlayerPlugin::class.java)
            videoPlugin?.setLooping(!mySeated?.isMicIdle().booleanOrDefault(defVal = true))
        }
        AppMethodBeat.o(49856)
    }

    //自己的麦状态/麦位状态发生变化
    private fun updateLinkVoice(data: NonContractMyInfo) {
        // Picks one of three paths from seated versus linked, where linked means the plugin is
        // playing (false with no plugin). Seated but unlinked connects; unlinked from the seat
        // while still linked tears down; seated and linked re-registers the link observer. Not
        // seated and not linked does nothing. Every path ends with checkMyMicState.
        AppMethodBeat.i(49842)
        val videoPlugin = IMSdk.getInstance().sonaRoom?.getPlugin(VideoPlayerPlugin::class.java)
        val isLink = videoPlugin?.isPlaying().booleanOrFalse()
        LogUtil.d("[LiveRoom][Live][accompany] isLink:$isLink")
        if (data.isSeatOccupied() && !isLink) {
            //连麦
            if (data.rtcInfo != null) {
                connectRTC(data.rtcInfo)
            } else {
                val disposable =
                    LiveApiNew.rtcInfo(ConvertUtils.toInt(LiveRepository.getInstance().liveRoomId))
                        .subscribeWith(object : XxqResultSubscriber<RTCInfo?>() {
                            override fun onSuccesses(model: RTCInfo?) {
                                AppMethodBeat.i(49831)
                                connectRTC(model)
                                AppMethodBeat.o(49831)
                            }

                            // A failed RTC info request opens no link on this call; the connect
                            // fail dialog is shown so the user can retry.
                            override fun onFailure(code: String?, msg: String?) {
                                // With no dialog built yet, isShowing is null and booleanOrFalse
                                // gives false, so the dialog is created and shown; an already
                                // visible one is not shown twice.
                                if (!connectFailDialog?.isShowing.booleanOrFalse()) {
                                    getConnectFailDialog()?.show()
                                }
                            }
                        })
                disposable.addToComposite()
            }
        } else if (!data.isSeatOccupied() && isLink) {
            //断开连麦
            LivePlayerSingleton.getInstance().setLooping(false)
            IMSdk.getInstance().sonaRoom?.getPlugin(VideoPlayerPlugin::class.java)?.reset()
        } else if (data.isSeatOccupied() && isLink) {
            // The link is already open, so only the loss and recovery observer is attached again.
            registerTRTCCloudListener(IMSdk.getInstance().sonaRoom?.getPlugin(VideoPlayerPlugin::class.java))
        }
        checkMyMicState()
        AppMethodBeat.o(49842)
    }

    //横屏初始化
    private fun initLandScapeNonContractView() {
        // Inflates the landscape stub once and wires its click to the same
        // OrientationChangeEvent(1) that launchGame posts. The seat label is recomputed on every
        // call.
        AppMethodBeat.i(49843)
        if (nonContractLandscape == null) {
            nonContractLandscape = getView<ViewStub>(R.id.nonContractStubLandscape)?.inflate() as ConstraintLayout?
            nonContractLandscape?.setOnClickListener {
                AppMethodBeat.i(49803)
                LiveHelper.postEvent(LiveEvent.OrientationChangeEvent(1))
                AutoTrackerHelper.trackViewSelected(it)
                AppMethodBeat.o(49803)
            }
        }
        val seatListInfo = acquire(SeatInfoList::class.java)
        val seatList = seatListInfo?.list ?: arrayListOf()
        //已上麦的人数
        val seatedList = seatList.filter { it.seatState != 0 }
        val mikeInCount = acquire(NonContractMyInfo::class.java)
        val mySeated = mikeInCount?.isSeatOccupied().booleanOrFalse()
        val panelInfo = acquire(NonContractPanelInfo::class.java)
        nonContractLandscape?.findViewById<YppImageView>(R.id.ivLandScapeGameBg)?.loadUrl(panelInfo?.landScapeGameBg)
        nonContractLandscape?.findViewById<YppImageView>(R.id.ivLandScapeGameIcon)?.loadUrl(panelInfo?.landScapeIcon)
        // The viewer's own seat wins over the count; otherwise only a count of exactly 4 reads as
        // full. Example: 3 occupied seats and the viewer not seated gives "有麦位".
        val seatSuffix = when {
            mySeated -> "已上麦"
            seatedList.size == 4 -> "麦位已满"
            else -> "有麦位"
        }
        nonContractLandscape?.findViewById<TextView>(R.id.tvLandScapeSeatState)?.text = seatSuffix
        AppMethodBeat.o(49843)
    }

    /**
     * On its first call the portrait stub is inflated, moved down and given the placeholder
     * background; every call then sets visibility from shouldShow and isVertical and publishes the
     * resulting height.
     */
    private fun updatePanelVisible() {
        AppMethodBeat.i(49844)
        if (nonContractView == null) {
            nonContractView = getView<ViewStub>(R.id.nonContractStub)?.inflate() as ConstraintLayout?
            //让控件向下移动
            val topMargin: Float =
                ScreenUtil.getScreenWidth() * 9f / 16f + LuxScreenUtil.dpToPx(86f)
            (nonContractView?.layoutParams as ConstraintLayout.LayoutParams?)?.apply {
                this.topMargin = topMargin.toInt()
            }
            //占位背景图按108dp高度缩放，宽度不足屏幕宽度时用九宫格拉伸
            val ivPlayWithBg = nonContractView?.findViewById<YppImageView>(R.id.ivPlayWithBg)
            val drawable = ResourceUtil.getDrawable(R.drawable.live_accompany_view_placeholder)
            val bitmap = (drawable as BitmapDrawable).bitmap
            val viewHeight = LuxScreenUtil.dpToPxFloat(108f)
            // Example: a 200px tall placeholder and 108dp = 324px at density 3 give scale 1.62, so
            // the scaled bitmap is exactly the card's height.
            val scale = viewHeight / bitmap.height
            // A null scale result returns early and skips the visibility and layout steps for this
            // call. nonContractView is already set, so the next call skips inflation and runs only
            // those steps.
            val resizeBitmap = BitmapTools.scaleBitmap(bitmap, scale) ?: run {
                AppMethodBeat.o(49844)
                return
            }

            val screenWidth = LuxScreenUtil.getScreenWidth()
            // A scaled image at least as wide as the screen is center-cropped; a narrower one
            // becomes a nine-patch background so its width can stretch to the view.
            if (resizeBitmap.width >= screenWidth) {
                //宽度足够，居中裁剪
                ivPlayWithBg?.scaleType = ImageView.ScaleType.CENTER_CROP
                ivPlayWithBg?.setImageBitmap(resizeBitmap)
            } else {
                //把bitmap直接设置到imageview上，进行宽度拉伸
                val nineBuilder = NinePatchBuilder(EnvironmentService.getInstance().context.resources, resizeBitmap)
                nineBuilder.setStretchX(1)
                nineBuilder.setStretchY(1)
                ivPlayWithBg?.background = nineBuilder.build()
            }
        }
        nonContractView?.visibility = if (shouldShow() && isVertical) View.VISIBLE else View.GONE
        postRequestLayout()
        AppMethodBeat.o(49844)
    }

    /**
     * Rebinds the card on every panel info change: name text, an asynchronously loaded and cropped
     * icon, a click that opens the recommend container, and the game background, which replaces
     * the placeholder once loaded.
     */
    private fun updatePanelInfoSection(info: NonContractPanelInfo) {
        AppMethodBeat.i(49845)
        //游戏名称
        nonContractView?.findViewById<TextView>(R.id.tvGameName)?.text = info.gameName
        //游戏icon
        val ivIcon = nonContractView?.findViewById<YppImageView>(R.id.ivGameIcon)
        val iconSub = ImageLoaderNew.loadBitmap(info.gameIcon, getContext())
            .subscribe { bitmap ->
                AppMethodBeat.i(49834)
                // Example: a 200×200 icon gives a 170×170 crop at x = y = 30, so the bottom-right
                // 85% is kept and 15% is trimmed from the left and top.
                val newWidth = (bitmap.width * 0.85F).toInt()
                val newHeight = (bitmap.height * 0.85F).toInt()
                val x: Int = bitmap.width - newWidth
                val y: Int = bitmap.height - newHeight
                // 裁剪 Bitmap
                val crop = BitmapTools.cropBitmap(bitmap, x, y, newWidth, newHeight)
                if (crop != null) {
                    // 生成渐变蒙板
                    val finalBitmap = BitmapTools.applyFadeGradient(crop)
                    if (finalBitmap != null) {
                        ivIcon?.setImageBitmap(finalBitmap)
                    }
                }
                AppMethodBeat.o(49834)
            }
        iconSub.addToComposite()
        //点击游戏名称，显示游戏列表
        nonContractView?.findViewById<LinearLayout>(R.id.llGameName)?.setOnClickListener {
            AppMethodBeat.i(49835)
            // The click captures this call's info, so the container title is the game name of the
            // latest panel info bound.
            val params = JSONBuilder()
                .a("title", info.gameName)
                .a().toString()
            postEvent(LiveEvent.DoricEvent("show_doric_noncontractual_recommend_half_container", params))
            YppTracker.trackPage(
                "ElementId-EB5B7BH3",
                "PageId-H89A69BG",
                "category_id",
                LiveRepository.getInstance().secondaryType.toString()
            )
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(49835)
        }
        //箭头图标
        IconFontUtils.applyIconFontWithResId(
            nonContractView?.findViewById(R.id.ifGameArrow),
            R.string.lego_font_icon_forward1
        )

        val ivPlayWithBg = nonContractView?.findViewById<YppImageView>(R.id.ivPlayWithBg)
        // Same scale-then-crop-or-stretch rule as the placeholder in updatePanelVisible, applied
        // to the loaded game background.
        val gameBg = ImageLoaderNew.loadBitmap(info.gameBg, getContext())
            .subscribe { bitmap ->
                AppMethodBeat.i(49837)
                //设置背景图
                val viewHeight = LuxScreenUtil.dpToPxFloat(108f)
                val scale = viewHeight / bitmap.height
                val resizeBitmap = BitmapTools.scaleBitmap(bitmap, scale)
                if (resizeBitmap != null) {
                    val screenWidth = LuxScreenUtil.getScreenWidth()
                    if (resizeBitmap.width >= screenWidth) {
                        //宽度足够，居中裁剪
                        ivPlayWithBg?.scaleType = ImageView.ScaleType.CENTER_CROP
                        ivPlayWithBg?.setImageBitmap(resizeBitmap)
                    } else {
                        //把bitmap直接设置到imageview上，进行宽度拉伸
                        val nineBuilder = NinePatchBuilder(EnvironmentService.getInstance().context.resources, resizeBitmap)
                        nineBuilder.setStretchX(1)
                nineBuilder.setStretchY(1)
                        ivPlayWithBg?.background = nineBuilder.build()
                    }
                }
                AppMethodBeat.o(49837)
            }
        gameBg.addToComposite()
        AppMethodBeat.o(49845)
    }

    //是否开黑了
    private fun isRoomGaming(): Boolean {
        AppMethodBeat.i(49846)
        val gamingSeat = acquire(SeatInfoList::class.java)?.list?.firstOrNull { it.gameState == 2 }
        val isGaming = gamingSeat != null
        AppMethodBeat.o(49846)
        return isGaming
    }

    /**
     * Looked up once from the component's root through getView rather than from nonContractView,
     * then cached.
     */
    fun getTvPlayWithTime(): TextView? {
        AppMethodBeat.i(49847)
        if (tvPlayWithTime == null) {
            tvPlayWithTime = getView<TextView>(R.id.tvPlayWithTime)
        }
        AppMethodBeat.o(49847)
        return tvPlayWithTime
    }

    /**
     * Only works when my info exists, though SwipeConfirmEvent is posted either way. While the
     * room is gaming it sets the status text, start-game entry and play timer; otherwise it shows
     * the idle text, hides the entry and stops the timer.
     */
    private fun updateBottomSection() {
        AppMethodBeat.i(49848)
        val status = acquire(NonContractMyInfo::class.java)
        if (status != null) {
            val tvAnchorStatus = getView<TextView>(R.id.tvAnchorStatus)
            //开黑入口
            val llStartGame = nonContractView?.findViewById<LinearLayout>(R.id.llStartGame)
            IconFontUtils.applyIconFontWithResId(
                nonContractView?.findViewById(R.id.ifStartGameArrow),
                R.string.lego_font_icon_forward1
            )
            if (isRoomGaming()) {
                // Example: the viewer's own gameState 2 shows "已一起玩" with the start entry visible;
                // another seat gaming shows "主播已开黑" with the entry hidden.
                tvAnchorStatus?.text = if (status.gameState == 2) "已一起玩" else "主播已开黑"
                if (status.gameState == 2) {
                    //自己的麦位是开黑状态；则允许启动游戏
                    llStartGame?.visibility = View.VISIBLE
                } else {
                    //有人开黑，则不允许启动游戏
                    llStartGame?.visibility = View.GONE
                }
                // State is re-read at click time, and the game launches only when the seat state
                // and game state are both 2. A null package string becomes empty, which isExisted
                // rejects with the not-installed toast.
                llStartGame?.setOnClickListener {
                    AppMethodBeat.i(49828)
                    val panel = acquire(NonContractPanelInfo::class.java)
                    val mySeat = acquire(NonContractMyInfo::class.java)
                    val gameState = mySeat?.gameState
                    val seatState = acquire(NonContractMyInfo::class.java)?.seatState
                    //麦上并且正在开黑状态，才能启动游戏
                    if (seatState == 2 && gameState == 2) {
                        getContext()?.run { launchGame(this, panel?.gamePkgUrl.orEmpty()) }
                    }
                    AutoTrackerHelper.trackViewSelected(it)
                    AppMethodBeat.o(49828)
                }
                // Falling back to the current time makes the label start at 0 minutes.
                // startTimerJob disposes any earlier timer, so each update restarts counting from
                // this start time.
                startTimerJob(acquire(NonContractPanelInfo::class.java)?.playingTime ?: System.currentTimeMillis())
            } else {
                tvAnchorStatus?.text = "主播空闲中"
                llStartGame?.visibility = View.GONE
                stopTimerJob()
            }
        }
        postEvent(LiveEvent.SwipeConfirmEvent)
        AppMethodBeat.o(49848)
    }

    //是否展示
    private fun shouldShow(): Boolean {
        // All three must hold: the new accompany flag, a NORMAL room type and a live type that
        // isLiving. Clearing the flag on CLOSE is what hides the panel afterwards.
        AppMethodBeat.i(49849)
        val showNewAccompany = LiveRepository.getInstance().isNewAccompany() &&
                LiveRepository.getInstance().roomTypeEnum == RoomType.NORMAL &&
                LiveRepository.getInstance().liveTypeEnum.isLiving()
        AppMethodBeat.o(49849)
        return showNewAccompany
    }

    //连麦
    private fun connectRTC(model: RTCInfo?) {
        // Null or unconvertible RTC info does nothing. Looping is turned on before the link opens.
        // An ERROR code in the callback leaves the seat and turns looping off; any other code
        // syncs anchor full screen and the viewer's own looping.
        AppMethodBeat.i(49850)
        val data = model?.toLinkContentData()
        if (data != null) {
            LivePlayerSingleton.getInstance().setLooping(true)
            IMSdk.getInstance().sonaRoom?.getPlugin(VideoPlayerPlugin::class.java)?.apply {
                this.openLink(data) { code, desc ->
                    AppMethodBeat.i(49796)
                    LogUtil.d("[LiveRoom][Live][accompany] code:$code" + "desc:$desc")
                    if (code == RtcState.ERROR.code) {
                        LogUtil.d("[LiveRoom][Live][accompany] link fail")
                        downSeat()
                        LivePlayerSingleton.getInstance().setLooping(false)
                    } else {
                        checkAnchorMicState()
                        checkMyMicState()
                    }
                    AppMethodBeat.o(49796)
                }
                // Attached right after openLink is called, without waiting for the callback, so
                // loss and error reports are caught from the start.
                registerTRTCCloudListener(this)
            }
        }
        AppMethodBeat.o(49850)
    }

    //连麦失败弹窗
    private fun getConnectFailDialog(): AlertDialog? {
        // Built lazily and only when a context exists; with none it stays null and callers'
        // ?.show() does nothing. Retry re-runs updateLinkVoice with the current my info, which
        // only reconnects if the viewer is still seated and unlinked.
        AppMethodBeat.i(49851)
        if (connectFailDialog == null) {
            getContext()?.run {
                connectFailDialog = LuxAlertDialog.Builder(this)
                    .setMessage("连麦失败")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("重试") { dialog, which ->
                        AppMethodBeat.i(49802)
                        acquire(NonContractMyInfo::class.java)?.run {
                            updateLinkVoice(this)
                        }
                        AutoTrackerHelper.trackDialogClick(dialog, which)
                        AppMethodBeat.o(49802)
                    }
                    .create()
            }
        }
        AppMethodBeat.o(49851)
        return connectFailDialog
    }

    //注册
    private fun registerTRTCCloudListener(videoPlugin: VideoPlayerPlugin?) {
        // Loss and error show the fail dialog and start the one-minute countdown. Recovery
        // dismisses the dialog, shows a toast and cancels the countdown, so a link that recovers
        // within a minute keeps the seat.
        AppMethodBeat.i(49852)
        videoPlugin?.addLinkObserver(object : LinkObserver {
            override fun onConnectionLost() {
                AppMethodBeat.i(49816)
                if (!connectFailDialog?.isShowing.booleanOrFalse()) {
                    getConnectFailDialog()?.show()
                }
                startRTCDisconnectJob()
                AppMethodBeat.o(49816)
            }

            override fun onConnectionRecovery() {
                AppMethodBeat.i(49817)
                getConnectFailDialog()?.dismiss()
                LuxToast.showIconToast("连麦已恢复")
                stopRTCDisconnectJob()
                AppMethodBeat.o(49817)
            }

            override fun onTryToReconnect() {
                AppMethodBeat.i(49819)
                LuxToast.showIconToast("正在重新连接中")
                AppMethodBeat.o(49819)
            }

            override fun onError(errCode: Int, errMsg: String?, b: Bundle?) {
                AppMethodBeat.i(49818)
                if (!connectFailDialog?.isShowing.booleanOrFalse()) {
                    getConnectFailDialog()?.show()
                }
                startRTCDisconnectJob()
                AppMethodBeat.o(49818)
            }
        })
        AppMethodBeat.o(49852)
    }

    /**
     * Posts OrientationChangeEvent(1) first when not vertical. A launch failure is logged and
     * traced with -1 and returns without pausing. A successful start, or a null launch intent,
     * pauses the live player.
     */
    private fun launchGame(context: Context, pkgName: String) {
        AppMethodBeat.i(49857)
        if (!isVertical) {
            postEvent(LiveEvent.OrientationChangeEvent(1))
        }
        if (!isExisted(context, pkgName)) {
            LuxToast.showIconToast("未安装游戏")
            AppMethodBeat.o(49857)
            return
        }
        try {
            val launchIntent = context.packageManager.getLaunchIntentForPackage(pkgName)
            if (launchIntent != null) {
                context.startActivity(launchIntent)
            }
        } catch (e: Throwable) {
            LogUtil.e("fail to launch game: $pkgName")
            LiveTraceUtil.trackGameOpen(-1, pkgName, isVertical)
            AppMethodBeat.o(49857)
            return
        }
        LivePlayerSingleton.getInstance().pausePlayer()
        AppMethodBeat.o(49857)
    }

    //游戏是否已安装
    private fun isExisted(context: Context, packageName: String): Boolean {
        // An empty name returns false without a lookup; NameNotFoundException also gives false, so
        // only a resolvable package counts.
        AppMethodBeat.i(49858)
        if (TextUtils.isEmpty(packageName)) {
            AppMethodBeat.o(49858)
            return false
        }
        var existed = false
        try {
            context.packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
            existed = true
        } catch (e: PackageManager.NameNotFoundException) {
        }
        AppMethodBeat.o(49858)
        return existed
    }

    /**
     * INIT and RESTORE register observers, inflate and size the panel, and apply the current
     * orientation. CLOSE tells a seated viewer they left the seat, resets my info, clears the new
     * accompany flag, hides the panel and dismisses the guide dialog over EventBus.
     */
    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(49859)
        when (type) {
            RefreshType.INIT, RefreshType.RESTORE -> {
                initObserver()
                updatePanelVisible()
                //初始化一次页面横屏状态
                onChangeOrientation(isVertical)
            }
            RefreshType.CLOSE -> {
                val isSeated = acquire(NonContractMyInfo::class.java)?.isSeatOccupied().booleanOrFalse()
                if (isSeated) {
                    //下播自动下麦
                    getContext()?.run {
                        LuxAlertDialog.Builder(this)
                            .setMessage("主播已下播，你已自动下麦")
                            .setPositiveButton("知道了", null)
                            .show()
                    }
                }
                observe(NonContractMyInfo::class.java)?.update { NonContractMyInfo() }
                // With this flag false shouldShow fails, so the updatePanelVisible below hides the
                // card and publishes height 0.
                LiveRepository.getInstance().setNewAccompany(false)
                updatePanelVisible()
                EventBus.getDefault().post(DialogDismissEvent("Live_NoncontractualGuidePanel"))
            }
            else -> {}
        }
        AppMethodBeat.o(49859)
    }

    /**
     * Example: a visible card gives NoContractViewPanel(108, true); a hidden one gives (0, false).
     * RequestLayoutEvent then lets other components read it and lay out again.
     */
    private fun postRequestLayout() {
        AppMethodBeat.i(49860)
        val boolean = nonContractView?.visibility == View.VISIBLE
        val height = boolean.select(108, 0)
        provide(NoContractViewPanel(height, boolean))
        postEvent(LiveEvent.RequestLayoutEvent)
        AppMethodBeat.o(49860)
    }

    /**
     * Observers are removed before their data is deleted, so none of this component's callbacks is
     * registered when remove runs and the plugin is reset.
     */
    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(49861)
        nonContractView?.visibility = View.GONE
        nonContractLandscape?.visibility = View.GONE
        stopTimerJob()
        stopRTCDisconnectJob()
        releaseObserver()
        clearObserverData()
        AppMethodBeat.o(49861)
    }

    /**
     * Stops both timers, drops the view references, passes null to addLinkObserver and removes the
     * observers before the base class tears down.
     */
    override fun onDestroy() {
        AppMethodBeat.i(49862)
        stopTimerJob()
        stopRTCDisconnectJob()
        nonContractLandscape = null
        nonContractView = null
        IMSdk.getInstance().sonaRoom?.getPlugin(VideoPlayerPlugin::class.java)?.addLinkObserver(null)
        releaseObserver()
        super.onDestroy()
        AppMethodBeat.o(49862)
    }

    /**
     * Each INIT or RESTORE builds new observers. A seat list change redraws visibility only. A
     * single seat change re-syncs the anchor mic and bottom section. My info drives the bottom
     * section, the RTC link and the guide, and saves the seated flag.
     */
    private fun initObserver() {
        AppMethodBeat.i(49863)
        panelInfoObs = object : IObserver<NonContractPanelInfo> {
            override fun onChanged(model: NonContractPanelInfo?) {
                //面板相关数据
                AppMethodBeat.i(49806)
                model?.run {
                    updatePanelInfoSection(this)
                }
                AppMethodBeat.o(49806)
            }
        }
        myInfoObs = object : IObserver<NonContractMyInfo> {
            override fun onChanged(model: NonContractMyInfo?) {
                //用户自己的麦上/游戏状态数据
                AppMethodBeat.i(49808)
                model?.run {
                    updateBottomSection()
                    updateLinkVoice(this)
                    updateGuideMask()
                    // Saved to LivePreference, so the flag outlives this component.
                    LivePreference.getInstance().nonContractSeated = this.isSeatOccupied()
                }
                AppMethodBeat.o(49808)
            }
        }
        seatInfoListObs = object : IObserver<SeatInfoList> {
            override fun onChanged(model: SeatInfoList?) {
                //麦位列表数据
                AppMethodBeat.i(49810)
                updatePanelVisible()
                AppMethodBeat.o(49810)
            }
        }
        seatInfoObs = object : IObserver<SeatInfo> {
            override fun onChanged(model: SeatInfo?) {
                //麦位数据
                AppMethodBeat.i(49812)
                model?.run {
                    checkAnchorMicState()
                    updateBottomSection()
                }
                AppMethodBeat.o(49812)
            }
        }
        observe(NonContractPanelInfo::class.java)?.addObserver(panelInfoObs)
        observe(NonContractMyInfo::class.java)?.addObserver(myInfoObs)
        observe(SeatInfo::class.java)?.addObserver(seatInfoObs)
        observe(SeatInfoList::class.java)?.addObserver(seatInfoListObs)
        AppMethodBeat.o(49863)
    }

    /**
     * Each observer is removed from its data class, then the field is nulled, so a second call
     * finds nothing left to remove.
     */
    private fun releaseObserver() {
        AppMethodBeat.i(49864)
        panelInfoObs?.run {
            observe(NonContractPanelInfo::class.java)?.removeObserver(this)
        }
        panelInfoObs = null
        myInfoObs?.run {
            observe(NonContractMyInfo::class.java)?.removeObserver(this)
        }
        myInfoObs = null
        seatInfoObs?.run {
            observe(SeatInfo::class.java)?.removeObserver(this)
        }
        seatInfoObs = null
        seatInfoListObs?.run {
            observe(SeatInfoList::class.java)?.removeObserver(this)
        }
        seatInfoListObs = null
        AppMethodBeat.o(49864)
    }

    /**
     * Drops all four data classes and resets the plugin, which also ends any open link.
     */
    private fun clearObserverData() {
        AppMethodBeat.i(49865)
        remove(NonContractPanelInfo::class.java)
        remove(NonContractMyInfo::class.java)
        remove(SeatInfo::class.java)
        remove(SeatInfoList::class.java)
        IMSdk.getInstance().sonaRoom?.getPlugin(VideoPlayerPlugin::class.java)?.reset()
        AppMethodBeat.o(49865)
    }

    /**
     * 开始rtc连麦断开计时
     */
    private fun startRTCDisconnectJob() {
        // The previous countdown is disposed first, so repeated loss or error reports restart the
        // minute. interval emits 0 immediately and 1 a minute later; only tick 1 acts, leaving the
        // seat and stopping the countdown.
        AppMethodBeat.i(49866)
        rtcDisconnectJob?.dispose()
        rtcDisconnectJob = Flowable.interval(0L, 1L, TimeUnit.MINUTES)
            .subscribeWith(object : SimpleSubscriber<Long>() {
                override fun onResult(success: Boolean, model: Long?) {
                    AppMethodBeat.i(49822)
                    // interval emits off the main thread by RxJava default, so view and dialog
                    // work is moved to the UI thread.
                    runOnUiThread {
                        AppMethodBeat.i(49821)
                        if (success && model != null && (model == 1L)) {
                            //断开连麦1分钟，自动下麦
                            downSeat()
                            stopRTCDisconnectJob()
                        }
                        AppMethodBeat.o(49821)
                    }
                    AppMethodBeat.o(49822)
                }
            })
        AppMethodBeat.o(49866)
    }

    //停止rtc连麦重连计时
    private fun stopRTCDisconnectJob() {
        AppMethodBeat.i(49867)
        rtcDisconnectJob?.dispose()
        rtcDisconnectJob = null
        AppMethodBeat.o(49867)
    }

    //开始带麦计时
    private fun startTimerJob(startTime: Long) {
        // The first tick fires at once and then every 5 seconds, so the label appears immediately
        // and drifts by at most 5 seconds.
        AppMethodBeat.i(49868)
        timerJob?.dispose()
        timerJob = Flowable.interval(0L, 5L, TimeUnit.SECONDS)
            .subscribeWith(object : SimpleSubscriber<Long>() {
                override fun onResult(success: Boolean, model: Long?) {
                    AppMethodBeat.i(49826)
                    runOnUiThread {
                        AppMethodBeat.i(49825)
                        if (success && model != null) {
                            // 每5秒刷新一次带麦时长
                            val minutesGone = ((System.currentTimeMillis() - startTime) / 1000 / 60).toInt()
                            getTvPlayWithTime()?.visibility = View.VISIBLE
                            getTvPlayWithTime()?.text = "${minutesGone}分钟"
                        }
                        AppMethodBeat.o(49825)
                    }
                    AppMethodBeat.o(49826)
                }
            })
        AppMethodBeat.o(49868)
    }

    //停止带麦计时
    private fun stopTimerJob() {
        // Besides disposing the timer, hides the label so no stale minutes remain.
        AppMethodBeat.i(49869)
        timerJob?.dispose()
        timerJob = null
        getTvPlayWithTime()?.visibility = View.GONE
        AppMethodBeat.o(49869)
    }

    //横竖屏切换
    override fun onChangeOrientation(isVertical: Boolean) {
        // Does nothing unless shouldShow passes. The parameter shadows the isVertical property.
        // Landscape builds or refreshes the landscape entry before swapping views.
        AppMethodBeat.i(49870)
        if (!shouldShow()) {
            AppMethodBeat.o(49870)
            return
        }
        if (isVertical) {
            nonContractView?.visibility = View.VISIBLE
            nonContractLandscape?.visibility = View.GONE
        } else {
            initLandScapeNonContractView()
            nonContractView?.visibility = View.GONE
            nonContractLandscape?.visibility = View.VISIBLE
        }
        AppMethodBeat.o(49870)
    }

    //新手引导蒙层更新
    private fun updateGuideMask() {
        // The seated state picks guide 2 or guide 1. The post defers the check until the card is
        // laid out, so showDoricGuide can read real screen coordinates.
        AppMethodBeat.i(49838)
        if (!shouldShow()) {
            AppMethodBeat.o(49838)
            return
        }
        val isSeated = acquire(NonContractMyInfo::class.java)?.isSeatOccupied().booleanOrFalse()
        //已上麦时展示引导2，否则展示引导1
        if (isSeated) {
            //在这里view还未进行绘制，因此需要post，确保view已经绘制完毕，能获取到正确的坐标
            nonContractView?.post {
                AppMethodBeat.i(49829)
                if (!LivePreference.getInstance().isGuideTwoShown) {
                    postDoricEvent(2)
                }
                AppMethodBeat.o(49829)
            }
        } else {
            nonContractView?.post {
                AppMethodBeat.i(49830)
                if (!LivePreference.getInstance().isGuideOneShown) {
                    postDoricEvent(1)
                }
                AppMethodBeat.o(49830)
            }
        }
        AppMethodBeat.o(49838)
    }

    /**
     * Shows a guide only if neither has ever been shown and a LiveRoomActivity is in front.
     * Example: if guide 1 was shown earlier, guide 2 is never shown after the viewer takes a seat.
     */
    private fun postDoricEvent(guideType: Int) {
        AppMethodBeat.i(49839)
        val preference = LivePreference.getInstance()
        //在用户没有看过任何一个蒙层的情况下，才展示当前这个蒙层
        if (!preference.isGuideOneShown && !preference.isGuideTwoShown) {
            //首先取出当前页面
            val currActivity = AppLifecycleManager.getInstance().currentActivity
            if (currActivity is LiveRoomActivity) {
                showDoricGuide(guideType)
            }
        }
        AppMethodBeat.o(49839)
    }

    /**
     * Example: a card top at 900px with a 72px status bar gives 828px, converted to dp for the
     * container. The guide is marked shown right after the event is posted.
     */
    private fun showDoricGuide(guideType: Int) {
        AppMethodBeat.i(49840)
        val location = IntArray(2)
        nonContractView?.getLocationOnScreen(location)
        //label距离屏幕顶部的距离，减去状态栏高度
        val marginTopHeight = location[1] - getStatusHeight()
        val params = JSONBuilder()
            .a("guideImgType", guideType)
            .a("marginTopHeight", QMUIDisplayHelper.pxToDp(marginTopHeight.toFloat()))
            .a().toString()
        postEvent(LiveEvent.DoricEvent("show_noncontractual_guide_container", params))
        //记一下蒙层已被展示
        if (guideType == 1) {
            LivePreference.getInstance().markGuideOneShown()
        } else {
            LivePreference.getInstance().markGuideTwoShown()
        }
        AppMethodBeat.o(49840)
    }

    /**
     * The status bar height, in pixels, is subtracted from the card's screen position in
     * showDoricGuide.
     */
    private fun getStatusHeight(): Float {
        AppMethodBeat.i(49841)
        val statusHeight = LuxStatusBarHelper.getStatusBarHeight(getContext()).toFloat()
        AppMethodBeat.o(49841)
        return statusHeight
    }

    /**
     * Entering a room does nothing here; setup waits for the INIT or RESTORE refresh.
     */
    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(49872)
        AppMethodBeat.o(49872)
    }

    /**
     * Only hides both views; the timers, observers and shared data stay as they are.
     */
    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(49871)
        nonContractView?.visibility = View.GONE
        nonContractLandscape?.visibility = View.GONE
        AppMethodBeat.o(49871)
    }
}
