/*
 * Runs the gift dialog of a live room: a bottom-anchored panel with a tab row, a ViewPager of
 * LiveGiftPageFragment pages, a send button (RewardGiftView), a combo view
 * (GiftPanelDoubleHitView), and diamond balance and recharge entries. initViews wires the views
 * and calls loadTabs. loadTabs reaches setupTabs from the cache or from a query, and setupTabs
 * builds the pager and then starts account observing. Pages report selections through
 * onGiftSelected, which sets currentGift and the send button state; sends go through sendGift to
 * LiveApi.rewardGiftByTab, and the helper listener classes call back through the internal
 * accessors at the end of the class. currentGift, currentFragment, tabId, giftNumber and
 * doubleHitShowing are shared by all these paths, and onDismiss removes the observers and clears
 * disposables. In full-screen mode many actions post a portrait orientation event, dismiss, and
 * post OpenGiftPanelEvent so the panel opens again.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.view.RxView
import com.opensource.svgaplayer.SVGAImageView
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.intOrDefault
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.LiveAccountDataSource
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.AccountInfo
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.live.liveroom.common.entity.OpenBagDetail
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectHelper
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftDetailInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftLevel
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftRewardResult
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftRewardStatus
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftTabInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.panel.GiftPanelBannerManager
import com.ixrovio.live.liveroom.giftcontainer.gift.view.GiftDetailView
import com.ixrovio.live.liveroom.giftcontainer.gift.view.GiftLevelTipManager
import com.ixrovio.live.liveroom.giftcontainer.gift.view.GiftNumberPopWindow
import com.ixrovio.live.liveroom.giftcontainer.gift.view.GiftPanelDoubleHitView
import com.ixrovio.live.liveroom.giftcontainer.gift.view.NobleReasonDialog
import com.ixrovio.live.liveroom.giftcontainer.gift.view.OnGiftSelectListener
import com.ixrovio.live.liveroom.giftcontainer.gift.view.RewardGiftView
import com.ixrovio.live.liveroom.giftcontainer.gift.view.RewardGiftView.RewardState
import com.ixrovio.live.utils.LiveDrawableHelper
import com.ixrovio.lux.widget.dialog.BalanceTipDialog
import com.ixrovio.lux.widget.dialog.BalanceTipInfo
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.base.BaseFragmentPagerAdapter
import com.velvatra.accountservice.AccountService
import com.velvatra.configservice.ConfigService
import com.velvatra.lux.component.tab.CommonNavigatorAdapter
import com.velvatra.lux.component.tab.CommonPagerIndicator
import com.velvatra.lux.component.tab.title.SimplePagerTitleView
import android.util.TypedValue
import android.view.ViewGroup
import com.velvatra.lux.component.tab.LuxNavigatorAdapter
import com.velvatra.lux.component.tab.LuxTabLayout
import com.velvatra.lux.component.tab.ViewPagerHelper
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.pattern.IObserver
import com.velvatra.tracker.autopoint.AutoTrackerHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * A dialog fragment that is also its own dialog show listener and the selection listener of its
 * page fragments. newInstance fills the arguments bundle that setupPager and restoreGiftNumber
 * read; if there are no arguments, those reads fall back to 0.
 */
class LiveGiftPanel : ManagedDialogFragment(), DialogInterface.OnShowListener, OnGiftSelectListener {
    companion object {
        /**
         * Bundle keys. tabId picks the first page shown, giftId is passed to every page fragment,
         * and giftNumber seeds the send count once the pager is built.
         */
        private const val KEY_TAB_ID = "tabId"
        private const val KEY_GIFT_ID = "giftId"
        private const val KEY_GIFT_NUMBER = "giftNumber"

        /**
         * With the defaults of 0, page 0 is selected unless some tab has id 0, giftId 0 is passed
         * to each page unchanged, and giftNumber 0 is dropped by updateGiftNumber, so the count
         * stays at 1.
         */
        fun newInstance(giftId: Int = 0, tabId: Int = 0, giftNumber: Int = 0): LiveGiftPanel {
            AppMethodBeat.i(47272)
            val fragment = LiveGiftPanel()
            fragment.arguments = Bundle().apply {
                putInt(KEY_GIFT_ID, giftId)
                putInt(KEY_TAB_ID, tabId)
                putInt(KEY_GIFT_NUMBER, giftNumber)
            }
            AppMethodBeat.o(47272)
            return fragment
        }
    }

    private fun isShowNobility(): Boolean {
        AppMethodBeat.i(47338)
        // A remote boolean with a false default. setupNobilityIcon reads it once, and it only
        // decides whether ivNobility is visible.
        val config = ConfigService.getInstance().getBoolean("nobilitySwitch", false)
        AppMethodBeat.o(47338)
        return config
    }

    /**
     * The default (synchronized) lazy calls requireView, so the first access must come after the
     * view exists. The first callers are updateGiftPanelState and updateDetailView. It wraps
     * R.id.container, the same view whose height observeLayoutHeight reports.
     */
    private val bannerManager by lazy {
        AppMethodBeat.i(47280)
        val manager = GiftPanelBannerManager(requireView().findViewById(R.id.container))
        AppMethodBeat.o(47280)
        manager
    }
    /**
     * Built on first access from the current activity. If there is no activity at that moment, the
     * lazy stores null and keeps returning null for the rest of the fragment's life, so callers of
     * getNumberPopWindowOf must handle null. NONE mode assumes access from a single thread.
     */
    private val numberPopWindow by lazy(LazyThreadSafetyMode.NONE) {
        AppMethodBeat.i(47284)
        val window = activity?.let { GiftNumberPopWindow.create(it) }
        AppMethodBeat.o(47284)
        window
    }
    /**
     * The first access inflates the ViewStub, and a ViewStub can be inflated only once, so this
     * lazy must stay the only place that inflates it. Even a hide() call from updateGiftPanelState
     * triggers the inflation. If the inflated view is not a GiftDetailView, the cast gives null
     * and every later giftDetailView?. call is skipped.
     */
    private val giftDetailView by lazy(LazyThreadSafetyMode.NONE) {
        AppMethodBeat.i(47278)
        val detailView = requireView().findViewById<ViewStub>(R.id.giftActDetailStub)
            .inflate() as? GiftDetailView
        detailView?.setNavigationListener(navigationListener)
        AppMethodBeat.o(47278)
        detailView
    }
    /**
     * Creating the manager inflates the level stub right away, so hideLevelTip and hideLevel both
     * inflate it if they run first.
     */
    private val giftLevelManager by lazy(LazyThreadSafetyMode.NONE) {
        AppMethodBeat.i(47282)
        val manager = GiftLevelTipManager()
        manager.inflateLevelView(requireView().findViewById(R.id.giftLevelStub))
        AppMethodBeat.o(47282)
        manager
    }
    /**
     * Holds the tab query, account request, bag detail clicks and noble card calls. onDismiss
     * calls clear rather than dispose, so the container accepts new subscriptions if the panel is
     * shown again.
     */
    internal val disposables = CompositeDisposable()
    /**
     * Id of the tab on screen. setupPager sets it at first and onPageSelected sets it on every
     * page change. sendGift sends it as rewardAmount, and the reopen and panel events carry it.
     */
    private var tabId = 0
    /**
     * Receives the container height whenever it changes, and 0 when the dialog is dismissed.
     */
    private var listener: GiftPanelHeightListener? = null
    /**
     * Forwarded from onShow, which runs only while bindDialogShowListener(true) has made this
     * fragment the dialog's show listener.
     */
    private var dismissShowAction: DialogInterface.OnShowListener? = null
    /**
     * Runs at most once per dismiss, because onDismiss sets it to null after invoking it.
     */
    private var onDismiss: (() -> Unit)? = null
    /**
     * Filled by setupPager in tab order, so index i is both ViewPager position i and tab i.
     */
    private var pageFragments: MutableList<LiveGiftPageFragment> = ArrayList()
    private var currentFragment: LiveGiftPageFragment? = null

    /**
     * One callback object tied to this panel and placed in every RewardParameter. It calls back
     * through the internal *For accessors below.
     */
    private val callBack: RewardGiftCallback = RewardCallBackListener(this)

