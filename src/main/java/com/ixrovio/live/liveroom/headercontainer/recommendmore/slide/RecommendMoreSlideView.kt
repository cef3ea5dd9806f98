/*
 * Shows a pull-to-refresh, paged list of live rooms, or an empty placeholder when there are none,
 * and passes refresh, load-more, empty-tap, selection and exposure events to an OnSlideListener.
 * The owner answers onRefreshRequested with showRecommendList and onLoadMore with
 * appendRecommendList, then calls stopLoading to clear the refreshing and loadingMore flags that
 * keep the two kinds of request from overlapping. Tapping a room that is not highlighted
 * highlights it at once and sets roomSwitching, so the next setCurrentRoom keeps that highlight.
 * Any other setCurrentRoom call clears it. The private adapter tracks the highlighted row and item
 * and re-binds only the rows whose highlight changed.
 */
package com.ixrovio.live.liveroom.headercontainer.recommendmore.slide

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.baselive.extension.getDimension
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.LiveRoomMoreItem
import com.ixrovio.lux.widget.empty.NoMoreBottomView
import com.ixrovio.lux.widget.loadmore.XxqLoadMoreView
import com.mivomex.common.util.ImageLoaderNew
import com.elralix.ui.widget.yppmageview.YppImageView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.refresh.layout.SmartRefreshLayout
import com.velvatra.refresh.layout.api.RefreshLayout
import com.velvatra.refresh.layout.listener.OnRefreshListener

/**
 * 推荐直播间列表页
 *
 */
