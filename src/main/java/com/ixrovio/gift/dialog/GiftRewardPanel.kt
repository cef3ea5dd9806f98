/*
 * A bottom-anchored dialog lets the user pick a gift and send it to one receiver, paying in
 * diamonds. The arguments Bundle built by newInstance carries the style flag, module id, receiver
 * name, receiver id and fun id, and every later step reads them from there. initViews fills the
 * header, starts the gift-list request, applies the theme and wires the buttons, while onResume
 * refreshes the balance on each return to the foreground. The current choice is held both in
 * selectedGift and in each cell's select flag, and sendReward posts it. Every network subscription
 * is handed to addDisposable.
 */
package com.ixrovio.gift.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.gift.R
import com.ixrovio.gift.adapter.GiftPanelAdapter
import com.ixrovio.gift.data.api.GiftApi
import com.ixrovio.gift.data.model.AccountInfo
import com.ixrovio.gift.data.model.GiftCellData
import com.ixrovio.gift.data.model.GiftDataInfo
import com.ixrovio.gift.data.model.GiftRewardData
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.lux.widget.dialog.BalanceTipDialog
import com.ixrovio.lux.widget.dialog.BalanceTipInfo
import com.ixrovio.network.ApiSubscriber
import com.mivomex.common.recyclerviewpage.GridPagerSnapHelper
import com.mivomex.common.recyclerviewpage.GridPagerUtils
import com.mivomex.common.recyclerviewpage.transform.TwoRowDataTransform
import com.mivomex.common.view.BaseDialogFragment
import com.elralix.net.exception.ApiException
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.accountservice.AccountService
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.YppTracker
import com.velvatra.util.base.ResourceUtils
import com.velvatra.util.base.ScreenUtil
import kotlinx.android.synthetic.main.gift_reward_panel_layouot.*
import org.apache.commons.lang3.math.NumberUtils

class GiftRewardPanel : BaseDialogFragment() {
    /**
     * The keys are instance fields, but newInstance reads them through the panel it creates, so
     * the writer and the reader of the Bundle use the same strings.
     */
    private val darkStyleKey = "dark_style"
    private val moduleIdKey = "module_id"
    private val receiveNameKey = "receive_name"
    private val receiveIdKey = "receive_id"
    private val funIdKey = "fun_id"
    /**
     * Reads the style flag only once, on first use, and falls back to false when there are no
     * arguments.
     */
    private val darkStyleLazy = lazy { arguments?.getBoolean(darkStyleKey, false) ?: false }

    private val clickIntervalMs = 1000
    /**
     * Starts at 0, so the first tap always passes the throttle.
     */
    private var lastClickTime: Long = 0

    private var selectedGift: GiftCellData? = null

    private var rewardListener: RewardListener? = null

    /**
     * Holds only one listener, so a later call replaces the earlier one, and only rewardSuccess is
     * ever invoked on it.
     */
    fun setRewardListener(rewardListener: RewardListener) {
        this.rewardListener = rewardListener
    }

    /**
     * Reloads the balance each time the panel resumes, for example after returning from the
     * recharge screen that openRecharge opens.
     */
    override fun onResume() {
        super.onResume()
        loadAccountInfo()
    }

    /**
     * The gift list arrives asynchronously, so the theme and listeners are set before showGiftList
     * runs.
     */
    override fun initViews() {
        showReceiverName()
        loadGiftList()
        applyTheme()
        bindSendButton()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        tvPanelDiamond.setOnClickListener {
            openRecharge()
        }
        tvPanelRecharge.setOnClickListener {
            openRecharge()
        }
    }

    private fun openRecharge() {
        val accountService = AccountService.getInstance()
        YppTracker.trackEvent("ElementId-88GA59G3", "user_id",
            accountService.uid)
        ARouter.getInstance().build("/recharge/entry")
            .navigation()
    }

    // Lets a tap through only if the previous one was at least clickIntervalMs ago.
    private fun isClickAllowed(): Boolean {
        val now = System.currentTimeMillis()
        val allowed = now - lastClickTime >= clickIntervalMs
        // The time is stored even when the tap is rejected, so steady tapping stays blocked: taps
        // at 5000, 5600 and 6200 ms give allowed, rejected, rejected, because each gap is only
        // 600.
        lastClickTime = now
        return allowed
    }

    private fun bindSendButton() {
        btnRewardSend.setOnClickListener {
            // The check comes before tracking, so throttled taps are neither tracked nor sent.
            if (!isClickAllowed()) return@setOnClickListener
            val accountService = AccountService.getInstance()
            YppTracker.trackEvent("ElementId-4BEEGEB9", "user_id",
                accountService.uid)
            sendReward()
        }
    }

