/*
 * Forwards each page event of the ViewPager to the matching LuxTabLayout method. Each bind adds
 * another listener, so binding the same pair twice delivers every event twice.
 */
package com.velvatra.lux.component.tab

import androidx.viewpager.widget.ViewPager

/** Makes a LuxTabLayout follow a ViewPager. */
object ViewPagerHelper {
    @JvmStatic
    fun bind(tabLayout: LuxTabLayout, viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
                tabLayout.onPageScrolled(position, positionOffset, positionOffsetPixels)

            override fun onPageSelected(position: Int) = tabLayout.onPageSelected(position)

            override fun onPageScrollStateChanged(state: Int) = tabLayout.onPageScrollStateChanged(state)
        })
    }
}
