/*
 * Builds one single-line SimplePagerTitleView per title, with 15sp text and the Lux selected and
 * normal colours, and a CommonPagerIndicator in a Lux colour, for LuxTabLayout to lay out.
 */
package com.velvatra.lux.component.tab

import android.content.Context
import com.velvatra.lux.R
import com.velvatra.lux.component.tab.indicator.IPagerIndicator
import com.velvatra.lux.component.tab.title.IPagerTitleView
import com.velvatra.lux.component.tab.title.SimplePagerTitleView
import com.velvatra.lux.utils.getColor

/** Text tabs of the titles with the Lux colours and the standard bar indicator. */
open class LuxNavigatorAdapter(private val titles: List<String>) : CommonNavigatorAdapter() {

    override fun getCount(): Int = titles.size

    /**
     * LuxTabLayout asks only for positions 0 until getCount, so the index stays within titles.
     */
    override fun createTitleView(context: Context, position: Int): IPagerTitleView =
        SimplePagerTitleView(context).apply {
            text = titles[position]
            textSize = 15f
            selectedColor = getColor(R.color.lux_c1)
            normalColor = getColor(R.color.lux_c5)
        }

    override fun createIndicator(context: Context?): IPagerIndicator = CommonPagerIndicator(context).apply {
        indicatorColor = getColor(R.color.lux_c20)
    }
}
