/*
 * Shows an activity rank panel: a header with the rank category name and styling, one fixed entry
 * showing the widest item, and a ViewPager2 that flips through the rank items every three seconds.
 * updateData rebuilds rankList in place, and the adapter holds that same list. bindTopEntry then
 * picks the widest entry, and refreshAdapter appends a copy of the first item so the pager can
 * move forward onto it and then jump silently back to index 0. The scroll task is posted on the
 * view's handler only once until stopScroll clears running. handler is null while the view is
 * detached, so a post made then is skipped.
 */
package com.ixrovio.live.liveroom.headercontainer.secondarytoppanel.activites

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.ActivityRankInfo
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.mivomex.common.util.ResourceUtil
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper

import kotlin.Lazy

class ActiveListRankView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0
): FrameLayout(context, attrs, defStyleAttr){

    /**
     * Delay in milliseconds between page flips, also used as the retry delay while a fake drag is
     * running.
     */
    private val scrollInterval = 3000L
    /**
     * Page the pager was last moved to. It is tracked here because user input is disabled, so only
     * scrollTask changes the page.
     */
    private var currentIndex = 0
    /**
     * Size of rankList including the appended duplicate, for example 3 for two real entries. It
     * stays 0 until refreshAdapter runs.
     */
    private var itemCount = 0
    /**
     * Keeps updateData from posting scrollTask a second time. stopScroll clears it so that a later
     * update can start the task again.
     */
    private var running = false

    /**
     * Reused by measureTextWidth for every entry rather than allocating a new Paint each time.
     */
    private val paintLazy: Lazy<Paint> = lazy {
        AppMethodBeat.i(48891)
        AppMethodBeat.i(48892)
        val paint = Paint()
        AppMethodBeat.o(48892)
        AppMethodBeat.o(48891)
        paint
    }
    private val rectLazy: Lazy<Rect> = lazy {
        AppMethodBeat.i(48894)
        AppMethodBeat.i(48895)
        val rect = Rect()
        AppMethodBeat.o(48895)
        AppMethodBeat.o(48894)
        rect
    }
    /**
     * The same list object backs the adapter, so it must be cleared and refilled in place and then
     * announced with notifyDataSetChanged.
     */
    private val rankList = ArrayList<ActiveListInfo>()
    private val adapterLazy: Lazy<ActiveRankAdapter> = lazy {
        AppMethodBeat.i(48889)
        AppMethodBeat.i(48890)
        val rankAdapter = ActiveRankAdapter(rankList)
        AppMethodBeat.o(48890)
        AppMethodBeat.o(48889)
        rankAdapter
    }

    init {
        AppMethodBeat.i(48908);
        LayoutInflater.from(context).inflate(R.layout.live_activity_list_rank, this, true)
        val viewPagerRank = findViewById<ViewPager2>(R.id.viewPagerRank)
        // Swiping is turned off, so pages change only through scrollTask.
        viewPagerRank.isUserInputEnabled = false
        // ========== 绑定 Adapter ==========
        viewPagerRank.adapter = getAdapter()
        val ivActiveJumpH5 = findViewById<TextView>(R.id.ivActiveJumpH5)
        IconFontUtils.applyIconFont(ivActiveJumpH5)
        AppMethodBeat.o(48908);
    }

    private val scrollTask = object : Runnable {
        override fun run() {
            AppMethodBeat.i(48897);
            // More than two items means at least two real entries plus the duplicate. With fewer,
            // the task only reschedules itself, so a later longer list resumes flipping.
            if (itemCount > 2) {
                // 正在拖动中时不翻页，稍后重试
                if (findViewById<ViewPager2>(R.id.viewPagerRank).isFakeDragging) {
                    handler?.postDelayed(this, scrollInterval)
                    AppMethodBeat.o(48897);
                    return
                }

                // Example with entries A, B giving the list A, B, A: the index goes 0→1, then 1→2
                // onto the copy of A. At 2 the pager jumps to 0 without animation, which looks
                // identical, and then animates to 1, so the loop never visibly rewinds.
                if (currentIndex == itemCount - 1) {
                    currentIndex = 0
                    findViewById<ViewPager2>(R.id.viewPagerRank).setCurrentItem(currentIndex, false)
                }
                currentIndex = (currentIndex + 1) % itemCount
                findViewById<ViewPager2>(R.id.viewPagerRank).setCurrentItemAnimated(
                    currentIndex,
                    500
                )
                handler?.postDelayed(this, scrollInterval)
            } else {
                handler?.postDelayed(this, scrollInterval)
            }
            AppMethodBeat.o(48897);
        }
    }

    private fun getAdapter(): ActiveRankAdapter {
        AppMethodBeat.i(48901);
        val mAdapter = adapterLazy.value
        AppMethodBeat.o(48901);
        return mAdapter
    }

    private fun getPaint(): Paint {
        AppMethodBeat.i(48899);
        val jPaint = paintLazy.value
        AppMethodBeat.o(48899);
        return jPaint
    }

    private fun getRect(): Rect {
        AppMethodBeat.i(48900);
        val mRect = rectLazy.value
        AppMethodBeat.o(48900);
        return mRect
    }

    /**
     * A null list leaves the current content untouched. An empty list clears the items, leaves the
     * style and header as they were, hides the link and selects no fixed entry.
     */
    fun updateData(activityRankInfoList: ArrayList<ActivityRankInfo>?) {
        AppMethodBeat.i(48902);
        if (activityRankInfoList == null) {
            AppMethodBeat.o(48902);
            return
        }
        if (rankList.size > 0){rankList.clear()}

        // The header text, link and style come from the last element, because each pass of the
        // loop overwrites them.
        var rankName: String? = ""
        var h5Url: String? = ""
        var rankType = 0
        activityRankInfoList.forEach {
            rankName = it.rankName
            h5Url = it.h5Url
            rankType = it.rankType
            rankList.add(ActiveListInfo(it.content, it.rank))
        }

        applyRankStyle(rankType)
        val tvRankName = findViewById<TextView>(R.id.tvRankName)
        tvRankName.text = rankName


        val ivActiveJumpH5 = findViewById<TextView>(R.id.ivActiveJumpH5)
        // An empty or null link hides the icon and removes the panel's click handler. Otherwise
        // the whole panel opens the link, and the cast is safe because the value is non-empty in
        // that branch.
        ivActiveJumpH5.visibility = if (TextUtils.isEmpty(h5Url)){
            findViewById<ConstraintLayout>(R.id.activitesRank).setOnClickListener(null)
            View.GONE } else {
            findViewById<ConstraintLayout>(R.id.activitesRank).setOnClickListener {
                RouterUtils.navigate(h5Url as String)
                YppTracker.trackPage("ElementId-738AFG2B", "PageId-H89A69BG", null)
                AutoTrackerHelper.trackViewSelected(it)
            }
            View.VISIBLE }
        bindTopEntry(rankList)
        refreshAdapter()
        // The task starts only once there are at least two real entries, and it is not posted
        // again while it is already running.
        if (!running && itemCount > 2) {
            running = true
            handler?.postDelayed(scrollTask, scrollInterval)
        }
        AppMethodBeat.o(48902);
    }

    /**
     * Picks the entry whose list name plus rank measures widest at the sp_12 size. A single entry
     * is taken without measuring, ties keep the earlier entry, and a null field is measured as the
     * text "null".
     */
    private fun bindTopEntry(rankList: ArrayList<ActiveListInfo>) {
        AppMethodBeat.i(48903);
        var selected: ActiveListInfo? = null
        var longestWidth = 0

        if (rankList.size == 1) {
            selected = rankList[0]
        } else {
            rankList.forEach { item ->
                val width = measureTextWidth(item.listName + item.rank)
                if (width > longestWidth) {
                    longestWidth = width
                    selected = item
                }
            }
        }

        selected?.let {
            // Leaves the fixed entry untouched when both texts already match, so a refresh with
            // the same widest item does not reset the text.
            if (findViewById<TextView>(R.id.tvListName).text.toString() == it.listName &&
                findViewById<TextView>(R.id.tvRank).text.toString() == it.rank) {
                AppMethodBeat.o(48903);
                return
            }

            findViewById<TextView>(R.id.tvListName).text = it.listName
            findViewById<TextView>(R.id.tvRank).text = it.rank
        }
        AppMethodBeat.o(48903);
    }

    /**
     * Must run after rankList has been refilled. Appending a copy of the first entry lets the
     * pager loop, for example three entries become four pages, and an empty list stays empty with
     * itemCount 0.
     */
    private fun refreshAdapter() {
        AppMethodBeat.i(48904);
        if (rankList.size > 0){
            rankList.add(rankList[0]) // 头第一条的内容与尾部补一条相同，用于滑动到最后一条
        }
        itemCount = rankList.size
        getAdapter().notifyDataSetChanged()
        AppMethodBeat.o(48904);
    }

    private fun measureTextWidth(text: String): Int {
        AppMethodBeat.i(48905);
        // The size is set on every call so the width is measured in pixels at the 12sp text size.
        getPaint().textSize = resources.getDimension(R.dimen.sp_12)
        getPaint().getTextBounds(text, 0, text.length, getRect())
        // Width of the text's bounding box, not its advance width.
        val rectWidth = getRect().width()
        AppMethodBeat.o(48905);
        return rectWidth
    }

    /**
     * Rank types 1, 2 and 3 each set the badge drawable, the panel background and the badge text
     * color. Any other value leaves the previous styling in place.
     */
    private fun applyRankStyle(rank: Int) {
        AppMethodBeat.i(48906);
        when (rank) {
            1 -> {
                findViewById<TextView>(R.id.tvRankName).apply {
                    background = ResourceUtil.getDrawable(R.drawable.live_activity_rank_glorious)
                }
                findViewById<ConstraintLayout>(R.id.activitesRank).background =
                    ResourceUtil.getDrawable(R.drawable.live_active_rank_glorious_bg)
                findViewById<TextView>(R.id.tvRankName).setTextColor(Color.parseColor("#83193E"))
            }
            2 -> {
                findViewById<TextView>(R.id.tvRankName).apply {
                    background = ResourceUtil.getDrawable(R.drawable.live_activity_rank_peak)
                }
                 findViewById<ConstraintLayout>(R.id.activitesRank).background =
                    ResourceUtil.getDrawable(R.drawable.live_active_rank_peak_bg)
                 findViewById<TextView>(R.id.tvRankName).setTextColor(Color.parseColor("#FFFFFF"))
            }

            3 -> {
                 findViewById<TextView>(R.id.tvRankName).apply {
                    background = ResourceUtil.getDrawable(R.drawable.live_activity_rank_popularity)
                }
                 findViewById<ConstraintLayout>(R.id.activitesRank).background =
                    ResourceUtil.getDrawable(R.drawable.live_active_rank_popularity_bg)
                 findViewById<TextView>(R.id.tvRankName).setTextColor(Color.parseColor("#FFFFFF"))
            }
        }
        AppMethodBeat.o(48906);
    }

    fun stopScroll() {
        AppMethodBeat.i(48907);
        // Clearing the flag lets the next updateData post the task again.
        running = false
        handler?.removeCallbacks(scrollTask)
        AppMethodBeat.o(48907);
    }
}
