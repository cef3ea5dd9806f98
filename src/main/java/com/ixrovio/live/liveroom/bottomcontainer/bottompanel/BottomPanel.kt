/*
 * Hosts the live-room bottom bar, which has a vertical layout (chat box plus a BntPanelView button
 * row) and a landscape layout (refresh, barrage settings, hot words, chat and gift).
 * setBottomPanelListener wires every click to BottomPanelListener callbacks through throttled
 * RxView streams, and most of them check login first. The four barrage flags are shared by the
 * settings popup, the landscape settings icon and updatePanel, which resets them. show and hide
 * slide and fade the panel using the panelVisible flag. onDetachedFromWindow clears all click
 * subscriptions and dismisses any open popup.
 */
package com.ixrovio.live.liveroom.bottomcontainer.bottompanel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.view.RxView
import com.meituan.android.walle.WalleChannelReader
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.extension.addTo
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.AccountInfo
import com.ixrovio.live.liveroom.common.data.bean.LiveHotWord
import com.ixrovio.live.liveroom.common.data.bean.NobleBarrageState
import com.ixrovio.live.liveroom.common.popupwindow.BarrageSwitchPopup
import com.ixrovio.live.liveroom.common.popupwindow.HotWordsPopup
import com.ixrovio.live.liveroom.common.popupwindow.OnSwitchListener
import com.velvatra.accountservice.AccountService
import com.velvatra.configservice.ConfigService
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.util.base.ScreenUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

class BottomPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives every forwarded click; it is read through this.listener at click time, so replacing
     * it redirects clicks that are already subscribed.
     */
    private var listener: BottomPanelListener? = null
    /**
     * Only the most recent popup of each kind is held, so it can be dismissed before a new one
     * opens, when the panel hides or when the view detaches.
     */
    private var barragePopup: BarrageSwitchPopup? = null
    private var hotWordsPopup: HotWordsPopup? = null
    /**
     * Barrage switch states shared by BarrageSwitchPopup, updateDanmuButtonText and resetSwitches;
     * they all start false and updatePanel sets them back to false.
     */
    private var barrageEnabled: Boolean = false
    private var vipBarrageEnabled: Boolean = false
    private var nobleBarrageEnabled: Boolean = false
    private var giftEnabled: Boolean = false

    /**
     * Holds every click subscription made in setBottomPanelListener; onDetachedFromWindow calls
     * clear rather than dispose, so the container can take new subscriptions if the listener is
     * set again after a reattach.
     */
    private val disposables = CompositeDisposable()
    /**
     * Starts true so that the hide(false) call in init takes effect; show and hide act only when
     * this flag changes.
     */
    private var panelVisible = true

    init {
        AppMethodBeat.i(32133)
        LayoutInflater.from(context).inflate(R.layout.live_layout_bottom_panel, this, true)
        var showPadding = false
        // The landscape row gets 50dp of horizontal padding only when the Walle channel is "oppo"
        // or "bx-oppo"; a null channel skips the let block and leaves the padding at 0.
        WalleChannelReader.getChannel(context)?.let {
            if (it == "oppo" || it == "bx-oppo") {
                showPadding = true
            }
        }
        findViewById<LinearLayout>(R.id.landPanel).setPadding(
            if (showPadding) ScreenUtil.dp2px(50f) else 0,
            0,
            if (showPadding) ScreenUtil.dp2px(50f) else 0,
            0
        )
        // The panel stays INVISIBLE until updatePanel sets it VISIBLE, and it is moved off
        // position without animation so the first show() animates it in.
        visibility = INVISIBLE
        hide(false)
        AppMethodBeat.o(32133)
    }

    /**
     * Each call adds a fresh set of click subscriptions to disposables. Every stream uses
     * throttleFirst for one second on the main thread: with taps at 0 ms, 400 ms and 1200 ms, only
     * the taps at 0 ms and 1200 ms reach the handler.
     */
    fun setBottomPanelListener(listener: BottomPanelListener?) {
        AppMethodBeat.i(31716)
        this.listener = listener

        // 竖屏聊天
        RxView.clicks(findViewById<TextView>(R.id.tvVerticalChat))
            .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                AppMethodBeat.i(31689)
                if (AccountService.getInstance().isLogin) {
                    // When the user is not logged in, the click triggers AccountService refresh
                    // and the listener is not called.
                    this.listener?.onCameraSwitch()
                } else {
                    AccountService.getInstance().refresh()
                }
                AppMethodBeat.o(31689)
            })
            .addTo(disposables)

        // 按钮栏点击
        findViewById<BntPanelView>(R.id.verticalBtnPanel).setPanelItemClick(object :
            BntPanelView.PanelItemClick {
            // Every button type except GAME, GIFT and MORE is forwarded only when logged in, and
            // otherwise triggers AccountService refresh. BOKE posts a BokePetEvent on the
            // LiveHelper bus instead of calling the listener. Any other type is ignored.
            override fun onItemClick(type: BntPanelView.ButtonType) {
                AppMethodBeat.i(31690)
                when (type) {
                    BntPanelView.ButtonType.LINK -> {
                        if (!AccountService.getInstance().isLogin) {
                            AccountService.getInstance().refresh()
                        } else {
                            this@BottomPanel.listener?.onPanelDismiss()
                        }
                    }
                    BntPanelView.ButtonType.LIKE -> {
                        if (!AccountService.getInstance().isLogin) {
                            AccountService.getInstance().refresh()
                        } else {
                            this@BottomPanel.listener?.onBokeClick()
                        }
                    }
                    BntPanelView.ButtonType.BOKE -> {
                        if (!AccountService.getInstance().isLogin) {
                            AccountService.getInstance().refresh()
                        } else {
                            LiveHelper.postEvent(LiveEvent.BokePetEvent(1, 0))
                        }
                    }
                    BntPanelView.ButtonType.FINS -> {
                        if (!AccountService.getInstance().isLogin) {
                            AccountService.getInstance().refresh()
                        } else {
                            this@BottomPanel.listener?.onLinkClick()
                        }
                    }
                    // GAME and MORE are forwarded without a login check.
                    BntPanelView.ButtonType.GAME -> this@BottomPanel.listener?.onMoreClick()
                    BntPanelView.ButtonType.GIFT -> {
                        // Opening the gift entry hides the recharge dot in both layouts before the
                        // listener is told.
                        setRechargeDotVisible(false)
                        this@BottomPanel.listener?.onLikeClick()
                    }
                    BntPanelView.ButtonType.MORE -> this@BottomPanel.listener?.onFinsClick()
                    else -> {
                    }
                }
                AppMethodBeat.o(31690)
            }
        }, disposables)

        // The icon font is applied to both landscape text buttons before their click streams are
        // subscribed.
        IconFontUtils.applyIconFont(findViewById(R.id.btnLandRefresh))
        IconFontUtils.applyIconFont(findViewById(R.id.btnLandSetting))

        // 横屏刷新
        RxView.clicks(findViewById<TextView>(R.id.btnLandRefresh))
            .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                AppMethodBeat.i(31692)
                this.listener?.onGameClick()
                AppMethodBeat.o(31692)
            })
            .addTo(disposables)

        // 横屏设置
        RxView.clicks(findViewById<TextView>(R.id.btnLandSetting))
            .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                AppMethodBeat.i(31698)
                barragePopup?.let {
                    // Any open popup is dismissed before being replaced, so at most one settings
                    // popup is shown. The new one is built from the current four flags and the
                    // settings button's right edge.
                    if (it.isShowing) it.dismiss()
                }
                barragePopup = BarrageSwitchPopup(
                    context,
                    findViewById<TextView>(R.id.btnLandSetting).right,
                    barrageEnabled,
                    vipBarrageEnabled,
                    nobleBarrageEnabled,
                    giftEnabled
                )
                barragePopup?.setListener(object : OnSwitchListener {
                    // Each switch callback writes one of the four flags, refreshes the settings
                    // icon from all four, and then passes the inverted checked state to the
                    // listener, so checked true arrives as false.
                    override fun onGiftAnimationSwitch(isChecked: Boolean) {
                        AppMethodBeat.i(31694)
                        nobleBarrageEnabled = isChecked
                        updateDanmuButtonText()
                        this@BottomPanel.listener?.onMuteChanged(!isChecked)
                        AppMethodBeat.o(31694)
                    }

                    override fun onSpeechSwitch(isChecked: Boolean) {
                        AppMethodBeat.i(31695)
                        vipBarrageEnabled = isChecked
                        updateDanmuButtonText()
                        this@BottomPanel.listener?.onMicStateChanged(!isChecked)
                        AppMethodBeat.o(31695)
                    }

                    override fun onNobleBarrageSwitch(isChecked: Boolean) {
                        AppMethodBeat.i(31696)
                        giftEnabled = isChecked
                        updateDanmuButtonText()
                        this@BottomPanel.listener?.onBeautyToggle(!isChecked)
                        AppMethodBeat.o(31696)
                    }

                    override fun onEntryMsgSwitch(isChecked: Boolean) {
                        AppMethodBeat.i(31693)
                        barrageEnabled = isChecked
                        updateDanmuButtonText()
                        this@BottomPanel.listener?.onFlashToggle(!isChecked)
                        AppMethodBeat.o(31693)
                    }
                })
                barragePopup?.showAt(findViewById(R.id.btnLandSetting))
                AppMethodBeat.o(31698)
            })
            .addTo(disposables)

        // 横屏点击热词
        RxView.clicks(findViewById<TextView>(R.id.tvLandHotWords))
            .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                AppMethodBeat.i(31705)
                if (AccountService.getInstance().isLogin) {
                    // Logged-in users get a new HotWordsPopup each time, after any open one is
                    // dismissed; guests trigger AccountService refresh instead.
                    hotWordsPopup?.let {
                        if (it.isShowing) it.dismiss()
                    }
                    hotWordsPopup = HotWordsPopup(context)
                    hotWordsPopup?.setListener(object : HotWordsPopup.OnListPopupItemClickListener {
                        override fun onHotWordClick(liveHotWord: LiveHotWord) {
                            AppMethodBeat.i(31701)
                            val text = liveHotWord.text
                            // Hot words with null text are ignored.
                            if (text != null) {
                                // The word is sent to the listener only if the noble barrage quota
                                // check passes.
                                if (checkNobleBarrageQuota()) this@BottomPanel.listener?.onShareUrlChange(text)
                            }
                            AppMethodBeat.o(31701)
                        }
                    })
                    hotWordsPopup?.showAt(findViewById(R.id.tvLandHotWords))
                } else {
                    AccountService.getInstance().refresh()
                }
                AppMethodBeat.o(31705)
            }).addTo(disposables)

        // 横屏聊天
        RxView.clicks(findViewById<TextView>(R.id.tvLandChat))
            .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                AppMethodBeat.i(31708)
                if (AccountService.getInstance().isLogin) {
                    this.listener?.onCameraSwitch()
                } else {
                    AccountService.getInstance().refresh()
                }
                AppMethodBeat.o(31708)
            })
            .addTo(disposables)

        // 横屏礼物
        RxView.clicks(findViewById<ImageView>(R.id.btnLandGift))
            .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                AppMethodBeat.i(31712)
                setRechargeDotVisible(false)
                this.listener?.onLikeClick()
                AppMethodBeat.o(31712)
            })
            .addTo(disposables)

        AppMethodBeat.o(31716)
    }

    /**
     * Returns false only when a NobleBarrageState is provided and its barrage switch is open,
     * AccountInfo has a noble entry, and remainBarrages is exactly 0. Example: switch open with 0
     * remaining shows a toast, replaces the state and returns false, while 3 remaining, or no
     * provided state, returns true.
     */
    private fun checkNobleBarrageQuota(): Boolean {
        AppMethodBeat.i(31717)
        val accountInfo = Provider.INSTANCE.acquire(AccountInfo::class.java)
        val noble = accountInfo?.noble
        val nobleBarrageState = Provider.INSTANCE.acquire(NobleBarrageState::class.java)
        if (nobleBarrageState != null && nobleBarrageState.isBarrageSwitchOpen() && noble != null && noble.remainBarrages == 0) {
            LuxToast.showIconToast("本月贵族弹幕已用完")
            // A new NobleBarrageState built with 2 replaces the provided one, so later readers of
            // Provider see the changed state.
            Provider.INSTANCE.provide(NobleBarrageState(2))
            AppMethodBeat.o(31717)
            return false
        }
        AppMethodBeat.o(31717)
        return true
    }

    /**
     * Does nothing if the panel is already visible, so repeated calls do not restart the
     * animation.
     */
    fun show() {
        AppMethodBeat.i(31718)
        if (!panelVisible) {
            panelVisible = true
            animate().alpha(1f).translationY(0f).start()
        }
        AppMethodBeat.o(31718)
    }

    /**
     * Does nothing if already hidden. An animated hide fades to alpha 0 and slides down by
     * measuredHeight; hide(false) sets only translationY and leaves alpha unchanged.
     */
    fun hide(animated: Boolean = true) {
        AppMethodBeat.i(32119)
        if (panelVisible) {
            panelVisible = false
            if (animated) {
                animate().alpha(0f).translationY(measuredHeight.toFloat()).start()
            } else {
                translationY = measuredHeight.toFloat()
            }
            // Open popups are closed along with the panel so that none stays on screen over the
            // hidden bar.
            barragePopup?.let { if (it.isShowing) it.dismiss() }
            hotWordsPopup?.let { if (it.isShowing) it.dismiss() }
        }
        AppMethodBeat.o(32119)
    }

    /**
     * Chooses the layout, configures the vertical button row for the owner and playing state,
     * hides the landscape gift for owners, resets the barrage flags and then shows the panel.
     */
    fun updatePanel(isVertical: Boolean, isOwner: Boolean, isPlaying: Boolean) {
        AppMethodBeat.i(32121)
        visibility = VISIBLE

        if (isVertical) {
            findViewById<LinearLayout>(R.id.verticalPanel).visibility = VISIBLE
            findViewById<LinearLayout>(R.id.landPanel).visibility = GONE
        } else {
            findViewById<LinearLayout>(R.id.verticalPanel).visibility = GONE
            findViewById<LinearLayout>(R.id.landPanel).visibility = VISIBLE
        }
        findViewById<BntPanelView>(R.id.verticalBtnPanel).setPanelVisibility(isOwner, isPlaying)
        // A missing fans-club entry counts as not a fan.
        findViewById<BntPanelView>(R.id.verticalBtnPanel).setFans(LiveRepository.getInstance().fansClubInfo?.isFans ?: false)

        // INVISIBLE rather than GONE, so the owner's landscape row keeps the gift slot's space.
        findViewById<FrameLayout>(R.id.flLandGift).visibility = if (isOwner) INVISIBLE else VISIBLE

        // The flags are reset but the settings icon text is not refreshed here; it changes on the
        // next switch callback.
        resetSwitches()

        show()
        AppMethodBeat.o(32121)
    }

    private fun resetSwitches() {
        barrageEnabled = false
        vipBarrageEnabled = false
        nobleBarrageEnabled = false
        giftEnabled = false
    }

    /**
     * Picks the landscape settings icon from the barrage flags, and the remote "nobilitySwitch"
     * config (default false) decides how many flags count.
     */
    fun updateDanmuButtonText() {
        AppMethodBeat.i(32122)

        if (ConfigService.getInstance().getBoolean("nobilitySwitch", false)) {
            // With the config on, the off icon appears only when all four flags are true. Example:
            // vip and noble true with barrage false gives the on icon.
            val allOff = vipBarrageEnabled && nobleBarrageEnabled && barrageEnabled && giftEnabled
            if (allOff) {
                findViewById<TextView>(R.id.btnLandSetting).setText(R.string.live_icon_danmu_off)
            } else {
                findViewById<TextView>(R.id.btnLandSetting).setText(R.string.live_icon_danmu_on)
            }
        } else {
            // With the config off, only the vip and noble flags are checked, so the same example
            // (both true) gives the off icon.
            val allOff = vipBarrageEnabled && nobleBarrageEnabled
            if (allOff) {
                findViewById<TextView>(R.id.btnLandSetting).setText(R.string.live_icon_danmu_off)
            } else {
                findViewById<TextView>(R.id.btnLandSetting).setText(R.string.live_icon_danmu_on)
            }
        }
        AppMethodBeat.o(32122)
    }

    /**
     * Keeps the recharge dot in the same state in both layouts.
     */
    fun setRechargeDotVisible(visible: Boolean) {
        AppMethodBeat.i(32123)
        findViewById<View>(R.id.vLandRechargeDot).visibleOrGone(visible)
        findViewById<BntPanelView>(R.id.verticalBtnPanel).setRechargeDotVisible(visible)
        AppMethodBeat.o(32123)
    }

    fun setVerticalBtnBadge(visible: Boolean) {
        AppMethodBeat.i(32124)
        findViewById<BntPanelView>(R.id.verticalBtnPanel).setBadgeVisible(visible)
        AppMethodBeat.o(32124)
    }

    fun setRefreshVisible(visible: Boolean) {
        AppMethodBeat.i(32125)
        findViewById<TextView>(R.id.btnLandRefresh).visibleOrGone(visible)
        AppMethodBeat.o(32125)
    }

    fun setSettingVisible(visible: Boolean) {
        AppMethodBeat.i(32126)
        findViewById<TextView>(R.id.btnLandSetting).visibleOrGone(visible)
        AppMethodBeat.o(32126)
    }

    /**
     * Unlike updatePanel, this switches layouts without touching the button row or the flags, and
     * it also sets the background: none in vertical, a bottom shadow drawable in landscape.
     */
    fun setPanelOrientation(isVertical: Boolean) {
        AppMethodBeat.i(32127)
        if (isVertical) {
            findViewById<LinearLayout>(R.id.verticalPanel).visibility = VISIBLE
            findViewById<LinearLayout>(R.id.landPanel).visibility = GONE
            background = null
        } else {
            findViewById<LinearLayout>(R.id.verticalPanel).visibility = GONE
            findViewById<LinearLayout>(R.id.landPanel).visibility = VISIBLE
            background = ContextCompat.getDrawable(context, R.drawable.live_bg_bottom_shadow)
        }
        AppMethodBeat.o(32127)
    }

    fun setFansState(isFans: Boolean) {
        AppMethodBeat.i(32128)
        findViewById<BntPanelView>(R.id.verticalBtnPanel)?.setFans(isFans)
        AppMethodBeat.o(32128)
    }

    fun setBadgeCount(count: Int) {
        AppMethodBeat.i(32129)
        findViewById<BntPanelView>(R.id.verticalBtnPanel)?.setBadgeCount(count)
        AppMethodBeat.o(32129)
    }

    fun setVerticalBtnVisible(visible: Boolean) {
        AppMethodBeat.i(32130)
        findViewById<BntPanelView>(R.id.verticalBtnPanel)?.setVerticalVisible(visible)
        AppMethodBeat.o(32130)
    }

    fun setBtnText(text: String?) {
        AppMethodBeat.i(32131)
        findViewById<BntPanelView>(R.id.verticalBtnPanel).setBtnText(text)
        AppMethodBeat.o(32131)
    }

    override fun onDetachedFromWindow() {
        AppMethodBeat.i(32132)
        super.onDetachedFromWindow()
        // Clearing stops all click handlers and leaves disposables reusable; the popups are
        // dismissed so that none stays open after the panel detaches.
        disposables.clear()
        barragePopup?.let { if (it.isShowing) it.dismiss() }
        hotWordsPopup?.let { if (it.isShowing) it.dismiss() }
        AppMethodBeat.o(32132)
    }
}
