/*
 * A bottom-sheet dialog that shows two pages in a ViewPager2 under a tab strip. initViews builds
 * the two page fragments, makes tab clicks move the pager and pager callbacks move the tab strip,
 * and then gives the titles and fragments to the adapter. The second page fragment is also kept in
 * a field so that callers can reach it through getMusicFragment and so that onDismiss can release
 * it.
 */
package com.ixrovio.streaming.room.soundcontainer.mixture.panel

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.ixrovio.streaming.room.soundcontainer.mixture.panel.adapter.BackMusicFragment
import com.ixrovio.streaming.room.soundcontainer.mixture.panel.adapter.MusicEffectFragment
import com.ixrovio.streaming.room.soundcontainer.mixture.panel.adapter.TabPageAdapter
import com.mivomex.common.view.BaseBottomSheetFragment
import com.velvatra.lux.component.tab.CommonNavigatorAdapter
import com.velvatra.lux.component.tab.LuxNavigatorAdapter
import com.velvatra.lux.component.tab.LuxTabLayout
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId

@PageId(name = "PageId-78EC4E6F")
class BackMusicDialogNew : BaseBottomSheetFragment() {
    private var pagerAdapter: TabPageAdapter? = null
    /**
     * Set only in initViews, so getMusicFragment returns null until the views are built.
     */
    private var musicFragment: BackMusicFragment? = null
    /**
     * Titles pair with fragments by index: index 0 is the effect page and index 1 the music page.
     * The pager position and the tab index are the same number.
     */
    private val tabTitles = arrayListOf("音效", "背景音乐")
    /**
     * Appended to in initViews and never cleared in this class.
     */
    private val fragments = mutableListOf<Fragment>()

    fun getMusicFragment(): BackMusicFragment? = musicFragment

    /**
     * An instance method that builds and returns a new dialog. It leaves the receiver untouched,
     * so a caller needs an existing instance to call it.
     */
    fun newInstance(): BackMusicDialogNew {
        AppMethodBeat.i(43686)
        val backMusicDialog = BackMusicDialogNew()
        AppMethodBeat.o(43686)
        return backMusicDialog
    }

    override fun getLayoutId(): Int = R.layout.stm_dialog_music_choice_new

    override fun initViews() {
        AppMethodBeat.i(43687)
        YppTracker.trackPage("ElementId-395HF9H5", "PageId-4D5DFHCC")
        pagerAdapter = TabPageAdapter(this)
        fragments.add(MusicEffectFragment())
        musicFragment = BackMusicFragment()
        // The same object sits in both the field and the list, so the page the pager shows is the
        // one onDismiss releases.
        fragments.add(musicFragment!!)

        val navigator = LuxNavigatorAdapter(tabTitles).also { adapter ->
            adapter.setOnTabClickListener(object : CommonNavigatorAdapter.OnTabClickListener {
                override fun onTabClick(index: Int) {
                    AppMethodBeat.i(43682)
                    // Clicking tab i sets the pager to page i. That fires onPageSelected below,
                    // which moves the tab indicator.
                    requireView().findViewById<ViewPager2>(R.id.dataViewPager).currentItem = index
                    AppMethodBeat.o(43682)
                }
            })
        }
        requireView().findViewById<LuxTabLayout>(R.id.tabLayout).setAdapter(navigator)
        requireView().findViewById<ViewPager2>(R.id.dataViewPager)?.adapter = pagerAdapter
        requireView().findViewById<ViewPager2>(R.id.dataViewPager)?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                AppMethodBeat.i(43683)
                super.onPageSelected(position)
                // Position 0 is the effect page. Any other position, which with two pages can only
                // be 1, is the music page.
                if(position==0){
                    YppTracker.trackPage("PageId-4D5DFHCC", "ElementId-D46GHF87")
                }else{
                    YppTracker.trackPage("PageId-4D5DFHCC", "ElementId-A9C24988")
                }
                requireView().findViewById<LuxTabLayout>(R.id.tabLayout).onPageSelected(position)
                AppMethodBeat.o(43683)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                AppMethodBeat.i(43684)
                // Forwards the scroll progress so the tab indicator follows the swipe between
                // pages.
                requireView().findViewById<LuxTabLayout>(R.id.tabLayout).onPageScrolled(position, positionOffset, positionOffsetPixels)
                AppMethodBeat.o(43684)
            }

            override fun onPageScrollStateChanged(state: Int) {
                AppMethodBeat.i(43685)
                requireView().findViewById<LuxTabLayout>(R.id.tabLayout).onPageScrollStateChanged(state)
                AppMethodBeat.o(43685)
            }
        })
        // The pages are handed over only after both fragments are in the list and both listeners
        // are wired.
        pagerAdapter?.setData(tabTitles, fragments)
        AppMethodBeat.o(43687)
    }

    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(43688)
        super.onDismiss(dialog)
        // Runs after the base dismiss handling. The safe call skips it when initViews never ran.
        musicFragment?.release()
        AppMethodBeat.o(43688)
    }
}