    /**
     * onGiftSent resets it to false. The helper listeners read and write it through isSendPending.
     */
    private var sendPending = false
    /**
     * Its value when the dialog closes is handed to LiveGiftDataSource.reportOnlineStatus in
     * onDismiss.
     */
    private var pendingRefresh = false
    /**
     * True shows the first-recharge SVGA tip in place of the recharge text. initAccountState sets
     * it to true when logged out, accountObserver sets it from isFirstRecharge, and updateBalance
     * sets it to false.
     */
    private var rechargeTipEnabled = false
    /**
     * True from showDoubleHit until hideDoubleHit. While true, handleRewardStatus returns before
     * starting another combo.
     */
    private var doubleHitShowing = false

    /**
     * 礼物面板高度
     */
    private var containerHeight = 0

    /**
     * 当前礼物
     */
    private var currentGift: GiftDetailInfo? = null

    /**
     * 当前礼物赠送数量
     */
    private var giftNumber = 1

    /**
     * Registered through setAccountObserving(true) in initAccountState and removed in onDismiss.
     * For each AccountInfo it refreshes the recharge tip flag, the balance text and the diamond
     * tip visibility, in that order.
     */
    private val accountObserver = object : IObserver<AccountInfo> {
        override fun onChanged(data: AccountInfo) {
            AppMethodBeat.i(47275)
            setRechargeTipEnabled(data.isFirstRecharge)
            setDiamondText(data.balance)
            updateDiamondTip()
            AppMethodBeat.o(47275)
        }
    }

    /**
     * Runs when the detail view's link is tapped. It routes on currentGift.trickType: 3 opens the
     * graffiti panel, 60 posts the customization panel event, 22 opens the goods panel, and any
     * other value opens giftDepict.linkUrl. Tracking runs for every branch. With no currentGift,
     * nothing happens.
     */
    private val navigationListener: GiftDetailView.NavigationListener = object : GiftDetailView.NavigationListener {
        override fun onNavigate() {
            AppMethodBeat.i(47331)
            currentGift?.let {
                // In full screen the panel first asks for portrait and dismisses, before the
                // branch below runs, so each branch still reads this panel's currentGift and
                // tabId.
                if (isFullScreen()) {
                    LiveHelper.postEvent(LiveEvent.OrientationChangeEvent(Configuration.ORIENTATION_PORTRAIT))
                    dismiss()
                }
                // 跳转涂鸦面板
                if (it.trickType == 3) {
                    openGraffitiPanel(it.giftId)
                }
                // 跳转定制面板
                else if (it.trickType == 60) {
                    LiveHelper.postEvent(
                        LiveEvent.OpenCustomizationGiftPanel(
                            giftId = it.giftId,
                            tabId = this@LiveGiftPanel.tabId,
                            source = "1"
                        )
                    )
                    dismiss()
                }
                else if (it.trickType == 22) {
                    dismiss()
                    openGoodsPanel()
                } else {
                    // An empty or missing link opens nothing, though the tracking call below still
                    // runs. In full screen the panel is already dismissed, so the link rides on
                    // OpenGiftPanelEvent as extraAwakenScheme instead of being navigated to here.
                    val url = currentGift?.giftDepict?.linkUrl.orEmptyString()
                    if (url.isNotEmpty()) {
                        if (isFullScreen()) {
                            LiveHelper.postEvent(
                                LiveEvent.OpenGiftPanelEvent(
                                    tabId = this@LiveGiftPanel.tabId,
                                    extraAwakenScheme = url
                                )
                            )
                        } else {
                            RouterUtils.navigate(url)
                        }
                    }
                }
                LiveTraceUtil.trackGiftSend(
                    it.giftId.toString(),
                    it.clickTraceType()
                )
            }
            AppMethodBeat.o(47331)
        }
    }

    /**
     * Resets the count arrow to 0 degrees when the number popup closes. getPopupDismissListener
     * wraps this field, so it is read at dismiss time.
     */
    private var popupDismissListener: PopupWindow.OnDismissListener? =
        PopupWindow.OnDismissListener {
            AppMethodBeat.i(47297)
            rotateLiveCountIcon(false)
            AppMethodBeat.o(47297)
        }

    interface GiftPanelHeightListener {
        fun onHeightChanged(panelHeight: Int)
    }

    fun setHeightListener(heightListener: GiftPanelHeightListener?) {
        listener = heightListener
    }

    /**
     * The listener is kept and called from onShow, which is how outside code learns that the
     * dialog is on screen.
     */
    fun setShowListener(dismissShow: DialogInterface.OnShowListener) {
        AppMethodBeat.i(47339)
        dismissShowAction = dismissShow
        AppMethodBeat.o(47339)
    }

    fun setDismissCallback(callback: (() -> Unit)?) {
        onDismiss = callback
    }

    /**
     * Handles picks from the number popup. It holds this panel and uses the accessors at the end
     * of the class.
     */
    private var numberPopSelectListener: GiftNumberPopWindow.SelectCountListener = NumberPopSelectListener(this)

    /**
     * Set on giftPanelReward by bindGiftClick.
     */
    private var rewardViewClickListener: RewardGiftView.OnGiftClickListener = RewardViewBlockListener(this)

    /**
     * Receives the queried tab list and takes the same setupTabs path as the cached tabs in
     * loadTabs.
     */
    private val tabQueryCallback = { tabs: ArrayList<GiftTabInfo> ->
        AppMethodBeat.i(47303)
        setupTabs(tabs)
        AppMethodBeat.o(47303)
    }

    /**
     * Registered in initViews and removed in onDismiss. The isAdded check keeps requireView from
     * throwing when a tick comes in while the fragment is detached.
     */
    private val freeTimeObserver = object : LiveFreeTimer.FreeTimeObserver {
        override fun onCountdownTick(giftId: Int, expireTime: Long) {
            AppMethodBeat.i(47277)
            if (!isAdded) {
                AppMethodBeat.o(47277)
                return
            }
            // Only ticks for the current gift, and only when it is free, change the view. For
            // example, with current free gift 12: a tick (12, 3000) shows the countdown from 3000,
            // a tick (12, 0) returns the button to SHOW_SEND, and a tick (15, 3000) is ignored.
            currentGift?.takeIf { it.giftId == giftId }?.also {
                if (it.giftExtra?.isFree == true) {
                    if (expireTime > 0) {
                        requireView().findViewById<RewardGiftView>(R.id.giftPanelReward)
                            ?.setFreeCountdown(expireTime)
                        requireView().findViewById<RewardGiftView>(R.id.giftPanelReward)
                            ?.setRewardViewState(RewardState.FREE_GIFT_COUNTDOWN)
                    } else {
                        requireView().findViewById<RewardGiftView>(R.id.giftPanelReward)
                            ?.setRewardViewState(RewardState.SHOW_SEND)
                    }
                }
            }
            AppMethodBeat.o(47277)
        }
    }

    /**
     * 显示涂鸦面板
     */
    private fun openGraffitiPanel(giftId: Int) {
        AppMethodBeat.i(47340)
        // Posts the event with the current tabId before dismissing, so the tab can be restored
        // when the panel opens again.
        LiveHelper.postEvent(
            LiveEvent.GraffitiPanelOpen(
                giftId = giftId,
                tabId = this.tabId
            )
        )
        dismiss()
        AppMethodBeat.o(47340)
    }

    private fun bindDialogShowListener(enable: Boolean) {
        AppMethodBeat.i(47341)
        // Before the dialog exists, dialog is null and the call does nothing. onViewCreated
        // enables the listener and onDismiss disables it.
        dialog?.let {
            if (enable) {
                it.setOnShowListener(this)
            } else {
                it.setOnShowListener(null)
            }
        }
        AppMethodBeat.o(47341)
    }

    private fun setFragmentsVisible() {
        AppMethodBeat.i(47342)
        // Sets every page to selected, not only the current one. refreshPanel calls it.
        pageFragments.forEach { it.setSelectedState(true) }
        AppMethodBeat.o(47342)
    }

    private fun hideLevelTip() {
        AppMethodBeat.i(47343)
        // Touching giftLevelManager here inflates the level stub if nothing has used it yet.
        giftLevelManager.clearCache()
        AppMethodBeat.o(47343)
    }

