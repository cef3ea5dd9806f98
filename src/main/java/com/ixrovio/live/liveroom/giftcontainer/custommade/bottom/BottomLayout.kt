/*
 * Drives the bottom bar of a customization gift panel: it shows a running total price, an optional
 * count selector and a send button, and turns taps into gift reward requests. attachContainer
 * looks up the views, wires the listeners and registers giftInfoObserver on the shared
 * CustomGiftInfo observable, and release undoes all of that. The view-touching calls therefore
 * belong between those two calls. Count and base-price changes are written into that shared
 * CustomGiftInfo, and its observer recomputes the total through syncRewardPrice. Sending copies
 * the current info into rewardParameter and submits it. A successful custom send starts the
 * double-hit view and folds the preview. A failure restores the send layout and maps balance
 * errors to recharge events.
 */
package com.ixrovio.live.liveroom.giftcontainer.custommade.bottom

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.easyStroke
import com.ixrovio.baselive.extension.gradientsBackground
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.giftcontainer.custommade.RollNumberTextView
import com.ixrovio.live.liveroom.giftcontainer.custommade.bean.CustomizationGiftInfo
import com.ixrovio.live.liveroom.giftcontainer.custommade.bean.PreviewState
import com.ixrovio.live.liveroom.giftcontainer.custommade.bean.PreviewStatus
import com.ixrovio.live.liveroom.giftcontainer.custommade.core.tab.BaseTab
import com.ixrovio.live.liveroom.giftcontainer.custommade.core.tab.TabType
import com.ixrovio.live.liveroom.giftcontainer.custommade.dialog.CustomizationPriceBasicDialog
import com.ixrovio.live.liveroom.giftcontainer.custommade.dialog.bean.CustomizationBasicInfo
import com.ixrovio.live.liveroom.giftcontainer.custommade.dialog.bean.PriceInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.CustomGiftInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.RewardCallBackResult
import com.ixrovio.live.liveroom.giftcontainer.gift.RewardCustomInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.RewardGiftCallback
import com.ixrovio.live.liveroom.giftcontainer.gift.RewardParameter
import com.ixrovio.live.liveroom.giftcontainer.gift.RewardSubscriber
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftNumber
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftRewardStatus
import com.ixrovio.live.liveroom.giftcontainer.gift.view.GiftNumDialog
import com.ixrovio.live.liveroom.giftcontainer.gift.view.GiftNumberPopWindow
import com.ixrovio.live.liveroom.giftcontainer.gift.view.GiftPanelDoubleHitView
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.view.CustomAnimatorListener
import com.elralix.net.exception.ApiException
import com.elralix.net.util.JsonUtil
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.pattern.IObserver
import org.apache.commons.lang3.math.NumberUtils

/**
 * 底部自定义礼物栏
 */
class BottomLayout : BaseTab() {

    /**
     * These view references are filled by findView in attachContainer and set back to null in
     * release, so every access uses a safe call.
     */
    private var sendButton: TextView? = null
    private var arrowIcon: ImageView? = null
    private var sendLayout: LinearLayoutCompat? = null
    private var countText: TextView? = null
    private var priceText: RollNumberTextView? = null
    private var doubleHitView: GiftPanelDoubleHitView? = null
    //基础价格
    private var basicPriceText: TextView? = null

    /**
     * Set by bindGiftInfo and cleared in release. While it is null, reads fall back through
     * intOrZero, booleanOrFalse or null checks.
     */
    private var giftInfo: CustomizationGiftInfo? = null

    /**
     * The same radius fills each of the eight corner-radius entries (x and y for four corners)
     * that updateBackground builds.
     */
    private val cornerRadius = ResourceUtil.getDimension(R.dimen.qb_px_14)


    /**
     * 赠送的参数
     */
    private val rewardParameter = RewardParameter()

    /**
     * Created on the first getProvider call. If no activity exists at that moment, the cached
     * value stays null for the life of this tab.
     */
    private val numberPopLazy = lazy {
        getFragmentActivity()?.let { GiftNumberPopWindow.create(it) }
    }

    /**
     * Fires whenever the shared CustomGiftInfo observable notifies, including after updateCount
     * and updateBasePrice write to it.
     */
    private val giftInfoObserver = IObserver<CustomGiftInfo> {
        syncRewardPrice()
    }

    /**
     * Results that arrive while container is null are dropped, so a late response does not touch
     * views.
     */
    private val rewardCallback = object : RewardGiftCallback {
        override fun onRewardResult(result: RewardCallBackResult) {
            if (container == null) {
                return
            }
            if (result.enabled) {
                handleRewardResult(result)
            } else {
                hideDoubleHint()
                handleApiError(result)
            }
        }

    }