class RecommendMoreSlideView(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    /**
     * Receives every user event. It stays null until setOnSlideListener is called, and events
     * raised before then are dropped.
     */
    private var slideListener: OnSlideListener? = null
    private var adapter: RecommendRecyclerAdapter
    /**
     * Set when a refresh request goes out and cleared only by stopLoading. While it is set,
     * load-more requests are ignored.
     */
    private var refreshing = false
    /**
     * Set when a load-more request goes out and cleared only by stopLoading. While it is set, a
     * pull-to-refresh finishes at once without making a request.
     */
    private var loadingMore = false
    /**
     * True from a tap that picked a new room until the next setCurrentRoom call reads and clears
     * it.
     */
    private var roomSwitching = false

    interface OnSlideListener {
        fun onRefreshRequested()
        fun onLoadMore()
        fun onEmptyClick()
        fun onRoomSelected(item: LiveRoomMoreItem)
        fun onItemExposed(item: LiveRoomMoreItem)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.live_view_recommend_more_slide, this)
        // Starts with no rows. Rows arrive only through showRecommendList and appendRecommendList.
        adapter = RecommendRecyclerAdapter(context, mutableListOf())

        findViewById<RecyclerView>(R.id.recommendRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
        }

        adapter.bindToRecyclerView(findViewById(R.id.recommendRecyclerView))

        findViewById<View>(R.id.recommendViewEmpty).setOnClickListener {
            slideListener?.onEmptyClick()
        }
        // A tap on the item that is already highlighted (the same instance) does nothing, so
        // tapping the current room again does not start another switch.
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val clickItem = adapter.getItem(position)
            if (clickItem != null && !this@RecommendMoreSlideView.adapter.isSelectedItem(clickItem)) {
                roomSwitching = true
                // The row is highlighted before the listener is told, so the highlight shows even
                // before the owner confirms the room through setCurrentRoom.
                adapter.setSelectedRoom(clickItem.liveRoomId)
                slideListener?.onRoomSelected(clickItem)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.recommendRefreshLayout).apply {
            setEnableRefresh(true)
            setRefreshHeader(RecommendSlideRefreshHead(context, null))
            // If a page load is in flight, the pull is closed at once and the listener is not
            // called.
            setOnRefreshListener(OnRefreshListener { _: RefreshLayout ->
                if (loadingMore) {
                    finishRefresh()
                    return@OnRefreshListener
                }
                refreshing = true
                slideListener?.onRefreshRequested()
            })
        }
        adapter.apply {
            setLoadMoreView(XxqLoadMoreView())
            // Ignored while a refresh is pending, so at most one of the two requests is
            // outstanding.
            setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                if (refreshing) {
                    return@RequestLoadMoreListener
                }
                loadingMore = true
                slideListener?.onLoadMore()
            }, findViewById(R.id.recommendRecyclerView))
        }
        // The placeholder shows until the first showRecommendList brings rows.
        updateEmptyState(true)
    }

    /**
     * Call once a requested page has been handled. The adapter's load-more spinner is completed
     * only if a load-more was the pending request. Both flags are then reset.
     */
    fun stopLoading() {
        if (loadingMore) {
            adapter.loadMoreComplete()
        }
        refreshing = false
        loadingMore = false
    }

    /**
     * Replaces every row and clears the highlight, because replaceRooms always passes null to
     * setSelectedRoom. The placeholder shows only for an empty list, and load-more stays enabled
     * only while isLastPage is false.
     */
    fun showRecommendList(
        data: List<LiveRoomMoreItem>,
        isLastPage: Boolean,
        currentRoomId: String
    ) {
        adapter.replaceRooms(data,currentRoomId)
        updateEmptyState(data.isEmpty())
        findViewById<SmartRefreshLayout>(R.id.recommendRefreshLayout).finishRefresh()
        updateLoadMoreState(isLastPage)
        findViewById<SmartRefreshLayout>(R.id.recommendRefreshLayout).setEnableLoadMore(isLastPage.not())
    }

    /**
     * Appends a page without touching the highlight or the empty placeholder. The footer and
     * load-more state follow isLastPage as in showRecommendList.
     */
    fun appendRecommendList(
        data: List<LiveRoomMoreItem>,
        isLastPage: Boolean,
        currentRoomId: String
    ) {
        adapter.addRooms(data,currentRoomId)
        findViewById<SmartRefreshLayout>(R.id.recommendRefreshLayout).finishLoadMore()
        updateLoadMoreState(isLastPage)
        findViewById<SmartRefreshLayout>(R.id.recommendRefreshLayout).setEnableLoadMore(isLastPage.not())
    }

    /**
     * Example: tapping room "B" sets roomSwitching and highlights B. A following
     * setCurrentRoom("B") clears the flag and keeps B highlighted. Without that tap,
     * setCurrentRoom("C") removes any highlight instead of highlighting C.
     */
    fun setCurrentRoom(currentRoomId: String) {
        if (roomSwitching) {
            roomSwitching = false
            adapter.setSelectedRoom(currentRoomId)
        } else {
            adapter.setSelectedRoom(null)
        }
    }

    /**
     * The adapter gets the same listener so it can report onItemExposed.
     */
    fun setOnSlideListener(listener: OnSlideListener) {
        this.slideListener = listener
        adapter.setItemListener(listener)
    }

    /**
     * On the last page this ends load-more and adds a no-more footer. The footerLayoutCount check
     * stops repeated last-page results from stacking several footers.
     */
    private fun updateLoadMoreState(isLastPage: Boolean) {
        if (isLastPage) {
            adapter.loadMoreEnd(true)
            if (adapter.footerLayoutCount == 0) {
                adapter.addFooterView(NoMoreBottomView(context, null).setContentTextColor(R.color.lux_c4))
            }
        } else {
            if (adapter.footerLayoutCount > 0) {// more pages follow: drop the no-more footer
                adapter.removeAllFooterView()
            }
        }
    }

    /**
     * Toggles between the placeholder and the list. Which placeholder image is loaded depends on
     * CommonUtils.isGaigaiApp.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            if (CommonUtils.isGaigaiApp()) {
                findViewById<YppImageView>(R.id.recommendEmptyImg).loadResource(R.drawable.lego_bx_bg_none_no_data)
            } else {
                findViewById<YppImageView>(R.id.recommendEmptyImg).loadResource(R.drawable.live_recommend_more_empty)
            }
            findViewById<RelativeLayout>(R.id.recommendEmptyLayout).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recommendRecyclerView).visibility = View.GONE

        } else {
            findViewById<RelativeLayout>(R.id.recommendEmptyLayout).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recommendRecyclerView).visibility = View.VISIBLE
        }
    }

    /**
     * Binds each room's avatar, mark icon and text. It keeps one highlighted row, found by
     * liveRoomId, and reports rows to the listener as they attach.
     */
    private class RecommendRecyclerAdapter(
        context: Context,
        data: MutableList<LiveRoomMoreItem>
    ) : BaseQuickAdapter<LiveRoomMoreItem, BaseViewHolder>(
        R.layout.live_view_recommend_more_slide_item, data
    ) {
        private var itemListener: OnSlideListener? = null
        /**
         * -1 equals RecyclerView.NO_POSITION, meaning no row is highlighted.
         */
        private var selectedPosition = -1
        /**
         * The highlighted instance, compared by identity in isSelectedItem. It is null whenever no
         * row is highlighted.
         */
        private var selectedItem: LiveRoomMoreItem? = null
        private var avatarRadius = 8
        override fun convert(helper: BaseViewHolder, item: LiveRoomMoreItem) {
            helper.getView<YppImageView>(R.id.recommendSlideItemImg)
                .setRadius(avatarRadius)
                .loadUrl(item.anchorAvatar)
            val voiceImgBg = helper.getView<View>(R.id.recommendSlideItemVoiceBg)
            if (TextUtils.isEmpty(item.markIcon).not()) {
                voiceImgBg.visibility = View.VISIBLE
                val ivVoice = helper.getView<ImageView>(R.id.recommendSlideItemVoice)
                ImageLoaderNew.displayUrl(item.markIcon, ivVoice)
            } else {
                voiceImgBg.visibility = View.GONE
            }
            // The highlight is the row view's selected state, so rows re-bound by
            // notifyItemChanged pick up the change.
            helper.itemView.isSelected = (selectedPosition == helper.adapterPosition)
            helper.setText(R.id.recommendSlideItemTitle, item.title)
            helper.setText(R.id.recommendSlideItemSub, item.anchorNickName)
            helper.setText(R.id.recommendSlideItemType, item.categoryName)
        }

        /**
         * Reports each row to onItemExposed every time it attaches, so scrolling back reports the
         * same item again. Positions for which getItem gives null are skipped.
         */
        override fun onViewAttachedToWindow(holder: BaseViewHolder) {
            super.onViewAttachedToWindow(holder)
            itemListener?.run {
                this@RecommendRecyclerAdapter.getItem(holder.adapterPosition)?.let {
                    onItemExposed(it)
                }
            }
        }

        fun setItemListener(listener: OnSlideListener?) {
            this.itemListener = listener
        }

        fun getItemListener(): OnSlideListener? {
            return itemListener
        }

        init {
            // Uses the pixel size of the qb_px_8 dimension in place of the default 8 before any
            // row is bound.
            avatarRadius = context.getDimension(R.dimen.qb_px_8).toInt()
        }


        /**
         * Example: with row 2 highlighted and the id found at index 5, rows 2 and 5 are re-bound
         * and selectedItem becomes data[5]. A null or unknown id sets the position to -1, nulls
         * selectedItem and re-binds only the old row.
         */
        fun setSelectedRoom(currentRoomId: String?) {
            val preRoomPosition = selectedPosition
            val newRoomPosition = indexOfRoom(data, currentRoomId)
            if (newRoomPosition == -1) {
                selectedItem = null
            }
            if (newRoomPosition != preRoomPosition) {
                selectedPosition = newRoomPosition
                if (RecyclerView.NO_POSITION != preRoomPosition) {
                    notifyItemChanged(preRoomPosition)
                }
                if (RecyclerView.NO_POSITION != newRoomPosition) {
                    selectedItem = data[newRoomPosition]
                    notifyItemChanged(newRoomPosition)
                }
            }
        }

        /**
         * 处理重复点击房间号
         */
        fun isSelectedItem(clickItem: LiveRoomMoreItem): Boolean {
            // Uses identity, not equality, so an equal item from a reloaded list does not count as
            // selected.
            return clickItem === selectedItem
        }

        /**
         * setNewData swaps the rows first, so the following setSelectedRoom(null) clears the old
         * highlight.
         */
        fun replaceRooms(data: List<LiveRoomMoreItem>?, currentRoomId: String) {
            setNewData(data)
            setSelectedRoom(null)
        }

        fun addRooms(data: List<LiveRoomMoreItem>, currentRoomId: String) {
            addData(data as Collection<LiveRoomMoreItem>)

        }

        /**
         * Returns the first index whose liveRoomId matches the id. It returns NO_POSITION for a
         * null id, a null list or no match.
         */
        private fun indexOfRoom(data: MutableList<LiveRoomMoreItem>?, currentRoomId: String?): Int {
            if (currentRoomId == null) {
                return RecyclerView.NO_POSITION
            }
            data?.forEachIndexed { index, item ->
                if (currentRoomId.contentEquals(item.liveRoomId)) {
                    return index
                }
            }
            return RecyclerView.NO_POSITION
        }
    }
}