    internal fun sendGift(
        trickType: Int = 0,
        sendCount: Int = 1,
        batchSize: Int = 0,
        sendState: GiftRewardStatus = GiftRewardStatus.DEFAULT
    ) {
        AppMethodBeat.i(47344)
        // A logged-out user gets an account refresh and no request, and the category tracking
        // below is skipped too. A missing currentGift also returns before anything is sent.
        if (!AccountService.getInstance().isLogin) {
            AccountService.getInstance().refresh()
            AppMethodBeat.o(47344)
            return
        }
        if (currentGift == null) {
            AppMethodBeat.o(47344)
            return
        }
        val parameter = RewardParameter().apply {
            // The mapping is as follows. The panel's tabId goes to rewardAmount, sendCount to
            // batchSize, and the panel's giftNumber to sendCount. The batchSize argument goes to
            // rewardType. Keep it when adding callers.
            this.rewardAmount = tabId
            this.giftId = currentGift?.giftId.intOrZero()
            this.batchSize = sendCount
            this.trickType = trickType
            this.sendCount = giftNumber
            this.rewardType = batchSize
            // A null gift or giftType gives comboLevel 1. A null giftExtra or opId gives
            // rewardLevel 0.
            this.comboLevel = currentGift?.giftType.intOrDefault(1)

            this.rewardLevel = currentGift?.giftExtra?.opId.intOrZero()
            this.rewardStatus = sendState
            this.giftDetail = currentGift
            this.callback = callBack
        }

        // The same parameter object, carrying callBack and the gift, is handed to
        // RewardSubscriber, so the result handling can reach this panel.
        LiveApi.rewardGiftByTab(parameter).subscribe(RewardSubscriber(parameter))
        LiveTraceUtil.trackCategory()
        AppMethodBeat.o(47344)
    }

    private fun openGoodsPanel() {
        AppMethodBeat.i(47346)
        // Maps goodsInfo.type to one of three panel events. Any other type, or a null goodsInfo,
        // posts nothing.
        currentGift?.goodsInfo?.type?.let {
            when (it) {
                200002 -> LiveHelper.postEvent(LiveEvent.DoodleClickEvent(1))
                200003 -> LiveHelper.postEvent(LiveEvent.FlappyBokePanelEvent(1))
                200004 -> LiveHelper.postEvent(LiveEvent.StrawberryPanelEvent(1))
            }
        }
        AppMethodBeat.o(47346)
    }

    private fun updateDiamondBalance(balance: Long) {
        AppMethodBeat.i(47347)
        // Negative balances leave the text as it is. Zero and above are shown.
        if (balance >= 0) {
            setDiamondText(balance)
        }
        AppMethodBeat.o(47347)
    }

    private fun handleRewardStatus(status: GiftRewardStatus, gift: GiftDetailInfo, rewardResult: GiftRewardResult) {
        AppMethodBeat.i(47348)
        // The result belongs to the gift it was sent for. If the user has since selected another
        // gift, the result is dropped and does not touch the current gift's views.
        val id = gift.giftId
        //已经切换到其他礼物
        if (id != currentGift?.giftId) {
            AppMethodBeat.o(47348)
            return
        }

        // Results for free gifts never show the combo result or start a combo.
        if (gift.giftExtra?.isFree == true) {
            AppMethodBeat.o(47348)
            return
        }
        // Every status except CLICK_SUPER shows the result in the combo view, and this happens
        // before the preselect and running-combo checks, so a result can be shown without a new
        // combo starting.
        if (status != GiftRewardStatus.CLICK_SUPER) {
            requireView().findViewById<GiftPanelDoubleHitView>(R.id.giftPanelDoubleHit)
                ?.showResult(rewardResult)
        }
        // preselect means a giftType 2 gift whose result added nothing. For example, giftType 2
        // with giftCount 0 gives true and no combo starts, while giftCount 3 gives false.
        val preselect = gift.giftType == 2 && rewardResult.giftCount == 0
        //双击动画正在展示或本次没有增加数量时，不显示双击
        if (doubleHitShowing || preselect) {
            AppMethodBeat.o(47348)
            return
        }
        // True only when enableSuperCombo is true. Null or false gives false.
        val superHit = currentGift?.enableSuperCombo?.takeIf { it }?.let {true} ?: false

        // When giftExtra is null, or doubleHintTime gives null, the duration passed is 5 * 1000.
        showDoubleHit(status, gift.giftExtra?.doubleHintTime() ?: 5 * 1000, superHit)

        AppMethodBeat.o(47348)
    }

    private fun cancelFreeTimer(gift: GiftDetailInfo, fragment: LiveGiftPageFragment?) {
        AppMethodBeat.i(47349)
        // Only free gifts have a countdown to reset, keyed by giftId.
        if (gift.giftExtra?.isFree == true) {
            LiveFreeTimer.getOrCreate().resetCountdown(gift.giftId)
        }
        AppMethodBeat.o(47349)
    }

    private fun applyFragmentGift(gift: GiftDetailInfo, rewardCount: Int, fragment: LiveGiftPageFragment?) {
        AppMethodBeat.i(47350)
        // Only giftType 2 and 3 have their count updated in the page. Other types leave the page
        // unchanged.
        if (gift.giftType == 2 || gift.giftType == 3) {
            fragment?.updateGiftCount(gift, rewardCount)
        }
        AppMethodBeat.o(47350)
    }

    private fun handleRewardResult(
        gift: GiftDetailInfo,
        rewardResult: GiftRewardResult,
        fragment: LiveGiftPageFragment?
    ) {
        AppMethodBeat.i(47351)
        // Only trickType 1 results with a non-null giftLevel move the level tip and may swap the
        // gift's icon.
        if (gift.trickType == 1) {
            val giftLevelInfo: GiftLevel? = rewardResult.giftLevel
            if (giftLevelInfo != null) {
                giftLevelManager.updateLevel(
                    giftId = gift.giftId,
                    giftLevel = giftLevelInfo
                )
                val iconUrl = giftLevelInfo.currentLevelIcon
                updateGiftIcon(gift.giftId, iconUrl, fragment)
            }
        }
        AppMethodBeat.o(47351)
    }

    /**
     * 调整礼物图标
     */
    private fun updateGiftIcon(giftId: Int, iconUrl: String?, fragment: LiveGiftPageFragment?) {
        AppMethodBeat.i(47352)
        // Skips a null or empty URL, and a URL equal to currentGift.giftImg. Otherwise the page
        // replaces the image of the gift with giftId.
        if (iconUrl.isNullOrEmpty() || iconUrl == currentGift?.giftImg) {
            AppMethodBeat.o(47352)
            return
        }
        fragment?.updateGiftImage(giftId, iconUrl.orEmpty())
        AppMethodBeat.o(47352)
    }

