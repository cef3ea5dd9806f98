/*
 * Shows a bottom dialog where the user picks a gift from a paged list of four per page, draws it
 * repeatedly on a palette, and sends the whole drawing as one reward. initView sets up icons, the
 * guide animation, the palette listener, click handlers, account observation and the adapter, then
 * fetches the gift list, which restores the selection, binds the detail view and palette, and
 * fills the pages. Each palette change rewrites drawCount on the adapter items, and those counts
 * drive the cost label and whether sending is enabled. Sending serializes the palette, and
 * rewardCallback reacts to the result by dismissing, reloading, retrying with a trick code or
 * posting recharge events. The account observer and the show listener are both attached during
 * setup and detached in onDestroyView.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import androidx.annotation.StringRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.jakewharton.rxbinding2.view.RxView
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.LiveAccountDataSource
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.AccountInfo
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectHelper
import com.ixrovio.live.liveroom.giftcontainer.gift.adapter.GraffitiGiftAdapter
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftDetailInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GraffitiGift
import com.ixrovio.live.liveroom.giftcontainer.gift.view.GiftDetailView
import com.ixrovio.live.liveroom.giftcontainer.gift.view.GraffitiPaletteView
import com.ixrovio.lux.widget.dialog.BalanceTipDialog
import com.ixrovio.lux.widget.dialog.BalanceTipInfo
import com.ixrovio.network.ApiSubscriber
import com.mivomex.common.recyclerviewpage.GridPagerSnapHelper
import com.mivomex.common.recyclerviewpage.GridPagerUtils
import com.mivomex.common.recyclerviewpage.transform.TwoRowDataTransform
import com.mivomex.common.util.ImageLoaderNew
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils
import com.velvatra.accountservice.AccountService
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.environment.EnvironmentService
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.pattern.IObserver
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.elralix.net.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.live_dialog_graffiti_gift.*
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class GraffitiGiftDialog : ManagedDialogFragment(), DialogInterface.OnShowListener {

    /**
     * Inflated from the stub on first access and then kept by the lazy delegate, so it needs the
     * fragment view to exist; it stays null if the inflated view is not a GiftDetailView.
     */
    private val giftActDetailView by lazy(LazyThreadSafetyMode.NONE) {
        (view!!.findViewById<ViewStub>(R.id.giftActDetailStub).inflate() as? GiftDetailView)?.apply {
            setNavigationListener(tipNavigationListener)
        }
    }

    /**
     * Reads selectedGift when the click happens, not when the listener is built, so it always
     * opens the link of the current selection; the lazy above reads this field only later, so
     * declaration order does not matter.
     */
    private val tipNavigationListener: GiftDetailView.NavigationListener =
        object : GiftDetailView.NavigationListener {
            override fun onNavigate() {
                RouterUtils.navigateIfLoggedIn(selectedGift?.giftDepict?.linkUrl)
            }
        }

    private fun getGiftDetailView(): GiftDetailView? {
        return giftActDetailView
    }

    private var adapter: GraffitiGiftAdapter? = null

    /**
     * 选中的礼物
     */
    private var selectedGift: GiftDetailInfo? = null
    /**
     * Handed to dismissCallback; it starts true and is cleared only by a successful reward result.
     */
    private var showFirstRecharge = true

    /**
     * 总花费
     */
    private var totalCost = 0L

    /**
     * Position of selectedGift in the flat server list, used to compute the indicator page.
     */
    private var selectedIndex = 0

    /**
     * dialog dismiss callback.
     */
    private var dismissCallback: ((Boolean) -> Unit)? = null

    /**
     * Invoked from onShow and cleared in onDismiss.
     */
    private var showCallback: (() -> Unit)? = null

    /**
     * 通过外面点击礼物时传入id选中对应的礼物,无选中则默认第一个
     */
    private val giftId: Int by lazy {
        // Defaults to 0 when no argument was set; findSelectedGift treats any value of 0 or below
        // as no preselection.
        arguments?.getInt(ARG_GIFT_ID, 0) ?: 0
    }


    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getDimAmount(): Float {
        return 0.6f
    }

    override fun getLayoutId(): Int {
        return R.layout.live_dialog_graffiti_gift
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog exists by now, so this is where this fragment can register as its show
        // listener.
        setShowListenerEnabled(true)
    }

    /**
     * initGiftList must run before loadGiftsIfActive, because showGifts and the palette listener
     * reach the gift data through the adapter it creates.
     */
    override fun initView() {
        initIcons()
        initDrawGuide()
        initPalette()
        registerListener()
        initAccount()
        initGiftList()
        loadGiftsIfActive()
    }

    /**
     * The request is tied to the fragment's disposables; a null or empty response leaves the
     * current list and selection untouched.
     */
    private fun loadGiftList() {
        addDisposable(LiveApi.getGiftDetailList()
            .subscribeWith(object : ApiSubscriber<ArrayList<GiftDetailInfo>?>() {
                override fun onData(datas: ArrayList<GiftDetailInfo>?) {
                    if (datas.isNullOrEmpty()) return

                    restoreSelection(datas)
                    showGifts(datas)
                }
            }))
    }

    private fun showGifts(list: ArrayList<GiftDetailInfo>) {
        // Items are regrouped into page order for one row of four columns, matching the snap
        // helper set up in initGiftList.
        val pageList = GridPagerUtils.transformData(TwoRowDataTransform(1, 4), list)
        adapter?.setNewData(pageList)
        // Four gifts per page, so selectedIndex 9 gives page 2 (zero-based) and index 3 stays on
        // page 0.
        indicator.currentItem = selectedIndex / 4
        indicator.requestLayout()
    }

    private fun findSelectedGift(data: ArrayList<GiftDetailInfo>): GiftDetailInfo? {
        // On a reload the current selection's id wins, so the user's choice survives; on first
        // load the giftId argument is used instead.
        val selectedId = if (selectedGift == null) giftId else selectedGift?.giftId
        if (selectedId.intOrZero() <= 0) {
            return null
        }
        // The first matching gift gets its select flag, index and selectedGift set; null is
        // returned when the id is not positive or not found.
        for ((index, gift) in data.withIndex()) {
            if (gift.giftId == selectedId) {
                gift.select = true
                selectedIndex = index
                selectedGift = gift
                return selectedGift
            }
        }
        return null
    }

    private fun restoreSelection(arrs: ArrayList<GiftDetailInfo>) {
        // The list is non-empty here because loadGiftList returns early on empty data, so falling
        // back to the first item is safe.
        if (findSelectedGift(arrs) == null) {
            arrs[0].select = true
            selectedIndex = 0
            selectedGift = arrs[0]
        }
        bindGift(selectedGift)
    }

    private fun updateDiamondTip(accountInfo: AccountInfo) {
        // 0 hides the tip, 1 shows it with a click that opens the balance breakdown, and any other
        // value leaves its visibility as it was.
        when (accountInfo.currencySwitch) {
            0 -> tvDiamondTip.visibleOrGone(false)
            1 -> {
                IconFontUtils.applyIconFont(tvDiamondTip)
                tvDiamondTip.visibleOrGone(true)
                tvDiamondTip.setOnClickListener {
                    BalanceTipDialog.newInstance(
                        BalanceTipInfo(
                            accountInfo.balanceDiamondGeneral,
                            accountInfo.balanceDiamondNobility,
                            accountInfo.balanceInstruction
                        )
                    ).show(fragmentManager)
                }
            }
            else -> {
            }
        }
    }

    private fun initAccount() {
        // The observer is added before the account request starts, so the account data published
        // later reaches it.
        observeAccount(true)
        // Logged-out users start with the animated first-recharge banner; logged-in users start
        // with the plain recharge button.
        updateFirstRecharge(!AccountService.getInstance().isLogin)
        addDisposable(LiveAccountDataSource.getInstance().requestAccountInfo())
    }

    private fun initIcons() {
        IconFontUtils.applyIconFontWithResId(tvDrawBack, R.string.live_icon_draw_undo)
        IconFontUtils.applyIconFontWithResId(tvClearPalette, R.string.live_icon_draw_empty)
        IconFontUtils.applyIconFontWithResId(tvCloseDialog, R.string.live_icon_draw_close)
    }

    private fun initDrawGuide() {
        val apngDrawable =
            APNGDrawable.fromResource(EnvironmentService.getInstance().context, R.raw.live_guide_gift_draw)
        ivDrawGuide.setImageDrawable(apngDrawable)
        // Plays the guide once; the palette listener hides it as soon as any point is drawn.
        apngDrawable.setLoopLimit(1)
        apngDrawable.start()
    }

    private fun updateUserDiamond(balance: Long?) {
        // A zero balance leaves the previous text, so the label stays empty until a non-zero
        // balance arrives, and the send handler ignores taps while it is empty.
        if (balance == 0L) return
        tvUserDiamond.text = "$balance"
    }

    private fun updateFirstRecharge(show: Boolean) {
        // The banner only becomes visible after the SVGA parse succeeds; a null result keeps the
        // text button hidden and the banner state unchanged.
        if (show) {
            tvFirstRecharge.visibleOrGone(false)
            EffectHelper.parseSVGA("live_first_recharge.svga") {
                if (it != null) {
                    // The safe call guards against the view being gone when the parse result
                    // arrives after the view is destroyed.
                    rechargeTipView?.apply {
                        visibleOrGone(true)
                        EffectHelper.showSvga(it, this)
                    }
                }
            }
        } else {
            tvFirstRecharge.visibleOrGone(true)
            rechargeTipView.visibleOrGone(false)
            rechargeTipView.a(true)
            tvFirstRecharge.text = getString(R.string.live_recharge_text)
        }
    }

    /**
     * External balance push; it is ignored when the fragment is not added, and it always switches
     * to the plain recharge button.
     */
    fun updateBalance(balance: Long){
        if (!isAdded) return
        updateUserDiamond(balance)
        updateFirstRecharge(false)
    }

    private fun initPalette() {
        graffitiPalette.setPaletteChangeListener(object : GraffitiPaletteView.PaletteChangeListener {
            // Receives the full current point list after every change, so every value here is
            // rebuilt from scratch.
            override fun onPointsChanged(gifts: LinkedList<GraffitiGift>) {
                ivDrawGuide.visibleOrGone(gifts.isEmpty())
                tvDrawBack.isEnabled = !gifts.isEmpty()
                tvClearPalette.isEnabled = !gifts.isEmpty()
                // Must run before the cost loop, which reads the drawCount values it writes.
                updateDrawCounts(gifts)
                val graffitiCount = gifts.size
                btnSendGift.isEnabled = graffitiCount >= MIN_DRAW_COUNT
                // With MIN_DRAW_COUNT of 10, nine points keep sending disabled and show the
                // minimum-count hint instead.
                if (graffitiCount >= MIN_DRAW_COUNT) {
                    btnSendGift.isEnabled = true
                    totalCost = 0L
                    var hasStock = false
                    val giftArrs =
                        adapter?.data ?: return
                    giftArrs.forEach { gift ->
                        if (gift == null || gift.drawCount == 0) return@forEach
                        // Example at price 10: type 1 with 5 draws adds 50; type 3 with 5 draws
                        // and stock 2 adds (5 - 2) * 10 = 30; type 2 adds nothing but marks that
                        // stock is used, which changes the label prefix.
                        when (gift.giftType) {
                            1 -> totalCost += (gift.drawCount * gift.price)
                            2 -> hasStock = true
                            3 -> {
                                val stockCount = gift.giftExtra?.count ?: 0
                                if (stockCount > 0) hasStock = true
                                if (gift.drawCount > stockCount) {
                                    totalCost += ((gift.drawCount - stockCount) * gift.price)
                                }
                            }
                            else -> {
                            }
                        }
                    }
                    val spanBuilder = SpanUtils()
                    spanBuilder.append(if (hasStock) "扣除库存后，还需花费" else "需花费")
                        .appendImage(R.drawable.live_gift_icon_diamond, 2)
                        .append("$totalCost")
                        .setForegroundColor(ResourceUtil.getColor(R.color.lux_c12))
                    tvGraffitiCount.text = spanBuilder.create()
                } else {
                    tvGraffitiCount.text = getString(R.string.live_graffiti_min_count)

                    btnSendGift.isEnabled = false
                }
            }

            // The palette asks this before placing a point; for a selected type 2 gift with stock
            // 3 it allows counts 0, 1 and 2, and every other case always allows it.
            override fun hasStock(drawCount: Int): Boolean {
                val hasStock = if (selectedGift != null && selectedGift?.giftType == 2) {
                    val stockCount = selectedGift?.giftExtra?.count ?: 0
                    drawCount < stockCount
                } else {
                    true
                }
                return hasStock
            }
        })
    }

    private fun updateDrawCounts(points: LinkedList<GraffitiGift>) {
        // Each gift's count is reset and then recounted from the points whose id matches it, and a
        // full refresh afterwards updates every cell.
        adapter?.data?.forEach { giftInfo ->
            if (null == giftInfo) return@forEach
            val giftId = giftInfo.giftId
            giftInfo.drawCount = 0
            points.forEach {
                if (giftId == it.id) {
                    giftInfo.drawCount += 1
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    private fun initGiftList() {
        adapter = GraffitiGiftAdapter()
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val giftDetailInfo = adapter.getItem(position) as? GiftDetailInfo ?: return
                // Tapping the gift that is already selected does nothing, so the palette is not
                // rebuilt.
                if (selectedGift?.giftId == giftDetailInfo.giftId) return
                updateSelection(giftDetailInfo)
                bindGift(giftDetailInfo)
            }

        })
        (rvGift.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rvGift.setHasFixedSize(true)
        val manager =
            GridLayoutManager(requireContext(), 1, RecyclerView.HORIZONTAL, false)
        rvGift.layoutManager = manager
        // The snap helper pages by one row of four; indicator.pageColumn and the division by 4 in
        // showGifts have to match these numbers.
        val pageHelper = GridPagerSnapHelper()
        pageHelper.setRow(1)
            .setColumn(4)
        pageHelper.attachToRecyclerView(rvGift)
        rvGift.adapter = adapter

        indicator.recyclerView = rvGift
        indicator.pageColumn = 4
    }

    /**
     * The palette part reads selectedGift rather than this argument, so callers set selectedGift
     * first, as restoreSelection and updateSelection do.
     */
    private fun bindGift(gift: GiftDetailInfo?) {
        updateDetailView(gift)
        // A null gift or lock value counts as unlocked.
        addPaletteGift(gift?.isLock().booleanOrFalse())
    }

    private fun updateDetailView(gift: GiftDetailInfo?) {
        val giftDepict = gift?.giftDepict
        if (giftDepict != null && gift != null) {
            // Calling getGiftDetailView here inflates the stub the first time a gift with a
            // depiction is bound.
            getGiftDetailView()?.bindGift(giftDepict, gift.trickType, gift.giftId.intOrZero().toString())
        } else {
            getGiftDetailView()?.hide()
        }
    }

    private fun addPaletteGift(isLock: Boolean) {
        val act = activity ?: return

        // The image size comes from getGiftImageSize, which scales with the screen width.
        val gift = selectedGift ?: return
        val context: Context = act
        val giftWidth = Companion.getGiftImageSize(context)
        addDisposable(
            ImageLoaderNew.loadBitmap(gift.giftImg, context, giftWidth, giftWidth)
                .subscribe { bitmap: Bitmap? ->
                    if (graffitiPalette == null) return@subscribe
                    graffitiPalette.setGift(GraffitiGift(bitmap, gift.price, gift.giftId, 0, 0, gift.giftType, isLock))
                }
        )

    }

    /**
     * Only the gift matching the clicked id is marked selected, and every other non-null item is
     * cleared.
     */
    private fun updateSelection(selected: GiftDetailInfo) {
        val gifts = adapter ?: return
        for (gift in gifts.data) {
            gift ?: continue

            if (gift.giftId == selected.giftId) {
                selectedGift = gift
                gift.select = true
            } else {
                gift.select = false
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs at most once per dismiss; both callbacks are then cleared so the dialog no longer
        // holds them.
        dismissCallback?.also { it.invoke(showFirstRecharge) }
        dismissCallback = null
        showCallback = null
    }

    private fun registerListener() {
        tvCloseDialog.setOnClickListener {
            dismiss()
        }
        tvClearPalette.setOnClickListener {
            graffitiPalette.clear()
        }
        tvDrawBack.setOnClickListener {
            graffitiPalette.undo()
        }
        tvFirstRecharge.setOnClickListener {
            LiveHelper.postEvent(LiveEvent.RechargeHintEvent)
        }
        // Dismisses only when the dialog is still showing, then asks for the first-recharge dialog
        // with no extra data.
        rechargeTipView.setOnClickListener {
            if (dialog?.isShowing == true) {
                dismiss()
            }
            LiveHelper.postEvent(LiveEvent.ShowFirstRechargeDialogEvent(true, null))
        }

        // throttleFirst drops taps within one second of an accepted tap; a logged-out user
        // triggers an account refresh instead of a send.
        addDisposable(RxView.clicks(btnSendGift).throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribeBy {
                if (!AccountService.getInstance().isLogin) {
                    AccountService.getInstance().refresh()
                    return@subscribeBy
                }
                if (TextUtils.isEmpty(tvUserDiamond.text)) return@subscribeBy
                sendGift()
            })
    }

    /**
     * trick is 0 for a normal send and 8020 when the user confirms after the count warning; the
     * amount sent is the totalCost from the latest palette change.
     */
    private fun sendGift(trick: Int = 0) {
        selectedGift ?: return
        val param = RewardParameter()
        param.sourceTag = graffitiPalette.toJson()
        param.trickType = trick
        param.timestamp = totalCost
        param.callback = rewardCallback
        LiveApi.rewardGiftByTab(param).subscribe(RewardSubscriber(param))
    }

    /**
     * 送礼callback
     */
    private val rewardCallback: RewardGiftCallback = object : RewardGiftCallback {
        override fun onRewardResult(callback: RewardCallBackResult) {
            // The result can arrive after the fragment is detached, in which case it is ignored.
            if (!isAdded) return
            if (callback.enabled) {
                showFirstRecharge = false
                dismiss()
            } else {
                // Errors that are not ApiException are dropped without any feedback.
                val apiError = callback.error as? ApiException ?: return

                when (apiError.code) {
                    "8012" -> {
                        // The palette is cleared before the list is reloaded, so stale counts are
                        // not charged against the new data.
                        graffitiPalette.clear()
                        LuxToast.showIconToast(apiError.message)
                        // 更新礼物列表
                        loadGiftsIfActive()
                    }
                    // 显示送礼警告
                    "8020" -> rewardErrorDialog(R.string.live_reward_gift_count_tip) {
                        // Sends the same palette again, passing the error code as the trick value.
                        sendGift(8020)
                    }
                    //余额不足
                    "8500" -> {
                        LuxToast.showIconToast(apiError.message)
                        LiveHelper.postEvent(LiveEvent.RechargeHintEvent)
                    }
                    //首充
                    "8501" -> {
                        LiveHelper.postEvent(LiveEvent.ShowFirstRechargeDialogEvent(true, apiError.ext))
                    }
                }
            }
        }
    }

    /**
     * The positive button runs the callback and then records the click; the negative button only
     * closes the alert.
     */
    private fun rewardErrorDialog(@StringRes message: Int, callback: () -> Unit) {
        val context = activity ?: return
        LuxAlertDialog.Builder(context).setMessage(context.getString(message))
            .setPositiveButton(
                context.getString(R.string.live_sure_text),
                DialogInterface.OnClickListener { dialog, which ->
                    callback.invoke()
                    AutoTrackerHelper.trackDialogClick(dialog, which)
                })
            .setNegativeButton(context.getString(R.string.live_cancel_text), null)
            .show()
    }

    override fun onShow(dialog: DialogInterface?) {
        showCallback?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // The window is resized to the full screen on every start, while getGravity anchors the
        // content to the bottom.
        dialog?.window?.apply {
            val attr = attributes
            attr.height = LuxScreenUtil.getScreenHeight()
            attr.width = LuxScreenUtil.getScreenWidth()
            attributes = attr
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // These calls undo what onViewCreated and initAccount set up, so no listener outlives the
        // view.
        setShowListenerEnabled(false)
        observeAccount(false)
    }

    /**
     * dialog show callback.
     */
    fun setOnShowCallback(block: () -> Unit) {
        showCallback = block
    }

    /**
     * dialog dismiss callback.
     */
    fun setOnDismissCallback(dismiss: ((showFirstRecharge: Boolean) -> Unit)?) {
        dismissCallback = dismiss
    }

    private fun setShowListenerEnabled(show: Boolean) {
        // Does nothing while the dialog is null.
        dialog?.also { it.setOnShowListener(if (show) this else null) }
    }

    private val accountObserver: IObserver<AccountInfo> = object : IObserver<AccountInfo> {
        // Every account update refreshes the balance, the first-recharge state and the diamond tip
        // together.
        override fun onChanged(accountInfo: AccountInfo) {
            updateUserDiamond(accountInfo.balance)
            updateFirstRecharge(accountInfo.isFirstRecharge)
            updateDiamondTip(accountInfo)
        }
    }

    /**
     * The same observer instance is passed when adding and removing, so the remove matches the
     * earlier add.
     */
    fun observeAccount(observe: Boolean) {
        if (observe) {
            Provider.INSTANCE.observe(AccountInfo::class.java).addObserver(accountObserver)
        } else {
            Provider.INSTANCE.observe(AccountInfo::class.java).removeObserver(accountObserver)
        }
    }

    /**
     * Guards calls from async callbacks that may run after the fragment is removed.
     */
    fun loadGiftsIfActive() {
        if (!isAdded) return
        loadGiftList()
    }

    companion object {

        private const val ARG_GIFT_ID = "giftId"

        private const val MIN_DRAW_COUNT = 10


        /**
         * An id of 0 or below leads to the first gift being selected by default.
         */
        fun newInstance(id : Int) = with(GraffitiGiftDialog()) {
            val args: Bundle = Bundle()
            args.putInt(ARG_GIFT_ID,id)
            arguments = args
            this
        }

        /**
         * 获取涂鸦像素大小
         */
        fun getGiftImageSize(context: Context): Int {
            val dm = context.resources.displayMetrics
            val density = dm.densityDpi
            // Converts the screen width in pixels to density-independent units using the default
            // 160 dpi density.
            val dp = dm.widthPixels.toDouble() / (density.toDouble() / (DisplayMetrics.DENSITY_DEFAULT.toDouble()))

            // Scales with screen width against a 375-wide baseline. For example, 1080 px at 480
            // dpi gives 1080 / (480 / 160) = 360, so the result is 360 / 375 = 0.96 of
            // LuxScreenUtil.dp2px(48F), truncated to Int.
            return ((dp / 375 * LuxScreenUtil.dp2px(48F))).toInt()
        }
    }

}