    private fun sendReward() {
        val moduleId = arguments?.getInt(moduleIdKey, 0) ?: 0
        val receiveId = arguments?.getString(receiveIdKey).orEmpty()
        // With nothing selected the id is 0, and the guard below then drops the send without any
        // message.
        val giftId = selectedGift?.giftId ?: 0
        val funId = arguments?.getString(funIdKey, "").orEmpty()
        if (moduleId <= 0 || TextUtils.isEmpty(receiveId) || giftId <= 0) {
            return
        }
        // NumberUtils.toLong returns 0 for an empty or non-numeric string, so the default empty
        // funId is sent as 0.
        val disposable = GiftApi.fetchRewardData(moduleId, giftId, NumberUtils.toLong(receiveId),
            NumberUtils.toLong(funId))
            .subscribeWith(object : ApiSubscriber<GiftRewardData>() {
                // A null body produces no toast, no balance change and no listener call.
                override fun onData(data: GiftRewardData?) {
                    if (data == null) {
                        return
                    }
                    LuxToast.show(getString(R.string.gift_reward_success))
                    showDiamondBalance(data.remainingDiamond)
                    rewardListener?.rewardSuccess()
                }

                override fun onError(e: Throwable) {
                    // Only an ApiException with code "8500" is handled here, by showing its
                    // message and opening recharge; every other error falls back to
                    // ApiSubscriber's own handling.
                    if (e is ApiException && TextUtils.equals(e.code, "8500")) {
                        LuxToast.show((e as Throwable).message.toString())
                        openRecharge()
                    } else {
                        super.onError(e)
                    }
                }
            })
        // Registers the request with the dialog, so it is released together with the dialog's
        // other subscriptions.
        addDisposable(disposable)
    }

    private fun loadAccountInfo() {
        val disposable = GiftApi.fetchAccountInfo()
            .subscribeWith(object : ApiSubscriber<AccountInfo>() {
                override fun onData(data: AccountInfo?) {
                    if (data == null) {
                        return
                    }
                    // Both the label and the tip are refreshed from the same response.
                    showDiamondBalance(data.balance)
                    updateDiamondTip(data)
                }
            })
        addDisposable(disposable)
    }

    private fun updateDiamondTip(accountInfo: AccountInfo) {
        // Any value other than 0 or 1 leaves the tip's visibility as the layout set it.
        when (accountInfo.currencySwitch) {
            0 -> {
                tvDiamondTip.visibility = View.GONE
            }
            1 -> {
                tvDiamondTip.visibility = View.VISIBLE
                // The click listener captures this AccountInfo, and each reload replaces it, so
                // the dialog always shows the latest balances.
                tvDiamondTip.setOnClickListener {
                    val dialog = BalanceTipDialog.newInstance(
                        BalanceTipInfo(
                            accountInfo.balanceDiamondGeneral,
                            accountInfo.balanceDiamondNobility,
                            accountInfo.balanceInstruction
                        )
                    )
                    dialog.show(childFragmentManager)
                }
            }
        }
    }

    private fun showDiamondBalance(diamondBalance: Long) {
        // A negative value is ignored, so the previous text stays on screen.
        if (diamondBalance >= 0) {
            tvPanelDiamond.setText(diamondBalance.toString())
        }
    }

    private fun applyTheme() {
        IconFontUtils.applyIconFont(tvIconDiamond)
        IconFontUtils.applyIconFont(tvDiamondTip)
        // Despite its name, this value is a 16dp corner radius converted to pixels.
        val density = ScreenUtil.dp2px(16f).toFloat()
        val isDark = isDarkStyle()
        if (isDark) {
            drawableIndicator.setDrawables(
                R.drawable.gift_dark_normal_indicator,
                R.drawable.gift_dark_select_indicator)
            // The dark style rounds all four corners.
            panelContainer.background = GradientDrawable().apply {
                setColor(ResourceUtils.getColor(R.color.lux_c2))
                cornerRadius = density
            }
            tvIconDiamond.setTextColor(Color.WHITE)
            tvPanelName.setTextColor(Color.WHITE)
            tvPanelDiamond.setTextColor(Color.WHITE)
            tvDiamondTip.setTextColor(Color.WHITE)
        } else {
            panelContainer.background = GradientDrawable().apply {
                setColor(Color.WHITE)
                // GradientDrawable reads x,y pairs in the order top-left, top-right, bottom-right,
                // bottom-left, so only the top two corners are rounded here.
                cornerRadii = floatArrayOf(density, density, density, density, 0f, 0f, 0f, 0f)
            }
        }
    }

    private fun isDarkStyle() = darkStyleLazy.value