    private fun animateAlpha(target: View, alpha: Float, onEnd: () -> Unit) {
        AppMethodBeat.i(47353)
        // Animates from the view's current alpha to the target. onEnd runs from onAnimationEnd,
        // which Android also calls after a cancel.
        val animator = ObjectAnimator.ofFloat(target, "alpha", alpha)

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                onEnd()
            }
        })

        animator.start()
        AppMethodBeat.o(47353)
    }

    private fun showDoubleHit(status: GiftRewardStatus, seconds: Int, isEnable: Boolean = false) {
        AppMethodBeat.i(47354)
        // The flag is set for every status, but the combo view and the fade only run for SEND. For
        // any other status doubleHitShowing becomes true with nothing shown, until hideDoubleHit
        // runs.
        doubleHitShowing = true
        if (status == GiftRewardStatus.SEND) {
            val gift = requireView().findViewById<GiftPanelDoubleHitView>(R.id.giftPanelDoubleHit)
            gift?.show(seconds, isEnable, currentGift?.giftId)
            val rewardView = requireView().findViewById<RewardGiftView>(R.id.giftPanelReward)
            // The send button fades out and is made unclickable only after the fade ends. The
            // callback looks the view up again through view?, so a destroyed view is skipped.
            animateAlpha(rewardView, 0.0f) {
                AppMethodBeat.i(47328)
                view?.findViewById<RewardGiftView>(R.id.giftPanelReward)
                    ?.setViewClickable(false)
                AppMethodBeat.o(47328)
            }
        }
        AppMethodBeat.o(47354)
    }

    private fun hideDoubleHit() {
        AppMethodBeat.i(47356)
        // Does nothing unless a combo is marked as showing, so the many callers can call it
        // freely.
        if (!doubleHitShowing) {
            AppMethodBeat.o(47356)
            return
        }
        requireView().findViewById<GiftPanelDoubleHitView>(R.id.giftPanelDoubleHit)?.hide()
        val rewardView = requireView().findViewById<RewardGiftView>(R.id.giftPanelReward)
        // The button becomes clickable again only when the fade-in ends, but the flag below is
        // cleared at once. A new combo can therefore start before the button is clickable.
        animateAlpha(rewardView, 1.0f) {
            AppMethodBeat.i(47287)
            view?.findViewById<RewardGiftView>(R.id.giftPanelReward)
                ?.setViewClickable(true)
            AppMethodBeat.o(47287)
        }
        doubleHitShowing = false
        AppMethodBeat.o(47356)
    }

    private fun observeLayoutHeight() {
        AppMethodBeat.i(47357)
        requireView().findViewById<LinearLayout>(R.id.container)?.addOnLayoutChangeListener(
            object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View?, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    AppMethodBeat.i(47307)
                    // Reports only real changes. For example, a layout at height 600 followed by
                    // another at 600 gives no callback, and a change to 720 gives
                    // onHeightChanged(720). The height is also saved for
                    // RouterUtils.openBagDetail.
                    if (view == null || containerHeight == view.height) {
                        AppMethodBeat.o(47307)
                        return
                    }
                    containerHeight = view.height
                    listener?.onHeightChanged(containerHeight)
                    AppMethodBeat.o(47307)
                }
            }
        )
        AppMethodBeat.o(47357)
    }

    private fun bindBagDetailClick() {
        AppMethodBeat.i(47358)
        // throttleFirst lets the first tap in any one-second window through and drops the rest.
        // The subscription is in disposables, so taps stop being handled once the panel is
        // dismissed.
        RxView.clicks(requireView().findViewById<TextView>(R.id.tvPanelBagDetail))
            .throttleFirst(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribeBy {
                AppMethodBeat.i(47292)
                activity?.let {
                    // In full screen, a missing or empty bagDetailUrl config makes the tap do
                    // nothing. Otherwise the panel turns to portrait, dismisses, provides
                    // OpenBagDetail and asks for the panel to open again on the same tab. Outside
                    // full screen, the bag detail page opens sized by containerHeight.
                    if (isFullScreen()) {
                        val bagDetailUrl = ConfigService.getInstance()?.getString("bagDetailUrl", "")
                        if (bagDetailUrl.isNullOrEmpty()) {
                            AppMethodBeat.o(47292)
                            return@subscribeBy
                        }
                        LiveHelper.postEvent(LiveEvent.OrientationChangeEvent(Configuration.ORIENTATION_PORTRAIT))
                        dismiss()
                        Provider.INSTANCE.provide(OpenBagDetail())
                        LiveHelper.postEvent(
                            LiveEvent.OpenGiftPanelEvent(
                                tabId = this@LiveGiftPanel.tabId
                            )
                        )
                    } else {
                        RouterUtils.openBagDetail(it, containerHeight)
                    }
                }
                AppMethodBeat.o(47292)
            }.addTo(disposables)
        AppMethodBeat.o(47358)
    }

    private fun bindRechargeClicks() {
        AppMethodBeat.i(47359)
        // Both the recharge text and the balance text go through handleRecharge. The SVGA tip
        // instead posts the first-recharge dialog event, and in full screen it dismisses first.
        requireView().findViewById<TextView>(R.id.tvRechargeDiamond)?.apply {
            setOnClickListener {
                AppMethodBeat.i(47294)
                handleRecharge()
                AutoTrackerHelper.trackViewOnClick(it)
                AppMethodBeat.o(47294)
            }
        }

        requireView().findViewById<SVGAImageView>(R.id.rechargeTipView)?.apply {
            setOnClickListener {
                AppMethodBeat.i(47295)
                if (isFullScreen()) {
                    dismiss()
                }
                LiveHelper.postEvent(LiveEvent.ShowFirstRechargeDialogEvent(true, null))
                AutoTrackerHelper.trackViewOnClick(it)
                AppMethodBeat.o(47295)
            }
        }

        requireView().findViewById<TextView>(R.id.tvPanelDiamond)?.setOnClickListener {
            AppMethodBeat.i(47296)
            handleRecharge()
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(47296)
        }
        AppMethodBeat.o(47359)
    }

    internal fun handleRecharge() {
        AppMethodBeat.i(47360)
        // In full screen the panel turns to portrait, dismisses and asks to reopen on the same
        // tab. RechargeHintEvent is posted in both modes.
        if (isFullScreen()) {
            LiveHelper.postEvent(
                LiveEvent.OrientationChangeEvent(
                    Configuration.ORIENTATION_PORTRAIT
                )
            )
            dismiss()
            LiveHelper.postEvent(
                LiveEvent.OpenGiftPanelEvent(
                    tabId = this.tabId
                )
            )
        }
        LiveHelper.postEvent(LiveEvent.RechargeHintEvent)
        AppMethodBeat.o(47360)
    }

    private fun initAccountState() {
        AppMethodBeat.i(47361)
        // The observer is added before the account request is sent, so an AccountInfo provided in
        // reply can reach it. Until then the recharge tip follows the login state: logged out
        // turns it on.
        setAccountObserving(true)
        setRechargeTipEnabled(!AccountService.getInstance().isLogin)
        LiveAccountDataSource.getInstance().requestAccountInfo().addTo(disposables)
        AppMethodBeat.o(47361)
    }

    private fun setRechargeTipEnabled(canBeProposed: Boolean) {
        AppMethodBeat.i(47362)
        // The flag is stored before updateRechargeView runs, because that method reads it.
        rechargeTipEnabled = canBeProposed
        updateRechargeView()
        AppMethodBeat.o(47362)
    }

    internal fun setDiamondText(diamond: Long?) {
        AppMethodBeat.i(47363)
        // A null balance leaves the old text in place. A value such as 1520 is shown as "1520".
        if (diamond != null) {
            requireView().findViewById<TextView>(R.id.tvPanelDiamond)?.text = diamond.toString()
        }
        AppMethodBeat.o(47363)
    }

    private fun rotateLiveCountIcon(isRotate: Boolean) {
        AppMethodBeat.i(47364)
        // Rotates to 180 degrees while the number popup is open and back to 0 when it closes.
        // Without the isAdded check, a late popup dismiss after detach would search a missing
        // view.
        if (isAdded) {
            val countIcon = view?.findViewById<ImageView>(R.id.ivLiveCountStatus)
            if (countIcon != null) {
                val rotateValue = if (isRotate) 180f else 0f
                countIcon.animate().rotation(rotateValue).start()
            }
        }
        AppMethodBeat.o(47364)
    }

    private fun useNobleExperienceCard() {
        AppMethodBeat.i(47365)
        // The callback shows NobleReasonDialog when info is non-null. It then updates the count on
        // the page whose tabId equals the current tab, using remainingAmount or 0, and
        // applyFragmentGift applies that only to giftType 2 and 3.
        LiveGiftDataSource.useExperienceCard(currentGift) {
            it?.let { info -> NobleReasonDialog.newInstance(info).show(childFragmentManager) }
            if (currentGift != null) {
                val fragment = pageFragments.firstOrNull { fragment ->
                    tabId == fragment.tabId
                }
                applyFragmentGift(currentGift!!, it?.remainingAmount.intOrZero(), fragment)
            }
        }.addTo(disposables)
        AppMethodBeat.o(47365)
    }

    private fun showRewardErrorDialog(msg: Int, action: () -> Unit) {
        AppMethodBeat.i(47366)
        // msg is a string resource id. action runs only on the positive button. Without an
        // activity, no dialog appears.
        activity?.let {
            LuxAlertDialog.Builder(it)
                .setMessage(it.getString(msg))
                .setPositiveButton(
                    it.getString(R.string.live_sure_text),
                    DialogInterface.OnClickListener { _, _ -> action() }
                )
                .setNegativeButton(it.getString(R.string.live_cancel_text), null)
                .show()
        }
        AppMethodBeat.o(47366)
    }

    private fun bindGiftClick() {
        AppMethodBeat.i(47367)
        requireView().findViewById<RewardGiftView>(R.id.giftPanelReward)
            ?.setOnGiftClickListener(rewardViewClickListener)
        AppMethodBeat.o(47367)
    }

    private fun updateGiftNumber(number: Int) {
        AppMethodBeat.i(47368)
        // Counts of zero or less, a detached fragment or a missing view leave giftNumber
        // unchanged. giftNumber is assigned only together with the view update, so the two stay in
        // step.
        if (!isAdded || number <= 0) {
            AppMethodBeat.o(47368)
            return
        }
        val giftCountView = view?.findViewById<RewardGiftView>(R.id.giftPanelReward)
        if (giftCountView == null) {
            AppMethodBeat.o(47368)
            return
        }
        giftNumber = number
        giftCountView.setGiftCount(number)
        AppMethodBeat.o(47368)
    }

    private fun loadTabs() {
        AppMethodBeat.i(47369)
        // A cached tab list builds the panel at once, in the same call. Otherwise the query result
        // reaches setupTabs later through tabQueryCallback.
        val cachedTabs = LiveGiftPanelCacheSource.loadTabCache()
        if (cachedTabs != null) {
            setupTabs(cachedTabs)
            AppMethodBeat.o(47369)
            return
        }
        LiveGiftDataSource.queryTabInfo(tabQueryCallback).addTo(disposables)
        AppMethodBeat.o(47369)
    }

    private fun setupTabs(tabs: List<GiftTabInfo>) {
        AppMethodBeat.i(47370)
        // Titles are taken in tab order, so title i, page i and tabs[i] line up.
        val data = tabs.map {
            it.tabName
        }.toList()
        requireView().findViewById<LuxTabLayout>(R.id.panelTab)?.apply {
            // Tab row height and title padding come from different dimensions in full screen and
            // portrait.
            val height = ResourceUtil.getDimen(
                isFullScreen().select(R.dimen.qb_px_36, R.dimen.qb_px_44)
            )
            val padding = ResourceUtil.getDimen(isFullScreen().select(R.dimen.dp_8, R.dimen.qb_px_9))

            setAdapter(LuxNavigatorAdapter(data.toCollection(ArrayList())).apply {
                setOnTabClickListener(object : CommonNavigatorAdapter.OnTabClickListener {
                    // A tap on a title moves the pager. onPageSelected then updates the rest of
                    // the panel.
                    override fun onTabClick(index: Int) {
                        AppMethodBeat.i(47290)
                        requireView().findViewById<ViewPager>(R.id.vpGiftPanel)
                            ?.setCurrentItem(index)
                        AppMethodBeat.o(47290)
                    }
                })
            })
            layoutParams.height = height
            // GiftTabStyle.build only styles title views that already exist, so it has to run
            // after setAdapter has created them.
            configure()
                .setTabPadding(padding)
                .setIndicatorColor(ResourceUtil.getColor(R.color.lux_c12))
                .setIndicatorHeight(ResourceUtil.getDimen(R.dimen.qb_px_2))
                .setIndicatorWidth(ResourceUtil.getDimen(R.dimen.qb_px_10))
                .setIndicatorMode(1)
                .setIndicatorRoundRadius(ResourceUtil.getDimen(R.dimen.qb_px_20))
                .setNormalTextColor(ResourceUtil.getColor(R.color.lux_c5))
                .setSelectedTextColor(ResourceUtil.getColor(R.color.lux_c12))
                .setSelectedTextSize(ResourceUtil.getDimen(R.dimen.sp_14))
                .setNormalTextSize(ResourceUtil.getDimen(R.dimen.sp_14))
                .build()

            ViewPagerHelper.bind(this, requireView().findViewById<ViewPager>(R.id.vpGiftPanel))
        }
        // setupPager comes before initAccountState, so account callbacks find currentFragment set
        // when they read bottomType. Account observing starts only once tabs exist.
        setupPager(tabs)
        initAccountState()
        AppMethodBeat.o(47370)
    }

    private fun setupPager(tabs: List<GiftTabInfo>) {
        AppMethodBeat.i(47371)
        // Missing arguments give 0 for both ids.
        val selectTabId = (arguments?.getInt(KEY_TAB_ID)).intOrZero()
        val selectedGiftId = (arguments?.getInt(KEY_GIFT_ID)).intOrZero()
        var selectIndex = 0
        // The last tab whose id matches wins. For example, ids [5, 8, 9] with tabId 8 give
        // selectIndex 1, and no match leaves 0.
        tabs.forEachIndexed { index, tab ->
            if (tab.tabId == selectTabId) selectIndex = index
            pageFragments.add(
                getOrCreateFragment(tab.tabId, selectedGiftId, tab.bottomBarType, index)
            )
        }
        // tabs must not be empty, because index selectIndex is read without a check.
        currentFragment = pageFragments[selectIndex]
        tabId = tabs[selectIndex].tabId
        // The listener is attached before setCurrentItem(selectIndex), so a move off page 0
        // already runs the full page-change handling.
        requireView().findViewById<ViewPager>(R.id.vpGiftPanel).apply {
            adapter = BaseFragmentPagerAdapter(childFragmentManager, pageFragments)
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    AppMethodBeat.i(47291)
                    // Ignores positions past the list, which can occur if the adapter holds more
                    // pages than pageFragments.
                    if (position >= pageFragments.size) {
                        AppMethodBeat.o(47291)
                        return
                    }
                    // currentFragment changes first because the calls below read it:
                    // updateSelectedTabRow and updateDiamondTip check its bottomType, and
                    // updateCurrentGift reads its selectedGift.
                    currentFragment = pageFragments[position]
                    updateSelectedTabRow(tabs[position])
                    // Runs while currentGift still holds the old page's gift, so
                    // updateDetailView's same-gift check compares against the old gift.
                    updateGiftPanelState()
                    updateCurrentGift()
                    hideDoubleHit()

                    // Switching pages resets sendPending and the count to 1. The new page's
                    // selection is then cleared after currentGift was read from it. tabId is
                    // updated last, just before tracking.
                    onGiftSent(true)
                    currentFragment?.clearSelectedGift()
                    tabId = tabs[position].tabId
                    LiveTraceUtil.trackPage(tabId = this@LiveGiftPanel.tabId)
                    AppMethodBeat.o(47291)
                }
            })
        }
            .setCurrentItem(selectIndex)
        // Keeps every page attached, so a page keeps its list and selection when the user swipes
        // away and back.
        requireView().findViewById<ViewPager>(R.id.vpGiftPanel).offscreenPageLimit =
            tabs.size
        // Runs after the pager is built, because updateGiftNumber needs giftPanelReward present.
        restoreGiftNumber()
        AppMethodBeat.o(47371)
    }

    private fun updateSelectedTabRow(it: GiftTabInfo) {
        AppMethodBeat.i(47375)
        updateDiamondTip()
        // bottomBarType 2 shows the bag detail entry and hides the balance and both recharge
        // views. Any other value shows the balance and lets updateRechargeView choose between the
        // recharge text and the tip.
        if (it.bottomBarType == 2) {
            requireView().findViewById<TextView>(R.id.tvPanelBagDetail)?.visibleOrGone(true)
            requireView().findViewById<TextView>(R.id.tvPanelDiamond)?.visibleOrGone(false)

            hideRechargeViews()
        } else {
            requireView().findViewById<TextView>(R.id.tvPanelDiamond)?.visibleOrGone(true)
            updateRechargeView()

            requireView().findViewById<TextView>(R.id.tvPanelBagDetail)?.visibleOrGone(false)
        }
        AppMethodBeat.o(47375)
    }

    private fun restoreGiftNumber() {
        AppMethodBeat.i(47372)
        // A missing key or 0 is ignored by updateGiftNumber, leaving the count as it was.
        val previousNumber = arguments?.getInt(KEY_GIFT_NUMBER) ?: 0
        updateGiftNumber(previousNumber)
        AppMethodBeat.o(47372)
    }

    private fun updateCurrentGift() {
        AppMethodBeat.i(47373)
        // Without a selection the send button is disabled. With one, updateRewardState runs second
        // and sets the view state again, so its state is the one that stays.
        currentGift = currentFragment?.selectedGift
        currentGift?.let {
            updateBatchRewardState(it)
            updateRewardState(currentGift)
        } ?: run {
            requireView().findViewById<RewardGiftView>(R.id.giftPanelReward)?.setViewEnable(false)
        }
        AppMethodBeat.o(47373)
    }

    private fun updateGiftPanelState() {
        AppMethodBeat.i(47374)
        // With nothing selected, the detail view, level tip and week-star banner are all cleared.
        val giftInfo = currentFragment?.selectedGift
        if (giftInfo == null) {
            giftDetailView?.hide()
            giftLevelManager.hideLevel()
            bannerManager.clearWeekStar()
        } else {
            updateDetailView(giftInfo)
        }
        AppMethodBeat.o(47374)
    }

    private fun updateRechargeView() {
        AppMethodBeat.i(47376)
        // Bag pages (bottomType 2) are left alone here, because updateSelectedTabRow already hid
        // both recharge views.
        if (currentFragment?.bottomType == 2) {
            AppMethodBeat.o(47376)
            return
        }
        if (rechargeTipEnabled) {
            requireView().findViewById<TextView>(R.id.tvRechargeDiamond)?.visibleOrGone(false)
            // The SVGA loads asynchronously. The callback finds the view again through view?, so a
            // panel whose view is gone, or a failed parse (null), is skipped.
            EffectHelper.parseSVGA("live_first_recharge.svga") {
                AppMethodBeat.i(47330)
                val svgaImageView =
                    view?.findViewById<SVGAImageView>(R.id.rechargeTipView)
                if (it == null || svgaImageView == null) {
                    AppMethodBeat.o(47330)
                    return@parseSVGA
                }
                svgaImageView.visibleOrGone(true)
                EffectHelper.showSvga(it, svgaImageView)
                AppMethodBeat.o(47330)
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvRechargeDiamond)?.visibleOrGone(true)
            // Turning the tip off also stops its animation and clears it, then puts back the
            // recharge label.
            requireView().findViewById<SVGAImageView>(R.id.rechargeTipView)
                ?.visibleOrGone(false)
            requireView().findViewById<SVGAImageView>(R.id.rechargeTipView)?.stopAnimation(true)
            requireView().findViewById<TextView>(R.id.tvRechargeDiamond)
                ?.setText(getString(R.string.live_recharge_text))
        }
        AppMethodBeat.o(47376)
    }

    private fun hideRechargeViews() {
        AppMethodBeat.i(47377)
        requireView().findViewById<SVGAImageView>(R.id.rechargeTipView)?.visibleOrGone(false)
        requireView().findViewById<TextView>(R.id.tvRechargeDiamond)?.visibleOrGone(false)
        AppMethodBeat.o(47377)
    }

    private fun getOrCreateFragment(
        tabId: Int,
        giftId: Int,
        bottomBarType: Int,
        index: Int
    ): LiveGiftPageFragment {
        AppMethodBeat.i(47378)
        // Looks for a page already registered under the pager-style tag for this position. If one
        // is found, it is returned and its state is kept; otherwise the new instance is used.
        // giftPage is built on every call either way.
        val pagerView = requireView().findViewById<ViewPager>(R.id.vpGiftPanel)
        val cachedFragment =
            childFragmentManager.findFragmentByTag("android:switcher:${pagerView.id}:$index") as? LiveGiftPageFragment

        val giftPage = LiveGiftPageFragment.newInstance(
            tabId,
            giftId, bottomBarType
        )
        Log.d("LiveGiftPanel", "cacheFragment：$cachedFragment")
        val target = cachedFragment ?: giftPage
        AppMethodBeat.o(47378)
        return target
    }

    private fun onGiftSent(checkComboStatus: Boolean) {
        AppMethodBeat.i(47379)
        // sendPending is always reset. The count goes back to 1 only when checkComboStatus is
        // true.
        sendPending = false
        if (checkComboStatus) {
            updateGiftNumber(1)
        }
        AppMethodBeat.o(47379)
    }

    private fun setupPanelStyle() {
        AppMethodBeat.i(47380)
        requireView()
            .findViewById<ConstraintLayout>(R.id.panelRoot)
            .background = LiveDrawableHelper.createTopRoundedDrawable()
        // The pager is 94dp tall in full screen and 196dp otherwise. Only full screen gets a 34dp
        // bottom bar with 6dp bottom padding.
        requireView().findViewById<ViewPager>(R.id.vpGiftPanel)
            .layoutParams
            .height = when {
                isFullScreen() -> {
                    LuxScreenUtil.dp2px(94f)
                }
                else -> {
                    LuxScreenUtil.dp2px(196f)
                }
            }

        if (isFullScreen()) {
            requireView().findViewById<ConstraintLayout>(R.id.clPanelBottom)
                .layoutParams
                .height = LuxScreenUtil.dp2px(34f)
            requireView()
                .findViewById<ConstraintLayout>(R.id.clPanelBottom)
                .setPadding(0, 0, 0, LuxScreenUtil.dp2px(6f))
        }
        AppMethodBeat.o(47380)
    }

    private fun updateRewardState(gift: GiftDetailInfo?) {
        AppMethodBeat.i(47381)
        gift ?: return AppMethodBeat.o(47381)
        // The button is disabled for locked gifts, whatever state is chosen below.
        requireView().findViewById<RewardGiftView>(R.id.giftPanelReward)
            ?.setViewEnable(!gift.isLock())

        val giftState = requireView().findViewById<RewardGiftView>(R.id.giftPanelReward).run {
            // Cases are checked in order and the first match wins. A noble gift is SHOW_NOBILITY
            // when locked (with the noble name set) and SHOW_NORMAL when unlocked, even if it is
            // also free. An experience card comes next, then free gifts, then trickType 22.
            when {
                gift.giftNoble?.isNobleGift == true -> {
                    if (gift.isLock()) {
                        setNobleName(gift.giftNoble?.nobleName ?: "")
                        RewardState.SHOW_NOBILITY
                    } else RewardState.SHOW_NORMAL
                }
                gift.giftNobleExperienceCard?.isNobleExperienceCard == true -> {
                    RewardState.SHOW_USE_CARD
                }
                //礼物是免费礼物，显示倒计时
                gift.giftExtra?.isFree == true -> {
                    // A running free gift reads its expiry from the shared timer, so the countdown
                    // continues where the timer stands.
                    if (gift.freeRunning) {
                        setFreeCountdown(
                            LiveFreeTimer.getOrCreate().getExpireTimeById(gift.giftId)
                        )
                        RewardState.FREE_GIFT_COUNTDOWN
                    } else {
                        RewardState.SHOW_SEND
                    }
                }
                gift.trickType == 22 -> RewardState.SPONSOR_CARD
                else -> RewardState.SHOW_NORMAL
            }
        }
        requireView().findViewById<RewardGiftView>(R.id.giftPanelReward)?.setRewardViewState(giftState)
        AppMethodBeat.o(47381)
    }

    private fun updateBatchRewardState(gift: GiftDetailInfo?) {
        AppMethodBeat.i(47382)
        // Gifts with a batch reward get SHOW_SEND, and everything else, including null, gets
        // SHOW_NORMAL.
        val giftState =
        if ( gift?.hasBatchReward() == true) RewardState.SHOW_SEND else RewardState.SHOW_NORMAL
        requireView().findViewById<RewardGiftView>(R.id.giftPanelReward)
            ?.setRewardViewState(giftState)
        AppMethodBeat.o(47382)
    }

    fun disableRewardForTab(tabId: Int) {
        AppMethodBeat.i(47383)
        // Only acts when the given tab is the one on screen. It then disables the button and
        // resets its state.
        if (this.tabId == tabId) {
            requireView().findViewById<RewardGiftView>(R.id.giftPanelReward)?.setViewEnable(false)
            requireView().findViewById<RewardGiftView>(R.id.giftPanelReward)
                ?.setRewardViewState(RewardState.SHOW_NORMAL)
        }
        AppMethodBeat.o(47383)
    }

    fun selectGift(tabId: Int, rewardAmount: Int, giftNumber: Int) {
        AppMethodBeat.i(47384)
        // A tabId of 0 or less ignores the whole call, giftNumber included.
        if (tabId > 0) {
            pageFragments.forEachIndexed { index: Int, giftListFragment: LiveGiftPageFragment ->
                if (tabId == giftListFragment.tabId) {
                    // setCurrentItem runs onPageSelected before returning, and that resets the
                    // count to 1. For this reason updateGiftNumber runs after the loop, so the
                    // requested count is the one kept.
                    requireView().findViewById<ViewPager>(R.id.vpGiftPanel).setCurrentItem(index)
                    // rewardAmount is passed to the matching page as the gift to select.
                    giftListFragment.changeSelectedGift(rewardAmount)
                }
            }
            updateGiftNumber(giftNumber)
        }
        AppMethodBeat.o(47384)
    }

    fun clearFragmentSelection() {
        AppMethodBeat.i(47385)
        // Only pages that are selected are switched off.
        pageFragments.forEach {
            if (it.isSelected()) {
                it.setSelectedState(false)
            }
        }
        AppMethodBeat.o(47385)
    }

    fun deselectCurrentFragment() {
        AppMethodBeat.i(47386)
        currentFragment?.setSelectedState(false)
        AppMethodBeat.o(47386)
    }

    /**
     * 设置用户账户状态观察
     */
    fun setAccountObserving(enable: Boolean) {
        AppMethodBeat.i(47387)
        // onDismiss removes accountObserver directly as well, so a panel that is not dismissed
        // through the dialog keeps observing until this is called with false.
        if (enable) {
            Provider.INSTANCE.observe(AccountInfo::class.java).addObserver(accountObserver)
        } else {
            Provider.INSTANCE.observe(AccountInfo::class.java).removeObserver(accountObserver)
        }
        AppMethodBeat.o(47387)
    }

    fun refreshPanel() {
        AppMethodBeat.i(47388)
        // A detached panel ignores the call. Otherwise every page is marked selected and the level
        // tip cache is cleared.
        if (!isAdded) {
            AppMethodBeat.o(47388)
            return
        }
        setFragmentsVisible()
        hideLevelTip()
        AppMethodBeat.o(47388)
    }

    private fun updateDetailView(gift: GiftDetailInfo) {
        AppMethodBeat.i(47389)
        // The same gift as currentGift leaves the views as they are. This is why onGiftSelected
        // assigns currentGift only after calling this method.
        if (currentGift == gift) {
            AppMethodBeat.o(47389)
            return
        }
        // trickType 1 shows the level tip, 40 shows the gift in the banner, and any other value
        // shows giftDepict in the detail view, or hides that view when there is none. Each branch
        // clears the two views it does not use.
        when(gift.trickType) {
            1 -> {
                bannerManager.clearWeekStar()
                giftDetailView?.hide()
                giftLevelManager.showLevel(
                    giftId = gift.giftId,
                    extendId = gift.giftType
                )
            }
            40 -> {
                giftDetailView?.hide()
                giftLevelManager.hideLevel()
                bannerManager.showGiftDetail(gift)
            }
            else -> {
                gift.giftDepict?.let {
                    giftDetailView?.bindGift(it, gift.trickType, gift.giftId.toString())
                } ?: giftDetailView?.hide()
                bannerManager.clearWeekStar()
                giftLevelManager.hideLevel()
            }
        }
        AppMethodBeat.o(47389)
    }

    override fun initViews() {
        AppMethodBeat.i(47390)
        // setupPanelStyle runs before loadTabs, so the pager has its height before the cached path
        // builds pages in this same call. The free-timer observer is registered last.
        bindTouchOutside()
        setupNobilityIcon()
        observeLayoutHeight()
        bindGiftClick()
        setupPanelStyle()
        loadTabs()
        bindRechargeClicks()
        bindBagDetailClick()
        registerDoubleHit()
        setupDiamondTip()
        setFreeTimerObserving(true)
        AppMethodBeat.o(47390)
    }

    private fun setFreeTimerObserving(enable: Boolean) {
        AppMethodBeat.i(47391)
        // One call registers and unregisters, and the flag chooses which.
        LiveFreeTimer.getOrCreate().updateObserver(enable, freeTimeObserver)
        AppMethodBeat.o(47391)
    }

    private fun setupDiamondTip() {
        AppMethodBeat.i(47392)
        // The icon font is applied before the click listener is bound and before updateDiamondTip
        // decides whether the tip is visible.
        IconFontUtils.applyIconFont(requireView().findViewById<TextView>(R.id.tvDiamondTip))
        requireView().findViewById<TextView>(R.id.tvDiamondTip)?.setOnClickListener {
            AppMethodBeat.i(47288)
            // With no AccountInfo available, a tap does nothing apart from the tracking call
            // below.
            Provider.INSTANCE.acquire(AccountInfo::class.java)?.let { info ->
                BalanceTipDialog.newInstance(
                    BalanceTipInfo(
                        info.balanceDiamondGeneral,
                        info.balanceDiamondNobility,
                        info.balanceInstruction
                    )
                ).show(childFragmentManager)
            }
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(47288)
        }
        updateDiamondTip()
        AppMethodBeat.o(47392)
    }

    private fun bindTouchOutside() {
        AppMethodBeat.i(47393)
        // A tap on the area outside the panel closes the dialog.
        requireView().findViewById<View>(R.id.touchOutside)?.setOnClickListener {
            AppMethodBeat.i(47309)
            dismiss()
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(47309)
        }
        AppMethodBeat.o(47393)
    }

    /*点击进入贵族中心*/
    private fun setupNobilityIcon() {
        AppMethodBeat.i(47394)
        // Visibility comes from the remote switch and is read once when the views are set up.
        requireView().findViewById<ImageView>(R.id.ivNobility)
            ?.visibleOrGone(isShowNobility())

        requireView().findViewById<ImageView>(R.id.ivNobility)?.setOnClickListener {
            AppMethodBeat.i(47308)
            // In full screen the noble scheme is sent with the reopen event. Otherwise it opens
            // directly.
            if (isFullScreen()) {
                setSendPending(RouterUtils.getNobleScheme())
            } else {
                RouterUtils.openNobleScheme()
            }
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(47308)
        }
        AppMethodBeat.o(47394)
    }

    private fun setSendPending(linkUrl: String?) {
        AppMethodBeat.i(47395)
        // Turns to portrait, dismisses, and asks for the panel to open again on the same tab with
        // linkUrl as its extra scheme. Reached from the noble icon and openLinkPanelFor.
        LiveHelper.postEvent(
            LiveEvent.OrientationChangeEvent(
                Configuration.ORIENTATION_PORTRAIT
            )
        )
        dismiss()
        LiveHelper.postEvent(
            LiveEvent.OpenGiftPanelEvent(
                tabId = tabId,
                extraAwakenScheme = linkUrl
            )
        )
        AppMethodBeat.o(47395)
    }

    private fun registerDoubleHit() {
        AppMethodBeat.i(47396)
        (requireView().findViewById<GiftPanelDoubleHitView>(R.id.giftPanelDoubleHit)).also {
            // Each combo reward goes through sendGift with trickType 0, so the login and
            // current-gift checks apply to every hit.
            it.setDoubletHitRewardListener(object : GiftPanelDoubleHitView.DoubleHitRewardListener {
                override fun onDoubleHitReward(sendCount: Int, batchSize: Int, state: GiftRewardStatus) {
                    AppMethodBeat.i(47304)
                    sendGift(sendCount = sendCount, batchSize = batchSize, sendState = state)
                    AppMethodBeat.o(47304)
                }
            })
        }.also { view ->
            view.setDoubleHitFinishListener {
                AppMethodBeat.i(47306)
                hideDoubleHit()
                AppMethodBeat.o(47306)
            }
        }
        AppMethodBeat.o(47396)
    }

    /**
     * 更新钻石余额
     */
    fun updateBalance(diamond: Long) {
        AppMethodBeat.i(47397)
        // A detached panel ignores the call. A known balance shows the balance text and turns the
        // first-recharge tip off.
        if (!isAdded) {
            AppMethodBeat.o(47397)
            return
        }
        setDiamondText(diamond)
        setRechargeTipEnabled(false)
        AppMethodBeat.o(47397)
    }

    override fun getLayoutId(): Int {
        return R.layout.live_gift_panel_layout
    }

    override fun getPriorityOverride(): Int? {
        AppMethodBeat.i(47398)
        AppMethodBeat.o(47398)
        return 7
    }

    override fun getDimAmount(): Float {
        return 0f
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun onStart() {
        AppMethodBeat.i(47399)
        super.onStart()
        dialog?.window?.apply {
            // The window takes the full screen width, and its height is the screen height minus
            // 55dp. Assigning attributes back to itself passes the changed values to the window.
            attributes.height = LuxScreenUtil.getScreenHeight() - LuxScreenUtil.dp2px(55f)
            attributes.width = LuxScreenUtil.getScreenWidth()
            attributes = attributes
        }
        AppMethodBeat.o(47399)
    }

    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(47400)
        // Order: the show listener is unbound, the dismiss callback runs once, the height listener
        // gets 0, the account observer is removed, the online status is reported, the free timer
        // observer is removed and subscriptions are cleared, all before super.
        bindDialogShowListener(false)
        onDismiss?.invoke()
        onDismiss = null
        listener?.onHeightChanged(0)

        Provider.INSTANCE.observe(AccountInfo::class.java).removeObserver(accountObserver)
        LiveGiftDataSource.reportOnlineStatus(pendingRefresh)

        setFreeTimerObserving(false)

        disposables.clear()
        super.onDismiss(dialog)
        AppMethodBeat.o(47400)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppMethodBeat.i(47401)
        super.onViewCreated(view, savedInstanceState)
        // The view is created after the dialog, so dialog is available here and this fragment
        // becomes its show listener.
        bindDialogShowListener(true)
        AppMethodBeat.o(47401)
    }

    override fun onShow(dialog: DialogInterface) {
        AppMethodBeat.i(47402)
        // The stored listener, if any, is told that the dialog is showing.
        dismissShowAction?.onShow(dialog)
        AppMethodBeat.o(47402)
    }

    private fun updateDiamondTip() {
        AppMethodBeat.i(47403)
        val accountInfo = Provider.INSTANCE.acquire(AccountInfo::class.java)
        // Shown only when AccountInfo has currencySwitch 1 and the current page is not a bag page.
        // No AccountInfo gives false.
        val isShow = (accountInfo?.currencySwitch == 1) && currentFragment?.bottomType != 2
        requireView().findViewById<TextView>(R.id.tvDiamondTip)?.visibleOrGone(isShow)
        AppMethodBeat.o(47403)
    }

    override fun onGiftSelected(success: Boolean, gift: GiftDetailInfo) {
        AppMethodBeat.i(47404)
        // Events from any page other than the current one, or for a gift that is not its
        // selection, are ignored.
        if (currentFragment?.selectedGift != gift) {
            AppMethodBeat.o(47404)
            return
        }
        updateBatchRewardState(gift)
        updateRewardState(gift)
        // A successful selection resets the count to 1, and a failed one keeps it. sendPending is
        // cleared in both cases.
        onGiftSent(success)
        updateDetailView(gift)
        hideDoubleHit()
        // Assigned last, after updateDetailView has compared the new gift with the previous one.
        // Assigning it earlier would make that method return without refreshing.
        currentGift = gift
        AppMethodBeat.o(47404)
    }

    // Members that RewardCallBackListener, RewardViewBlockListener and NumberPopSelectListener use.
    internal var isSendPending: Boolean
        get() = sendPending
        set(value) { sendPending = value }
    /**
     * Written by the helpers. Its value at dismiss is what reportOnlineStatus receives.
     */
    internal var isPendingRefresh: Boolean
        get() = pendingRefresh
        set(value) { pendingRefresh = value }
    internal fun isAttached(): Boolean = isAdded
    internal fun getCurrentGiftInfo(): GiftDetailInfo? = currentGift
    /**
     * Can be null. See numberPopWindow.
     */
    internal fun getNumberPopWindowOf(): GiftNumberPopWindow? = numberPopWindow
    internal fun rotateLiveCountIconFor(isRotate: Boolean) = rotateLiveCountIcon(isRotate)
    internal fun getGiftCount(): Int = giftNumber
    internal fun setGiftCountFor(number: Int) = updateGiftNumber(number)
    /**
     * Returns a new wrapper that reads popupDismissListener when the popup closes, not when this
     * method is called.
     */
    internal fun getPopupDismissListener(): PopupWindow.OnDismissListener =
        PopupWindow.OnDismissListener { popupDismissListener?.onDismiss() }
    internal fun getNumberPopSelectListener(): GiftNumberPopWindow.SelectCountListener = numberPopSelectListener
    internal fun isFullScreenModeFor(): Boolean = isFullScreen()
    /**
     * Leads to setSendPending: portrait, dismiss, then reopen with the URL.
     */
    internal fun openLinkPanelFor(url: String?) = setSendPending(url)
    /**
     * Returns the list itself, so later additions in setupPager are visible to holders.
     */
    internal fun getPageFragments(): List<LiveGiftPageFragment> = pageFragments
    internal fun getSelectedTabId(): Int = tabId
    /**
     * Only free gifts are affected. The fragment argument is passed through as given.
     */
    internal fun cancelFreeTimerFor(gift: GiftDetailInfo, fragment: LiveGiftPageFragment?) = cancelFreeTimer(gift, fragment)
    internal fun setDiamondTextFor(diamond: Long?) = setDiamondText(diamond)
    internal fun handleRewardResultFor(gift: GiftDetailInfo, rewardResult: GiftRewardResult, fragment: LiveGiftPageFragment?) =
        handleRewardResult(gift, rewardResult, fragment)
    internal fun applyFragmentGiftFor(gift: GiftDetailInfo, rewardCount: Int, fragment: LiveGiftPageFragment?) =
        applyFragmentGift(gift, rewardCount, fragment)
    internal fun handleRewardStatusFor(status: GiftRewardStatus, gift: GiftDetailInfo, rewardResult: GiftRewardResult) =
        handleRewardStatus(status, gift, rewardResult)
    internal fun dismissDoubleHit() = hideDoubleHit()
    internal fun showRewardErrorDialogFor(msg: Int, action: () -> Unit) = showRewardErrorDialog(msg, action)
    internal fun useNobleCardFor() = useNobleExperienceCard()

}