    /**
     * Preset counts are applied directly, while the custom entry opens GiftNumDialog, which ends
     * in the same updateCount call.
     */
    private var selectCountListener = object : GiftNumberPopWindow.SelectCountListener {
        override fun onNumberSelected(number: GiftNumber) {
            updateCount(number.number)
        }

        override fun onCustomNumberClick() {
            showGiftNumDialog()
        }

    }
    /**
     * Returns the arrow to 0° whenever the count popup closes, however it was dismissed.
     */
    private var dismissListener = PopupWindow.OnDismissListener {
        rotateArrow(false)
    }

    /**
     * 更新数据
     */
    fun bindGiftInfo(info: CustomizationGiftInfo) {
        giftInfo = info
        updateBasePrice(info.price)
        updateBackground()
    }

    private fun updateBackground() {
        // True only when giftNumbers is non-empty. A missing config or list hides the count text
        // and arrow.
        val isHasSpecialGift =
            giftInfo?.giftNumConfig?.giftNumbers?.isNotEmpty().booleanOrFalse()
        countText?.visibleOrGone(isHasSpecialGift)
        arrowIcon?.visibleOrGone(isHasSpecialGift)
        // GradientDrawable radii go top-left, top-right, bottom-right, bottom-left. With the
        // selector shown, entries 0, 1, 6 and 7 become 0, so only the button's right side is
        // rounded.
        var floatArray =
            floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius)
        if (isHasSpecialGift) {
            sendLayout?.easyStroke(
                R.dimen.qb_px_14, R.dimen.qb_px_1, R.color.live_9B7BFF
            )
            floatArray = floatArrayOf(0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f)
        }
        // Gradient between the two colours, running from top-left to bottom-right.
        val colorArray =
            intArrayOf(ResourceUtil.getColor(R.color.live_9B7BFF), ResourceUtil.getColor(R.color.live_FF6EBF))
        sendButton?.gradientsBackground(floatArray, colorArray, GradientDrawable.Orientation.TL_BR)
    }

    private fun initListeners() {
        //发送
        sendButton?.setOnClickListener {
            // A plain tap sends with batchSize 0 and repeatCount 1. Only a CUSTOM_SEND success
            // opens the double-hit view.
            sendReward(GiftRewardStatus.CUSTOM_SEND, 0, 1)
        }
        //展开
        arrowIcon?.setOnClickListener {
            showGiftNumberPop()
        }
        //双击
        doubleHitView?.setDoubletHitRewardListener(object : GiftPanelDoubleHitView.DoubleHitRewardListener {
            // The listener supplies (repeatCount, batchSize), while sendReward takes (status,
            // batchSize, repeatCount), so the arguments are swapped here on purpose.
            override fun onReward(repeatCount: Int, batchSize: Int, status: GiftRewardStatus) {
                sendReward(status, batchSize, repeatCount)
            }
        })
        //双击结束，恢复展开
        doubleHitView?.setDoubleHitFinishListener { finishReward ->
            observe(PreviewStatus::class.java).update {
                PreviewStatus(PreviewState.EXPAND)
            }
            hideDoubleHint()
        }
        basicPriceText?.setOnClickListener {
            showPriceDialog()
        }
    }


    /**
     * 点击基础价格展示价格表
     */
    private fun showPriceDialog() {
        val fragment = getFragmentActivity()?.supportFragmentManager
        if (fragment != null) {
            // Each custom tab type shows the CustomGiftInfo field it contributes:
            // SCULPT→comboCount, WORDS→sortOrder, AVATAR→originalPrice. Any other type is left out
            // of the table.
            val info = getGiftInfo()
            val customList = arrayListOf<PriceInfo>().apply {
                giftInfo?.customList?.forEach {
                    when (TabType.fromType(it.type)) {
                        TabType.SCULPT -> {
                            add(
                                PriceInfo(
                                    it.title, info.comboCount
                                )
                            )  //造型
                        }

                        TabType.WORDS -> {
                            add(
                                PriceInfo(
                                    it.title, info.sortOrder
                                )
                            )  //文字
                        }

                        TabType.AVATAR -> {
                            add(PriceInfo(it.title, info.originalPrice)) //头像
                        }

                        else -> Unit
                    }
                }
            }
            // position holds the base price written by updateBasePrice, and price holds the total
            // written by syncRewardPrice.
            val basicInfo = CustomizationBasicInfo(info.position, info.quantity, info.price, customList)
            CustomizationPriceBasicDialog.newInstance(basicInfo).show(fragment)
        }
    }


    private fun handleApiError(result: RewardCallBackResult) {
        // Only ApiException codes "8500" and "8501" produce feedback. Any other error only
        // restores the send layout in rewardCallback.
        when (val exception = result.error) {
            //余额
            is ApiException -> {
                when (exception.code) {
                    "8500" -> {
                        LuxToast.show((exception as Throwable).message)
                        LiveHelper.postEvent(LiveEvent.RechargeHintEvent)
                    }

                    "8501" -> {
                        LiveHelper.postEvent(
                            LiveEvent.ShowFirstRechargeDialogEvent(
                                true, exception.ext
                            )
                        )
                    }

                    else -> Unit
                }
            }
        }
    }


    private fun handleRewardResult(result: RewardCallBackResult) {
        // A result without rewardResult changes nothing. CLICK_SUPER results skip the response
        // update but can still reach the CUSTOM_SEND branch check.
        result.rewardResult?.let { rewardRsp ->
            if (result.status != GiftRewardStatus.CLICK_SUPER) {
                doubleHitView?.setSendGiftResponseInfo(rewardRsp)
            }

            if (result.status == GiftRewardStatus.CUSTOM_SEND) {
                val isEnableSuperCombo = giftInfo?.enableSuperCombo == true
                // Falls back to 5000 when giftExtra is missing or doubleHintTime returns null.
                val durations = giftInfo?.giftExtra?.doubleHintTime() ?: 5000
                doubleHitView?.show(durations, isEnableSuperCombo, giftInfo?.giftId.intOrZero())
                // The layout fades out first and becomes GONE only after the animation ends.
                // hideDoubleHint runs the reverse.
                sendLayout.animateAlpha(0f) { sendLayout?.visibleOrGone(false) }
                observe(PreviewStatus::class.java).update {
                    PreviewStatus(PreviewState.FOLD)
                }
            }
        }
    }

    private fun hideDoubleHint() {
        // Also runs at the end of every syncRewardPrice, so any count or price change ends an
        // active double-hit display.
        doubleHitView?.hide()
        sendLayout.animateAlpha(1f) { sendLayout?.visibleOrGone(true) }
    }

    /**
     * The callback runs in onAnimationEnd, so visibility changes only after the fade completes.
     * The animation starts from the view's current alpha.
     */
    private fun View?.animateAlpha(alpha: Float, function: () -> Unit) {
        ObjectAnimator.ofFloat(this, "alpha", alpha).let {
            it.addListener(object : CustomAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    function()
                }
            })
            it.start()
        }
    }

    private fun sendReward(status: GiftRewardStatus, batchSize: Int, repeatCount: Int) {
        val info = getGiftInfo()
        rewardParameter.apply {
            // The trace id carries the JSON of name, url, type and count, where count is the
            // per-unit total set by syncRewardPrice.
            rewardTraceId = JsonUtil.toJson(toRewardInfo(info))
            rewardType = 1
            giftId = giftInfo?.giftId.intOrZero()
            uid = LiveRepository.getInstance().liveRoomId
            rewardStatus = status
            this.batchSize = batchSize
            // The selected quantity becomes the send count.
            sendCount = info.quantity
            this.repeatCount = repeatCount
            callback = rewardCallback
            // Missing opId or giftType becomes 0.
            rewardLevel = giftInfo?.opId.intOrZero()
            comboLevel = giftInfo?.giftType.intOrZero()//作为礼物类型区分礼物面板中的礼物
        }
        submitReward()
    }

    private fun submitReward() {
        // The subscriber receives the same parameter object, which carries rewardCallback for this
        // tab.
        LiveApi.rewardGiftByTab(rewardParameter).subscribe(RewardSubscriber(rewardParameter))
    }

    private fun toRewardInfo(info: CustomGiftInfo): RewardCustomInfo {
        val rewardResult = info.run {
            RewardCustomInfo(
                name,
                url,
                type,
                count
            )
        }
        return rewardResult
    }

    private fun showGiftNumberPop() {
        val giftNumbers = giftInfo?.giftNumConfig?.giftNumbers
        val customizeOption = giftInfo?.giftNumConfig?.customizeOption.booleanOrFalse()
        // With no preset counts, nothing opens and the arrow does not rotate.
        if (giftNumbers.isNullOrEmpty()) {
            return
        }
        // Both the popup and the send layout must exist. The layout is the popup's anchor view.
        getProvider()?.let { provider ->
            sendLayout?.let { view ->
                rotateArrow(true)
                // Marks the current quantity as selected before the list is shown.
                provider.updateSelection(
                    selectCount = getGiftInfo().quantity,
                    list = giftNumbers,
                )
                provider.show(
                    parentView = view,
                    list = giftNumbers,
                    listener = dismissListener,
                    selectCountListener = selectCountListener,
                    isShowCustomNum = customizeOption
                )
            }
        }
    }


    /**
     * 显示自定义数量弹窗
     */
    private fun showGiftNumDialog() {
        getFragmentActivity()?.let { activity ->
            GiftNumDialog.newInstance().apply {
                this.setNumberSelectListener(object : GiftNumDialog.NumberSelectListener {
                    override fun onNumberSelected(number: Int) {
                        updateCount(number)
                    }

                })
            }.show(activity.supportFragmentManager)
        }
    }

    /**
     * 更新赠送数量
     */
    private fun updateCount(number: Int) {
        // The label updates even for an unchanged number. Only a different quantity is written
        // back, which avoids a needless observer round.
        countText?.text = number.toString()
        val info = getGiftInfo()
        if (info.quantity == number) {
            return
        }
        observe(CustomGiftInfo::class.java).update {
            // Mutates the existing info instance and returns that same instance as the new value.
            info.also {
                it.quantity = number
            }
        }
    }

    private fun rotateArrow(isExpand: Boolean) {
        // 180° while the popup is open and 0° when it is closed.
        val rotation = isExpand.select(180f, 0f)
        arrowIcon?.animate()?.rotation(rotation)?.start()
    }

    private fun updateBasePrice(position: Int) {
        // Writing position triggers giftInfoObserver, which refreshes the total.
        observe(CustomGiftInfo::class.java)?.update {
            getGiftInfo().also { it.position = position }
        }
    }

    private fun syncRewardPrice() {
        val info = getGiftInfo()
        // NumberUtils.toInt returns 0 for empty or non-numeric text, so the first roll starts from
        // 0.
        val oldValue = NumberUtils.toInt(priceText?.text.toString())
        // Example: originalPrice 10, sortOrder 5, comboCount 3 and position 2 give singleTotal 20.
        // With quantity 3, newValue is 60, so a display showing 40 rolls to 60, and count becomes
        // 20 and price becomes 60.
        val singleTotal = info.originalPrice + info.sortOrder + info.comboCount + info.position
        val newValue = singleTotal * info.quantity
        // When the total is unchanged, count and price keep their previous values.
        if (oldValue != newValue) {
            priceText?.playRoll(oldValue, newValue)
            info.count = singleTotal
            info.price = newValue
        }
        hideDoubleHint()
    }

    private fun applyIconFont() {
        basicPriceText?.let { text -> IconFontUtils.applyIconFont(text) }
    }


    /**
     * Views and giftInfo are cleared before the observer is removed. A notification in between
     * would find null views and skip them through safe calls.
     */
    override fun release() {
        super.release()
        sendButton = null
        arrowIcon = null
        sendLayout = null
        countText = null
        priceText = null
        giftInfo = null
        doubleHitView = null
        basicPriceText = null
        observe(CustomGiftInfo::class.java).removeObserver(giftInfoObserver)
    }

    override fun attachContainer(container: ViewGroup) {
        super.attachContainer(container)
        // Each lookup casts to a nullable type, so an absent id leaves that field null instead of
        // throwing.
        priceText = findView(R.id.tvGiftPrice) as RollNumberTextView?
        countText = findView(R.id.tvCount) as TextView?
        sendLayout = findView(R.id.llGiftSend) as LinearLayoutCompat?
        sendLayout?.easyStroke(R.dimen.qb_px_14, R.dimen.qb_px_1, R.color.live_9B7BFF)
        arrowIcon = findView(R.id.ivCountGift) as ImageView?
        doubleHitView = findView(R.id.giftPanelDoubleHit) as GiftPanelDoubleHitView?
        basicPriceText = findView(R.id.tvPriceBasic) as TextView?
        sendButton = findView(R.id.tvSendGift) as TextView?
        applyIconFont()
        // Runs after all lookups so that the listeners attach to the found views.
        initListeners()
        observe(CustomGiftInfo::class.java).addObserver(giftInfoObserver)
    }

    private fun getProvider(): GiftNumberPopWindow? {
        // Forces the lazy popup creation on first use.
        val value = numberPopLazy.value
        return value
    }
}