    private fun loadGiftList() {
        arguments?.let {
            // Without arguments nothing is requested; if the module id alone is missing, -1 is
            // sent.
            val blockId = it.getInt(moduleIdKey, -1)
            val disposable = GiftApi.fetchGiftData(blockId)
                .subscribeWith(object : ApiSubscriber<GiftDataInfo>() {
                    override fun onData(data: GiftDataInfo?) {
                        if (data == null) {
                            return
                        }
                        showGiftList(data.giftList)
                    }
                })
            addDisposable(disposable)
        }
    }

    private fun showReceiverName() {
        val receiverName = arguments?.getString(receiveNameKey, "")
        val text = getString(R.string.gift_send_gift_person, receiverName)
        tvPanelName.setText(text)
    }

    private fun showGiftList(giftList: List<GiftCellData>) {
        // The first gift is selected up front; an empty list leaves selectedGift null, so sending
        // does nothing.
        selectedGift = giftList.firstOrNull()?.also { it.select = true }
        adjustListHeight(giftList.size)
        // More than four gifts switch to two rows: 6 gifts give a 2×4 page, while 3 gifts give a
        // single row of 4 columns.
        val row = if (giftList.size > 4) {
            2
        } else {
            1
        }
        val col = 4
        val giftTrans = TwoRowDataTransform(row, col)
        // The adapter works on this transformed list, which may hold null cells, as the null check
        // in selectGift allows.
        val adapterData = GridPagerUtils.transformData(giftTrans, giftList)
        val adapter = GiftPanelAdapter(isDarkStyle(), adapterData)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(parent: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Taps on a null cell or on the gift that is already selected change nothing.
                val selectId = adapter.getItem(position)?.giftId ?:return
                if (selectId == selectedGift?.giftId) {
                    return
                }
                selectGift(selectId, adapter.data)
                // Every cell's flag may have changed, so the whole list is redrawn; change
                // animations are turned off so these rebinds don't cross-fade.
                adapter.notifyDataSetChanged()
            }
        })
        (rvGiftPanel.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        rvGiftPanel.setHasFixedSize(true)
        // The span count equals the row count, so with horizontal orientation items fill each
        // column top to bottom and the list scrolls sideways.
        rvGiftPanel.layoutManager =
            GridLayoutManager(requireContext(), row, RecyclerView.HORIZONTAL, false)

        val snapHelper = GridPagerSnapHelper()
        // The snap helper gets the same row and column counts, so it snaps one full row×col page
        // at a time.
        snapHelper.setRow(row)
            .setColumn(col)
        snapHelper.attachToRecyclerView(rvGiftPanel)
        rvGiftPanel.adapter = adapter

        drawableIndicator.setRecyclerView(rvGiftPanel)
        // This must stay equal to col, or the indicator's page count won't match the snap pages.
        drawableIndicator.setPageColumn(4)
        drawableIndicator.requestLayout()
    }

    /**
     * Clears the flag on every cell except the matching one. If no cell has selectId, all flags
     * are cleared but selectedGift keeps its old value.
     */
    private fun selectGift(selectId: Int, giftData: List<GiftCellData?>) {
        giftData.forEach {
            if (it == null) {
                return@forEach
            }
            if (it.giftId == selectId) {
                selectedGift = it
                it.select = true
            } else {
                it.select = false
            }
        }
    }

    private fun adjustListHeight(itemCount: Int) {
        val moreThan4items = itemCount > 4
        val layoutParams = rvGiftPanel.layoutParams as ConstraintLayout.LayoutParams
        if (moreThan4items) {
            // Uses the same threshold of more than four as the row count, giving 188dp for two
            // rows and 94dp for one.
            layoutParams.height = LuxScreenUtil.dp2px(188f)
        } else {
            layoutParams.height = LuxScreenUtil.dp2px(94f)
        }
    }

    /**
     * Anchors the panel to the bottom of the screen.
     */
    override fun getGravity() = Gravity.BOTTOM


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Tracked on every dismissal, whether or not a gift was sent.
        YppTracker.trackEvent("ElementId-ED65D556", null)
    }

    override fun getLayoutId() = R.layout.gift_reward_panel_layouot

    companion object {

        /**
         * funId defaults to empty, which sendReward turns into 0; the other arguments must be
         * filled in for the send guard to pass.
         */
        fun newInstance(
            darkStyle: Boolean,
            moduleId: Int,
            receiveName: String,
            receiveId: String,
            funId: String = ""
        ): GiftRewardPanel {
            val panel = GiftRewardPanel()
            val args = Bundle()
            args.putBoolean(panel.darkStyleKey, darkStyle)
            args.putInt(panel.moduleIdKey, moduleId)
            args.putString(panel.receiveNameKey, receiveName)
            args.putString(panel.receiveIdKey, receiveId)
            args.putString(panel.funIdKey, funId)
            panel.arguments = args
            return panel
        }
    }
}
