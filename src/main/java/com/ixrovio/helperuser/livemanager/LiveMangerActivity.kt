/*
 * Hosts the live-room management screen: a toolbar with a back item, above a ViewPagerFixed
 * holding three LiveManagerFragment pages with a LuxTabLayout indicator. initData fills tabTitles
 * and the fragment list in the same order, so tab i shows page i. It then calls setupTabs, which
 * lets a tab click move the pager and binds the indicator to the pager.
 */
package com.ixrovio.helperuser.livemanager

import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.helperuser.R
import com.ixrovio.lux.widget.lux.XxqLuxToolbar
import com.mivomex.common.base.UniverseBaseActivity
import com.elralix.ui.base.BaseFragmentPagerAdapter
import com.elralix.ui.widget.viewpager.ViewPagerFixed
import com.velvatra.lux.component.tab.CommonNavigatorAdapter
import com.velvatra.lux.component.tab.LuxNavigatorAdapter
import com.velvatra.lux.component.tab.LuxTabLayout
import com.velvatra.lux.component.tab.ViewPagerHelper
import com.velvatra.lux.widget.toolbar.ToolbarItem
import com.velvatra.tracker.annotation.PageId

/**
 * 直播间管理页
 *
 */
@PageId(name = "232f9c9d-d499-4064-b824-17b5fdee3e9e")
class LiveMangerActivity : UniverseBaseActivity() {

    /**
     * This list is never cleared, so each initData call appends three more titles.
     */
    private val tabTitles = arrayListOf<String>()

    override fun getLayoutId(): Int = R.layout.uc_activity_live_manager

    override fun getNavigationIconRes(): Int = R.drawable.uc_icon_nav_back

    override fun initData() {
        super.initData()

        // The toolbar item with id 1 calls onBackPressed. The same chain also shows the divider
        // and sets the title.
        findViewById<XxqLuxToolbar>(R.id.liveManagerToolbar).addItem(ToolbarItem(1, R.string.llux_xe6af)
            .setOnClickListener(View.OnClickListener {
                onBackPressed()
            })).setDividerVisible(true).setTitle("直播间管理")

        //添加页签标题
        tabTitles.add("房管名单")
        tabTitles.add("禁言名单")
        tabTitles.add("踢出名单")


        val fragmentList = ArrayList<LiveManagerFragment>()
        // The arguments 1, 2 and 3 follow the title order above. The list adapter in this package
        // uses the same three values for its type.
        fragmentList.add(LiveManagerFragment.newInstance(1))
        fragmentList.add(LiveManagerFragment.newInstance(2))
        fragmentList.add(LiveManagerFragment.newInstance(3))

        findViewById<ViewPagerFixed>(R.id.viewpager).adapter = BaseFragmentPagerAdapter(supportFragmentManager, fragmentList)
        // With three pages, a limit of 3 keeps every other page's fragment alive while one is
        // shown, so switching tabs does not tear a page down.
        findViewById<ViewPagerFixed>(R.id.viewpager).offscreenPageLimit = 3

        setupTabs()
    }

    private fun setupTabs() {
        // LuxNavigatorAdapter takes tabTitles as built in initData, so this must run after the
        // titles are added.
        val commonNavigatorAdapter = LuxNavigatorAdapter(tabTitles)
        findViewById<LuxTabLayout>(R.id.mIndicator).adapter = commonNavigatorAdapter
        commonNavigatorAdapter.setOnTabClickListener(object : CommonNavigatorAdapter.OnTabClickListener {
            override fun onTabClick(position: Int) {
                findViewById<ViewPagerFixed>(R.id.viewpager).currentItem = position
            }
        })
        // Binds the indicator to the pager so that swiping pages also updates the selected tab.
        ViewPagerHelper.bind(findViewById(R.id.mIndicator), findViewById(R.id.viewpager))
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Forwards each focus change to AppMethodBeat.at after the default handling.
        AppMethodBeat.at(this, hasFocus)
    }
}