/** Styles the panel's tab row: title padding, colours and text size, and the bar indicator. */
private fun LuxTabLayout.configure() = GiftTabStyle(this)

/**
 * Collects tab style values through chained setters and applies them in build. Any value not set
 * stays 0.
 */
private class GiftTabStyle(private val tab: LuxTabLayout) {
    private var padding = 0
    private var indicatorColor = 0
    private var indicatorHeight = 0
    private var indicatorWidth = 0
    private var normalColor = 0
    private var selectedColor = 0
    private var normalTextSize = 0
    private var selectedTextSize = 0

    fun setTabPadding(padding: Int) = apply { this.padding = padding }
    fun setIndicatorColor(color: Int) = apply { indicatorColor = color }
    fun setIndicatorHeight(height: Int) = apply { indicatorHeight = height }
    fun setIndicatorWidth(width: Int) = apply { indicatorWidth = width }
    // The bar indicator has one mode (fixed width) and square ends.
    fun setIndicatorMode(mode: Int) = this
    fun setIndicatorRoundRadius(radius: Int) = this
    fun setNormalTextColor(color: Int) = apply { normalColor = color }
    fun setSelectedTextColor(color: Int) = apply { selectedColor = color }
    fun setSelectedTextSize(size: Int) = apply { selectedTextSize = size }
    fun setNormalTextSize(size: Int) = apply { normalTextSize = size }

