/*
 * Horizontal pill-shaped tab bar kept in step with a ViewPager2. setupWithViewPager stores the
 * pager and titles, registers a page callback, and rebuilds the children as TextView tabs with
 * thin divider Views between them, so children alternate tab, divider, tab. Selection flows one
 * way: a tab click only moves the pager, and the pager's onPageSelected maps the position back to
 * a title. selectTitle then restyles every tab by matching its text and adjusts the dividers
 * around the selected one. The callback is removed when the view leaves the window.
 */
package com.ixrovio.live.liveroom.activitycontainer.activitydialog.firstrecharge

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.invisibleOrVisible
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.live.R
import com.mivomex.common.util.ResourceUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class RechargeTabView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Page position i is labelled titles[i]. The list starts empty, so the callback ignores every
     * page until setup runs.
     */
    private var titles: List<String> = ArrayList()

    init {
        AppMethodBeat.i(30641)
        orientation = HORIZONTAL
        background = GradientDrawable().apply {
            setColor(ResourceUtil.getColor(R.color.live_FEF3D8))
            cornerRadius = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_22).toFloat()
        }
        AppMethodBeat.o(30641)
    }

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            AppMethodBeat.i(30631)
            // Positions past the end of the title list are ignored, including every position
            // before setup. The early return still makes the matching AppMethodBeat.o call.
            if (position >= titles.size) {
                AppMethodBeat.o(30631)
                return
            }
            selectTitle(titles[position])
            AppMethodBeat.o(30631)
        }
    }

    /**
     * Inner class so it reads the current viewPager at click time, while tabIndex is fixed when
     * the tab is created.
     */
    inner class TabClickListener(private val tabIndex: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            AppMethodBeat.i(30630)
            // Only the pager moves, with no scroll animation. The tab is restyled afterwards
            // through onPageSelected, so styling stays driven by the pager alone.
            viewPager?.setCurrentItem(tabIndex, false)
            AutoTrackerHelper.trackViewSelected(v)
            AppMethodBeat.o(30630)
        }
    }

    private var viewPager: ViewPager2? = null

    private fun selectTitle(title: String) {
        AppMethodBeat.i(30632)
        var selectedIndex = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // The TextView branch must come first because a TextView is also a View. Matching is
            // by text, so if no tab text equals title, selectedIndex stays 0 and the first divider
            // is treated as the neighbor.
            when (child) {
                is TextView -> {
                    val isSelected = TextUtils.equals(child.text, title)
                    styleTab(isSelected, child)
                    if (isSelected) {
                        selectedIndex = i
                    }
                }
                is View -> {
                    // Every divider is reset here before showAdjacentDividers changes the two
                    // beside the selection. This way the neighbors of an earlier selection don't
                    // stay altered.
                    child.visibleOrGone(true)
                }
            }
        }

        // selectedIndex is a child index, not a page index. With titles A, B, C the children are
        // A, d0, B, d1, C, so selecting B gives 2 and touches children 1 and 3.
        showAdjacentDividers(selectedIndex)
        AppMethodBeat.o(30632)
    }

    private fun showAdjacentDividers(selectedIndex: Int) {
        AppMethodBeat.i(30633)
        /**
         * 选中tab的相邻两边的分割线不显示
         */
        getChildAt(selectedIndex - 1)?.invisibleOrVisible(true)
        // For the first or last tab, one neighbor index is -1 or childCount. ViewGroup.getChildAt
        // returns null there, and the safe call skips it.
        getChildAt(selectedIndex + 1)?.invisibleOrVisible(true)
        AppMethodBeat.o(30633)
    }

    private fun styleTab(isSelected: Boolean, tv: TextView) {
        AppMethodBeat.i(30634)
        tv.setTextColor(ResourceUtil.getColor(isSelected.select(
                R.color.lux_c12, R.color.live_CC4C0F)))
        // Both arguments are evaluated before select runs, so a new gradient drawable is built on
        // every call, even for unselected tabs.
        tv.background = isSelected.select(createIndicatorDrawable(), null)
        AppMethodBeat.o(30634)
    }

    fun setupWithViewPager(viewPager2: ViewPager2, title: List<String>) {
        AppMethodBeat.i(30635)
        this.viewPager = viewPager2
        viewPager?.registerOnPageChangeCallback(pageChangeListener)
        this.titles = title
        // Existing children are removed so a repeat call rebuilds the bar from the new titles
        // instead of appending. titles must be assigned first, because buildTabs and its helpers
        // read it.
        removeAllViews()
        buildTabs()
        AppMethodBeat.o(30635)
    }

    private fun buildTabs() {
        AppMethodBeat.i(30636)
        titles.forEachIndexed { index, title ->
            val tv = createTabView(title)
            // The divider is null for the last title, so n titles yield 2n-1 children; for
            // example, 3 titles give 5.
            val divider = createDivider(index)
            addView(tv)
            divider?.let { addView(divider) }
        }
        AppMethodBeat.o(30636)
    }

    private fun createDivider(index: Int): View? {
        AppMethodBeat.i(30637)
        /**
         * 最后一个tab右侧不需要divider
         */
        if (index < titles.size - 1) {
            // Fixed-size divider sized qb_px_1 by qb_px_15 and not weighted, so it keeps its size
            // whatever the tab count.
            return View(context).apply {
                layoutParams = LayoutParams(
                        ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_1),
                        ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_15))
                setBackgroundColor(ResourceUtil.getColor(R.color.live_FF7F2A))
            }.also {
                AppMethodBeat.o(30637)
            }
        }

        AppMethodBeat.o(30637)
        return null
    }

    private fun createTabView(title: String): TextView {
        AppMethodBeat.i(30638)
        return TextView(context).apply {
            textSize = 13f
            gravity = Gravity.CENTER
            text = title
            setTypeface(Typeface.DEFAULT_BOLD)
            // The page index is looked up by title, so with duplicate titles every copy gets the
            // index of the first one.
            val tabIndex = titles.indexOf(title)
            setOnClickListener(TabClickListener(tabIndex))
            // Zero width with weight 1 makes LinearLayout split the space left after the dividers
            // equally among the tabs.
            layoutParams = LayoutParams(0, ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_32)).apply {
                weight = 1f
            }
            AppMethodBeat.o(30638)
        }
    }

    private fun createIndicatorDrawable(): GradientDrawable {
        AppMethodBeat.i(30639)
        return GradientDrawable().apply {
            cornerRadius = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_16).toFloat()
            colors = intArrayOf(
                    ResourceUtil.getColor(R.color.live_FF8940),
                    ResourceUtil.getColor(R.color.live_FF4000)
            )
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
        }.also {
            AppMethodBeat.o(30639)
        }
    }

    override fun onDetachedFromWindow() {
        AppMethodBeat.i(30640)
        super.onDetachedFromWindow()
        // Unregistering stops the pager from calling into this view after it has left the window.
        viewPager?.unregisterOnPageChangeCallback(pageChangeListener)
        AppMethodBeat.o(30640)
    }

    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(id: Int): View? {
        AppMethodBeat.i(30644)
        // The map is created lazily on the first lookup.
        if (viewCache == null) viewCache = HashMap()
        // Stored nulls count as misses, so an id absent from the layout is searched again on every
        // call.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        AppMethodBeat.o(30644)
        return view
    }

    fun clearViewCache() {
        AppMethodBeat.i(30645)
        // Clearing sends the next lookups back to findViewById, which matters once children are
        // replaced, since cached entries would otherwise point at the old views.
        viewCache?.clear()
        AppMethodBeat.o(30645)
    }
}
