/*
 * Supplies the tab strip's navigator with one title view per string in the given list, plus a
 * single fixed-size indicator. getCount sets how many tabs the navigator asks for. createTitleView
 * looks up each title by position and wires its click to the inherited tab listener. tabEndPadding
 * is read once at construction and spaces every tab except the last.
 */
package com.ixrovio.live.liveroom.giftcontainer.custommade.adapter

import android.content.Context
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.select
import com.ixrovio.live.R
import com.mivomex.common.util.ResourceUtil
import com.velvatra.lux.component.tab.CommonNavigatorAdapter
import com.velvatra.lux.component.tab.CommonPagerIndicator
import com.velvatra.lux.component.tab.indicator.IPagerIndicator
import com.velvatra.lux.component.tab.title.IPagerTitleView
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class CustomizationTabAdapter(titleArray: List<String>) : CommonNavigatorAdapter() {

    private val titles: List<String> = titleArray
    private val tabEndPadding : Int

    init {
        AppMethodBeat.i(46127)
        tabEndPadding = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_22)
        AppMethodBeat.o(46127)
    }

    override fun createIndicator(context: Context?): IPagerIndicator? {
        AppMethodBeat.i(46124)
        // The start and end colours use the same resource, so the indicator is drawn in one solid
        // colour.
        val indicator: CommonPagerIndicator = CommonPagerIndicator(context)
        indicator.indicatorColor = ResourceUtil.getColor(R.color.lux_c12)
        indicator.indicatorColorEnd = ResourceUtil.getColor(R.color.lux_c12)
        indicator.indicatorHeight = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_2)
        indicator.indicatorWidth = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_10)
        AppMethodBeat.o(46124)
        return indicator
    }

    override fun createTitleView(context: Context, position: Int): IPagerTitleView? {
        AppMethodBeat.i(46125)
        val titleView: CustomizationTabItemView = CustomizationTabItemView(context)
        // position must lie in 0 until titles.size, or the list lookup throws.
        titleView.setText(titles[position])
        titleView.setOnClickListener {
            AppMethodBeat.i(46123)
            // If no listener is set, the click is still tracked.
            onTabClickListener?.onTabClick(position)
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(46123)
        }
        // The last tab gets no end padding
        val padding: Int = (count - 1 == position).select(0, tabEndPadding)
        // For three titles, positions 0 and 1 get tabEndPadding and position 2 gets 0.
        titleView.setPadding(0, 0, padding, 0)
        AppMethodBeat.o(46125)
        return titleView
    }

    override fun getCount(): Int {
        AppMethodBeat.i(46126)
        val count: Int = titles.size
        AppMethodBeat.o(46126)
        return count
    }
}