    // Styles titles and indicators that exist when build is called. Titles created later by a new
    // adapter do not get these values.
    fun build() {
        val titles = tab.titleContainer
        for (i in 0 until titles.childCount) {
            (titles.getChildAt(i) as? SimplePagerTitleView)?.let {
                it.setPadding(padding, 0, padding, 0)
                it.normalColor = normalColor
                it.selectedColor = selectedColor
                // The title at currentItem gets selectedTextSize and the others get
                // normalTextSize, in pixels. For example, with currentItem 1, title 1 takes the
                // selected size. setupTabs passes sp_14 for both, so all titles end up the same
                // size.
                val size = if (i == tab.currentItem) selectedTextSize else normalTextSize
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
            }
        }
        (titles.parent as? ViewGroup)?.let { frame ->
            for (i in 0 until frame.childCount) {
                (frame.getChildAt(i) as? CommonPagerIndicator)?.let {
                    // Indicators are found among the siblings of titleContainer. Each is given
                    // colour, height and width and then redrawn.
                    it.indicatorColor = indicatorColor
                    it.indicatorHeight = indicatorHeight
                    it.indicatorWidth = indicatorWidth
                    it.invalidate()
                }
            }
        }
        // Re-applies the selected and normal colours to the titles.
        tab.onPageSelected(tab.currentItem)
    }
}
