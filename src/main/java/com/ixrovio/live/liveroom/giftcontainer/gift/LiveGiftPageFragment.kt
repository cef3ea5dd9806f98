/*
 * Shows one tab of the live-room gift panel as a horizontally paged RecyclerView, where each
 * adapter item is one page (chunk) of gifts. When the page becomes visible with no data, it binds
 * any cached chunks and then queries LiveGiftDataSource. A successful query refreshes the cache
 * and rebinds. Binding sets the noble flag, applies free-gift countdown labels and picks the
 * selected gift before handing the chunks to the adapter. Selections are reported to the parent
 * fragment through OnGiftSelectListener, LiveFreeTimer ticks rewrite countdown labels in place,
 * and every Rx subscription is held in one CompositeDisposable that is cleared in onDestroyView.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ixrovio.baselive.extension.isLand
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.live.liveroom.giftcontainer.gift.adapter.GiftPanelAdapter
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftDetailInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.view.GiftCellClickListener
import com.ixrovio.live.liveroom.giftcontainer.gift.view.OnGiftSelectListener
import com.mivomex.common.recyclerviewindicator.DrawableIndicator
import com.mivomex.common.recyclerviewpage.GridPagerSnapHelper
import com.mivomex.common.recyclerviewpage.SnapHelper
import com.mivomex.common.util.DateUtil
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.RxSchedulers
import com.elralix.ui.base.BaseFragment
import com.velvatra.accountservice.AccountService
import com.velvatra.lux.utils.LuxScreenUtil
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import kotlinx.android.synthetic.main.live_gift_page_fragment_layout.*

/**
 * 礼物面板 Fragment
 */
class LiveGiftPageFragment : BaseFragment() {

    // Argument keys. The gift id argument is rewritten by clicks and by changeSelectedGift, so a
    // later reload selects that gift again.
    companion object {
        private const val KEY_TAB_ID = "tabId"
        private const val KEY_GIFT_ID = "giftId"
        private const val KEY_BOTTOM_TYPE = "bottomType"

        fun newInstance(tabId: Int, giftId: Int, bottomType: Int) =
            LiveGiftPageFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_TAB_ID, tabId)
                    putInt(KEY_GIFT_ID, giftId)
                    putInt(KEY_BOTTOM_TYPE, bottomType)
                }
            }
    }

    // Read once and cached because the argument never changes after creation; it falls back to 1
    // when no arguments are set.
    val bottomType by lazy(LazyThreadSafetyMode.NONE) { arguments?.getInt(KEY_BOTTOM_TYPE, 1) ?: 1 }
    val tabId by lazy(LazyThreadSafetyMode.NONE) { arguments?.getInt(KEY_TAB_ID, 0) ?: 0 }
    // A plain getter rather than lazy, because the stored id is overwritten at runtime and each
    // read must see the latest value.
    private val giftId get() = arguments?.getInt(KEY_GIFT_ID, 0) ?: 0

    // Created in initView. Public entry points check isInitialized, since they may be called
    // before the view exists.
    private lateinit var giftAdapter: GiftPanelAdapter
    var selectedGift: GiftDetailInfo? = null
        private set
    // Page index of the selected gift, used to scroll the portrait indicator after binding.
    private var selectedPage: Int = 0
    // Page last reported by the snap helper; syncPanelIndicator restores the parent's indicator to
    // it.
    private var currentPage: Int = 0

    // ========== Public API ==========

    /** 是否有贵族专属礼物 */
    var hasNobleGift: Boolean = false

    // Saved by loadGifts. While it is true, pickFreeGift never picks a free gift and falls through
    // to a paid one.
    private var forceRefresh = false
    private var giftSelectListener: OnGiftSelectListener? = null
    private val giftCellClick = object : GiftCellClickListener {
        override fun onGiftCellClick(info: GiftDetailInfo, view: View) {
            // Clicking the already-selected gift does nothing. A gift with trickType 4 only opens
            // its link and leaves the selection unchanged.
            if (selectedGift?.giftId == info.giftId) return

            if (info.trickType != 4) {
                arguments?.putInt(KEY_GIFT_ID, info.giftId)
                selectGiftById(info.giftId)
            } else {
                RouterUtils.navigate(info.giftDepict?.linkUrl)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.live_gift_page_fragment_layout

    // The adapter must exist before setupRecyclerView attaches it. In landscape the cell width is
    // computed again after the first layout pass, and the listener removes itself so this happens
    // only once.
    override fun initView() {
        setFreeTimerObserver(true)
        createAdapter()
        setupRecyclerView()
        if (isLand()) {
            rvPageGift.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        rvPageGift.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        giftAdapter.cellWidth = calculateCellWidth()
                    }
                }
            )
        }
    }

    private fun setFreeTimerObserver(register: Boolean) {
        LiveFreeTimer.getOrCreate().updateObserver(register, freeTimeObserver)
    }

    // ========== Adapter & Layout ==========

    private fun createAdapter() {
        giftAdapter = GiftPanelAdapter(
            calculateCellWidth(),
            calculateColumns(),
            giftCellClick
        )
    }

    // Landscape: nine 4dp gaps shared by 8 cells; portrait: five gaps shared by 4. Example in
    // portrait with a 1080px screen and 4dp = 12px: (1080 − 60) / 4 = 255px per cell.
    private fun calculateCellWidth(): Int {
        val dividerDp = 4
        val rows = if (isLand()) 9 else 5
        val spacingTotal = rows * LuxScreenUtil.dp2px(dividerDp.toFloat())
        val columns = if (isLand()) 4 * 2 else 2 * 2
        return (LuxScreenUtil.getScreenWidth() - spacingTotal) / columns
    }

    private fun calculateColumns(): Int =
        if (isLand()) 1 else 2

    private fun setupRecyclerView() {
        // Turning off change animations lets the frequent notifyItemChanged calls from countdown
        // ticks redraw cells without a cross-fade.
        val decoration = rvPageGift.itemAnimator as SimpleItemAnimator
        decoration.setSupportsChangeAnimations(false)
        rvPageGift.setHasFixedSize(true)

        val layoutMgr = LinearLayoutManager(rvPageGift.context)
        layoutMgr.orientation = RecyclerView.HORIZONTAL
        rvPageGift.layoutManager = layoutMgr

        // With one row and one column, each snap moves by exactly one adapter item, which is one
        // gift page; every page turn is recorded and tracked with the tab id.
        GridPagerSnapHelper().apply {
            setRow(1).setColumn(1)
            setPageListener(object : SnapHelper.IPageTurningListener {
                override fun onPageTurning(position: Int) {
                    currentPage = position
                    LiveTraceUtil.trackPage(position, tabId)
                }
            })
            attachToRecyclerView(rvPageGift)
        }

        rvPageGift.adapter = giftAdapter
        updateIndicator()
    }

    // Portrait uses this fragment's own indicator; in landscape it is hidden and the parent
    // panel's indicator is used instead.
    private fun updateIndicator() {
        if (isLand()) {
            giftPageIndicator.visibility = View.INVISIBLE
        } else {
            giftPageIndicator.setRecyclerView(rvPageGift)
            giftPageIndicator.setPageColumn(1)
            giftPageIndicator.visibility = View.VISIBLE
        }
    }

    // ========== Data Loading ==========

    override fun dispatchVisible() {
        // Loads only while the adapter is empty, so showing the page again does not refetch.
        // Cached chunks are shown at once, and the network result then replaces them through
        // bindGifts.
        if (giftAdapter.data.isEmpty()) {
            // 先展示缓存
            val cached = LiveGiftPanelCacheSource.loadGiftCache(tabId)
            if (cached != null) {
                bindGifts(cached)
            }
            loadGifts()
        }
    }

    /**
     * 重新加载礼物数据
     */
    fun reloadGifts(forceRefresh: Boolean) {
        // Does nothing until isLoaded() reports true.
        if (isLoaded()) {
            loadGifts(forceRefresh)
        }
    }

    /**
     * 加载指定tab的礼物列表
     */
    private fun loadGifts(forceRefresh: Boolean = false) {
        // A tab id of 0 (the default when no argument was given) or below never triggers a
        // request.
        if (tabId <= 0) return

        this.forceRefresh = forceRefresh
        // 异步获取礼物列表，成功后缓存并切换数据，为空时走空态逻辑。
        register(LiveGiftDataSource.queryGiftPageInfo(tabId, requestSucBlock, emptyBlock))
    }

    private val emptyBlock = {
        showEmptyState()
    }

    // The cache for this tab is refreshed before binding, so the next dispatchVisible on a fresh
    // adapter can show this data immediately.
    private val requestSucBlock: (List<List<GiftDetailInfo>>) -> Unit = { chunks ->
        LiveGiftPanelCacheSource.refreshGiftCache(tabId, chunks)
        bindGifts(chunks)
    }

    private fun showEmptyState() {
        // Only bottomType 2 shows the empty view. Its text depends on login state, and the parent
        // panel is told to disable rewarding for this tab.
        if (bottomType != 2) return

        llRootView.visibility = View.GONE
        tvGiftEmpty.visibility = View.VISIBLE
        tvGiftEmpty.text = ResourceUtil.getString(
            if (AccountService.getInstance().isLogin) R.string.live_bag_not_text
            else R.string.live_login_not_text
        )
        (parentFragment as? LiveGiftPanel)?.disableRewardForTab(tabId)
    }

    // Flags and selection are written onto the gift objects before setNewData, so the adapter
    // binds cells with their final state.
    private fun bindGifts(chunks: List<List<GiftDetailInfo>>) {
        updateNobleFlag(chunks)
        hideEmptyState()
        applyFreeCountdowns(chunks)
        selectInitialGift(chunks)

        giftAdapter.setNewData(chunks)
        updatePageIndicator()
    }

    /**
     * 遍历 chunks 查找是否存在 giftNoble.isNobleGift == true 的礼物。
     */
    private fun updateNobleFlag(chunks: List<List<GiftDetailInfo>>) {
        hasNobleGift = chunks.any { chunk ->
            chunk.any { it.giftNoble?.isNobleGift == true }
        }
    }

    private fun hideEmptyState() {
        // The synthetic view reference can be null when no view is present, for example after
        // onDestroyView.
        if (tvGiftEmpty == null) {
            return
        }
        if (tvGiftEmpty.visibility == View.VISIBLE && bottomType == 2) {
            tvGiftEmpty.visibility = View.GONE
            llRootView.visibility = View.VISIBLE
        }
    }

    // Each free-gift config from LiveFreeTimer is matched by gift id against every gift on every
    // page.
    private fun applyFreeCountdowns(chunks: List<List<GiftDetailInfo>>) {
        LiveFreeTimer.getOrCreate().freeGifts.forEach { config ->
            chunks.forEach { chunk ->
                chunk.forEach { gift ->
                    if (config.giftId == gift.giftId) {
                        updateFreeCountdown(config.expireTime, gift)
                    }
                }
            }
        }
    }

    private fun updateFreeCountdown(expireTime: Long, gift: GiftDetailInfo) {
        // An expire time of 0 shows a fixed label and stops the running state. Otherwise the
        // seconds are turned into milliseconds (for example, 90 becomes 90000) and formatted as a
        // clock with a suffix. freeRunning = true keeps pickFreeGift from choosing that gift.
        if (expireTime == 0L) {
            gift.freeCountDown = "已获得"
            gift.freeRunning = false
        } else {
            gift.freeCountDown = "${DateUtil.formatElapsedClock(expireTime * 1000)}后可送"
            gift.freeRunning = true
        }
    }

    // Landscape rebinds the parent's indicator to this page's list. Portrait waits 88 ms,
    // delivered on the main thread, before scrolling the indicator to selectedPage; the timer is
    // registered so destroying the view cancels it.
    private fun updatePageIndicator() {
        if (isLand()) {
            // 横屏时使用面板的指示器
            val giftPanel = parentFragment as? LiveGiftPanel ?: return
            if (giftPanel.giftPageIndicator == null) {
                return
            }
            val indicator = giftPanel.view!!.findViewById<DrawableIndicator>(R.id.giftPanelIndicator)
            indicator.setPageColumn(1)
            indicator.setRecyclerView(rvPageGift)
            indicator.requestLayout()
        } else {
            register(
                Flowable.timer(88, TimeUnit.MILLISECONDS)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe { _ ->
                        if (giftPageIndicator == null) {
                            return@subscribe
                        }
                        giftPageIndicator.setCurrentItem(selectedPage)
                    }
            )
        }
    }

    // Called from outside so that, in landscape, the shared panel indicator follows this page's
    // list and its last page. In portrait it does nothing.
    fun syncPanelIndicator() {
        if (isLand()) {
            val giftPanel = parentFragment as? LiveGiftPanel ?: return
            val indicator = giftPanel.view!!.findViewById<DrawableIndicator>(R.id.giftPanelIndicator)
            indicator.setRecyclerView(rvPageGift)
            indicator.setCurrentItem(currentPage)
            indicator.requestLayout()
        }
    }

    // ========== Gift Selection ==========

    private fun selectInitialGift(chunks: List<List<GiftDetailInfo>>) {
        // A stored id of 0 means no preference. Otherwise the selection is cleared and the id is
        // searched for, and the default gift is used if the id is no longer present.
        val giftId = giftId
        if (giftId == 0) {
            selectDefaultGift(chunks, false)
        } else {
            clearSelectedGift()
            selectGiftInList(giftId, chunks)
            if (selectedGift == null) {
                selectDefaultGift(chunks, false)
            }
        }
    }

    /** The panel marks its pages shown or hidden; a page shown for the first time loads its gifts. */
    fun setSelectedState(selected: Boolean) = setUserVisible(selected)

    // Reports BaseFragment's visibility state, which setSelectedState drives.
    fun isSelected(): Boolean = isVisibleToUser()

    fun clearSelectedGift() {
        selectedGift?.let { selectedGift = null }
    }

    // Marks the matching gift and records its page; listeners are told fromUserClick = false
    // because this comes from loading, not a tap.
    private fun selectGiftInList(giftId: Int, chunks: List<List<GiftDetailInfo>>) {
        chunks.forEachIndexed { pageIndex, chunk ->
            chunk.forEach { gift ->
                if (gift.giftId == giftId) {
                    gift.select = true
                    selectedGift = gift
                    selectedPage = pageIndex
                    giftSelectListener?.onGiftSelected(false, gift)
                    return@forEachIndexed
                }
            }
        }
    }

    // The page is found by object identity in the given chunks; coerceAtLeast(0) turns a not-found
    // −1 into page 0.
    private fun selectDefaultGift(chunks: List<List<GiftDetailInfo>>, fromUserClick: Boolean) {
        val defaultGift = pickDefaultGift(chunks)
        defaultGift?.let {
            it.select = true
            selectedGift = it
            selectedPage = chunks.indexOfFirst { chunk -> chunk.any { g -> g === it } }.coerceAtLeast(0)
            giftSelectListener?.onGiftSelected(fromUserClick, it)
        }
    }

    // Accounts for which isEverRewarded() is true default to a paid gift; others default to a free
    // gift first.
    private fun pickDefaultGift(chunks: List<List<GiftDetailInfo>>): GiftDetailInfo? {
        return if (LiveRepository.getInstance().isEverRewarded()) {
            pickPaidGift(chunks)
        } else {
            pickFreeGift(chunks)
        }
    }

    /**
     * 选择第一个付费礼物（非链接类型且非免费）
     */
    private fun pickPaidGift(chunks: List<List<GiftDetailInfo>>): GiftDetailInfo? {
        // A gift counts as paid only when giftExtra exists and isFree is explicitly false; a null
        // isFree is excluded.
        return chunks.flatten()
            .firstOrNull { it.trickType != 4 && it.giftExtra != null && !(it.giftExtra?.isFree ?: true) }
    }

    /**
     * 选择第一个免费礼物（未在倒计时中）
     * 如果没有，则选择付费礼物
     */
    private fun pickFreeGift(chunks: List<List<GiftDetailInfo>>): GiftDetailInfo? {
        // The first free gift that is not counting down, unless forceRefresh is set; if there is
        // none, it falls back to the first paid gift.
        return chunks.flatten()
            .firstOrNull {
                it.trickType != 4 &&
                it.giftExtra != null &&
                it.giftExtra?.isFree == true &&
                !it.freeRunning &&
                !forceRefresh
            }
            ?: pickPaidGift(chunks)
    }

    // The timer observer is removed and pending requests and timers are disposed before the base
    // class tears down the view.
    override fun onDestroyView() {
        setFreeTimerObserver(false)
        disposables.clear()
        super.onDestroyView()
    }

    private val disposables = CompositeDisposable()

    /** Requests and timers live until the view is destroyed. */
    private fun register(disposable: Disposable) {
        disposables.add(disposable)
    }

    // ========== Activity Interaction ==========

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment receives selection events only if it implements
        // OnGiftSelectListener; otherwise the listener stays null and events are dropped.
        giftSelectListener = parentFragment as? OnGiftSelectListener
    }

    override fun onDetach() {
        giftSelectListener = null
        super.onDetach()
    }

    // ========== Public API ==========

    /**
     * 更新礼物图片
     */
    fun updateGiftImage(giftId: Int, giftImg: String) {
        // Adapter positions are page indices, so the whole page holding the gift is refreshed. The
        // search stops within that page after the first match.
        val gifts = giftAdapter.data
        gifts.forEachIndexed { index, chunk ->
            chunk.forEach {
                if (it.giftId == giftId) {
                    it.giftImg = giftImg
                    giftAdapter.notifyItemChanged(index)
                    return@forEachIndexed
                }
            }
        }
    }

    // Stores the id so that selectInitialGift picks it on the reload; nothing happens before the
    // first load.
    fun changeSelectedGift(giftId: Int) {
        arguments?.putInt(KEY_GIFT_ID, giftId)
        reloadGifts(false)
    }

    // Clears select on every other gift, so at most one gift in the adapter is marked. A full
    // refresh follows, and the listener is told fromUserClick = true.
    private fun selectGiftById(giftId: Int) {
        if(!::giftAdapter.isInitialized){
            return
        }
        val gifts = giftAdapter.data
        gifts.forEach { chunk ->
            chunk.forEach { gift ->
                if (gift.giftId == giftId) {
                    gift.select = true
                    selectedGift = gift
                } else {
                    gift.select = false
                }
            }
        }
        giftAdapter.notifyDataSetChanged()
        selectedGift?.let {
            giftSelectListener?.onGiftSelected(true, it)
        }
    }

    private val freeTimeObserver = object: LiveFreeTimer.FreeTimeObserver {
        // runCatching is inline, so the return ends onCountdownTick at the first matching gift
        // after its page is refreshed; any exception from the loop is swallowed.
        override fun onCountdownTick(payGiftId: Int, remainTime: Long) {
            val gifts = giftAdapter.data
            runCatching {
                gifts.forEachIndexed { index, chunk ->
                    chunk.forEach { gift ->
                        if (payGiftId == gift.giftId) {
                            updateFreeCountdown(remainTime, gift)
                            giftAdapter.notifyItemChanged(index)
                            return
                        }
                    }
                }
            }
        }
    }

    fun updateGiftCount(gift: GiftDetailInfo, giftCount: Int) {
        if(!::giftAdapter.isInitialized){
            return
        }
        // A gift with giftType 2 whose count reaches 0 is removed from the panel; any other case
        // just updates its count.
        if (giftCount == 0 && gift.giftType == 2) { // 数量为0时移除该礼物
            removeGift(gift)
        } else {
            setGiftCountInternal(gift, giftCount)
        }
    }

    private fun setGiftCountInternal(giftDetailInfo: GiftDetailInfo, giftCount: Int) {
        val gifts = giftAdapter.data
        try {
            gifts.forEachIndexed { index, chunk ->
                chunk.forEach {
                    if (giftDetailInfo.giftId == it.giftId) {
                        it.giftExtra?.count = giftCount
                        giftAdapter.notifyItemChanged(index)
                        // The thrown Throwable ends both nested loops after the first match, and
                        // the empty catch absorbs it.
                        throw Throwable("JUMP OUT")
                    }
                }
            }
        } catch (_: Throwable) {
        }
    }

    // The matching gift is removed from its page list in place, and the pages are rebuilt before
    // the throw leaves the loops.
    private fun removeGift(giftDetailInfo: GiftDetailInfo) {
        val gifts = giftAdapter.data
        try {
            gifts.forEach { chunk ->
                chunk.forEach {
                    if (it.giftId == giftDetailInfo.giftId) {
                        (chunk as MutableList<GiftDetailInfo>).remove(it)
                        refreshGiftList()
                        throw Throwable("JUMP OUT")
                    }
                }
            }
        } catch (_: Throwable) {
        }
    }

    // Re-splits all remaining gifts into fresh pages so no page keeps a gap, then clears every
    // select flag and picks the default gift again, reported as a user click. An empty panel
    // clears the selection and shows the empty state.
    private fun refreshGiftList() {
        val allGifts = giftAdapter.data.flatten().toMutableList()

        if (allGifts.isEmpty()) {
            clearSelectedGift()
            showEmptyState()
        } else {
            val chunks = LiveGiftDataSource.splitIntoChunks(allGifts)
            allGifts.forEach { it.select = false }
            selectDefaultGift(chunks, true)
            giftAdapter.setNewData(chunks)
            updateIndicatorVisibility(allGifts.size)
        }
    }

    private fun updateIndicatorVisibility(giftCount: Int) {
        // With 7 or fewer gifts the indicator is hidden (GONE on the parent's indicator in
        // landscape, INVISIBLE here in portrait); with more gifts its visibility is left
        // unchanged.
        if (giftCount <= 7) {
            if (isLand()) {
                val giftPanel = parentFragment ?: return
                val indicator = giftPanel.view!!.findViewById<DrawableIndicator>(R.id.giftPanelIndicator)
                indicator?.visibility = View.GONE
            } else {
                giftPageIndicator.visibility = View.INVISIBLE
            }
        }
    }
}
