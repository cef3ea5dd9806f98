/*
 * Hosts the stream-preview screen. It shows either a ViewPager2 of streaming-type container pages
 * with a tab row and a bottom tip, or a single round-room preview page when the activity's
 * "roomType" extra is the round type. initData picks the branch, and setupPages must run before
 * setupTabs, because restoring the last used type calls setCurrentItem on the pager that
 * setupPages gives its adapter. Tab clicks and swipes both change the pager page, and its
 * onPageSelected callback restyles the tabs and posts a tab-select event. StmRoomDriver is told
 * when the page is created and when its view is destroyed.
 */
package com.ixrovio.streaming.room

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.tools.StreamPreference
import com.ixrovio.streaming.dialog.PcLiveHelperDialog
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.ixrovio.streaming.room.previewcontainer.roundroom.RoundRoomPreviewFragment
import com.ixrovio.streaming.view.ViewPager2Adapter
import com.elralix.ui.base.BaseFragment
import com.velvatra.tracker.annotation.PageId
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.log.LogUtil

@PageId(name = "PageId-G8BC4E34")
class StreamMainFragment : BaseFragment() {

    companion object {

        init {
            AppMethodBeat.i(37145)
            AppMethodBeat.o(37145)
        }

        fun newInstance(): StreamMainFragment {
            AppMethodBeat.i(37075)
            val fragment = StreamMainFragment()
            AppMethodBeat.o(37075)
            return fragment
        }
    }

    /**
     * Resolved on first use, which is the onMainPageCreate call in initData.
     */
    private val driver by lazy { StmRoomDriver.instance }

    /**
     * Tab root views in pager order. updateTabStyle matches a list index against the page
     * position, so this list must stay aligned with fragments: two entries in the helper app, four
     * otherwise.
     */
    private val tabViews = arrayListOf<View>()

    /**
     * Pages handed to the pager adapter, where list index equals page position; for example the
     * audio container is page 3, and it exists only outside the helper app.
     */
    private val fragments = arrayListOf<BaseFragment>()

    override fun isFullScreen(): Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.stm_fragment_preview_main
    }

    override fun initData() {
        AppMethodBeat.i(37115)
        super.initData()
        // Paired with onMainPageDestroy in onDestroyView.
        driver.onMainPageCreate()

        // Null when there is no activity or no extra; null never equals the round type, so it
        // takes the tabbed branch.
        val rt = activity?.intent?.getStringExtra("roomType")
        LogUtil.e("[LiveRoom][Push] show main page $rt")
        // While already pushing, the user cannot leave the current page: the tab panel and
        // computer button are hidden and swiping is turned off, though programmatic setCurrentItem
        // calls still move the pager.
        if (SonaSingleton.pushing) {
            requireView().findViewById<LinearLayout>(R.id.bntPanel).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.toComputer).visibility = View.GONE
            requireView().findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = false
        }

        // Order matters: setupTabs restores the saved tab on the pager, which needs the adapter
        // set in setupPages.
        if (rt != RoomType.ROUND.type) {
            setupPages()
            setupTabs()
            setupComputerButton()
        } else {
            setupRoundRoom()
            // The round room has a single page, so the tab panel and computer button are hidden
            // whether or not a push is running.
            requireView().findViewById<LinearLayout>(R.id.bntPanel).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.toComputer).visibility = View.GONE
        }
        AppMethodBeat.o(37115)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(37118)
        super.onDestroyView()
        driver.onMainPageDestroy()
        AppMethodBeat.o(37118)
    }

    // Clears the child pages of every container whose type differs from the given one.
    fun notifyTabChanged(position: Int) {
        AppMethodBeat.i(37122)
        // Only StreamingContainerFragment entries are inspected; the container whose type matches
        // the argument keeps its children.
        fragments.forEach round@{
            (it as? StreamingContainerFragment)?.let { container ->
                if (container.pushCateType != position) {
                    container.removeChildFragments()
                }
            }
        }
        AppMethodBeat.o(37122)
    }

    private fun setupPages() {
        AppMethodBeat.i(37125)
        // Cleared so a repeated call does not append duplicate pages.
        fragments.clear()
        fragments.add(
            StreamingContainerFragment.newInstance(
                PushStmType.pendingType,
                1
            )
        )
        fragments.add(
            StreamingContainerFragment.newInstance(
                PushStmType.fallbackType,
                2
            )
        )
        // The helper app gets only the first two pages, matching the two tabs that setupTabs keeps
        // in tabViews.
        if (!CommonUtils.isHelperApp()) {
            fragments.add(
                StreamingContainerFragment.newInstance(
                    PushStmType.videoTypeId,
                    3
                )
            )
            fragments.add(
                StreamingContainerFragment.newInstance(
                    PushStmType.audioTypeId,
                    4
                )
            )
        }
        view?.findViewById<ViewPager2>(R.id.viewPager)?.run {
            adapter = ViewPager2Adapter(this@StreamMainFragment, fragments)
        }

        // Fires for swipes, tab clicks and selectPage alike, so tab styling and the
        // StmOnTabSelectEvent follow every page change.
        view?.findViewById<ViewPager2>(R.id.viewPager)?.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                AppMethodBeat.i(37097)
                updateTabStyle(position)
                LiveHelper.postEvent(LiveEvent.StmOnTabSelectEvent(position))
                AppMethodBeat.o(37097)
            }
        })
        // With at most four pages, a limit of 3 keeps every page created and retained while any
        // one of them is shown.
        view?.findViewById<ViewPager2>(R.id.viewPager)?.offscreenPageLimit = 3
        AppMethodBeat.o(37125)
    }

    private fun setupRoundRoom() {
        AppMethodBeat.i(37127)
        // A separate list is used here, so fragments stays empty and notifyTabChanged has nothing
        // to act on in a round room.
        val fragList = arrayListOf<BaseFragment>()
        fragList.add(RoundRoomPreviewFragment.newInstance())
        val adapter = ViewPager2Adapter(this, fragList)
        view?.findViewById<ViewPager2>(R.id.viewPager)?.run {
            this.adapter = adapter
        }
        AppMethodBeat.o(37127)
    }

    private fun setupTabs() {
        AppMethodBeat.i(37129)
        view?.findViewById<TextView>(R.id.toComputerArrow).apply {
            IconFontUtils.applyIconFont(this)
        }
        // All four tabs get a label and a click handler even in the helper app; there the last two
        // are hidden below and left out of tabViews.
        bindTab("播端游", view?.findViewById(R.id.toPCTab), 0)
        bindTab("播手游", view?.findViewById(R.id.toHandGameTab), 1)
        bindTab("播娱乐", view?.findViewById(R.id.toVideoTab), 2)
        bindTab("播声控", view?.findViewById(R.id.toAudioTab), 3)
        tabViews.clear()
        tabViews.add(requireView().findViewById(R.id.toPCTab))
        tabViews.add(requireView().findViewById(R.id.toHandGameTab))
        if (!CommonUtils.isHelperApp()) {
            tabViews.add(requireView().findViewById(R.id.toVideoTab))
            tabViews.add(requireView().findViewById(R.id.toAudioTab))
        } else {
            view?.findViewById<View>(R.id.toVideoTab)?.visibility = View.GONE
            view?.findViewById<View>(R.id.toAudioTab)?.visibility = View.GONE
        }

        // Restore the tab of the last used streaming type.
        val preference = StreamPreference.getInstance()
        // Maps the saved type to its page: video to 2, audio to 3, fallback to 1. Any other value,
        // such as pendingType, leaves the pager on page 0.
        preference?.getUsedType()?.let { usedType ->
            when (usedType) {
                PushStmType.videoTypeId -> {
                    view?.findViewById<ViewPager2>(R.id.viewPager)?.let {
                        // Passing false for smoothScroll jumps straight to the page, and
                        // updateTabStyle is then also called directly.
                        it.setCurrentItem(2, false)
                    }
                    updateTabStyle(2)
                }
                PushStmType.audioTypeId -> {
                    view?.findViewById<ViewPager2>(R.id.viewPager)?.let {
                        it.setCurrentItem(3, false)
                    }
                    updateTabStyle(3)
                }
                PushStmType.fallbackType -> {
                    view?.findViewById<ViewPager2>(R.id.viewPager)?.let {
                        it.setCurrentItem(1, false)
                    }
                    updateTabStyle(1)
                }
            }
        }
        AppMethodBeat.o(37129)
    }

    private fun bindTab(text: String, view: View?, index: Int) {
        AppMethodBeat.i(37132)
        // The click listener sits on the tab's inner content TextView, not on the tab root.
        view?.findViewById<TextView>(R.id.content)?.run {
            this.text = text
            setOnClickListener {
                AppMethodBeat.i(37104)
                // The parameter named view shadows the fragment's view, so the qualified reference
                // is needed to reach the pager.
                this@StreamMainFragment.view?.findViewById<ViewPager2>(R.id.viewPager)?.run {
                    // Smooth scroll; the page callback registered in setupPages then restyles the
                    // tabs.
                    this.setCurrentItem(index)
                }
                AutoTrackerHelper.trackViewSelected(it)
                AppMethodBeat.o(37104)
            }
        }
        AppMethodBeat.o(37132)
    }

    private fun setupComputerButton() {
        AppMethodBeat.i(37134)
        view?.findViewById<LinearLayout>(R.id.toComputer)?.setOnClickListener {
            AppMethodBeat.i(37092)
            // Read at click time, so the dialog gets the page shown right now, or 0 if the view is
            // gone.
            val position = view?.findViewById<ViewPager2>(R.id.viewPager)?.currentItem ?: 0
            PcLiveHelperDialog.newInstance(position)
                .show(childFragmentManager)
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(37092)
        }
        AppMethodBeat.o(37134)
    }

    private fun updateTabStyle(position: Int) {
        AppMethodBeat.i(37136)
        updateBottomTip(position)
        // A position beyond the end of tabViews leaves every tab in the unselected style.
        for (index in tabViews.indices) {
            val indicator = tabViews[index].findViewById<TextView>(R.id.content)
            val tip = tabViews[index].findViewById<View>(R.id.tip)
            if (index == position) {
                // Selected tab: opaque white text and a visible tip. Other tabs use alpha 0xB3,
                // about 70% white, and their tip is removed from layout.
                indicator?.setTextColor(Color.parseColor("#FFFFFFFF"))
                tip?.visibility = View.VISIBLE
            } else {
                indicator?.setTextColor(Color.parseColor("#B3FFFFFF"))
                tip?.visibility = View.GONE
            }
        }
        AppMethodBeat.o(37136)
    }

    private fun updateBottomTip(position: Int) {
        AppMethodBeat.i(37139)
        view?.findViewById<TextView>(R.id.bottomTip)?.apply {
            // Each page position has its own tip text; any unknown position reuses the text for
            // position 0.
            when (position) {
                0 -> this.text = "全新电脑开播工具，支持端游一键开播"
                1 -> this.text = "全新电脑开播工具，支持手游一键投屏"
                2 -> this.text = "全新电脑开播工具，超个性化的娱乐直播体验"
                3 -> this.text = "全新电脑开播工具，声控主播的超强助力工具"
                else -> this.text = "全新电脑开播工具，支持端游一键开播"
            }
        }
        AppMethodBeat.o(37139)
    }

    /**
     * Smooth-scrolls the pager, so onPageSelected also updates the tabs and posts the tab-select
     * event.
     */
    fun selectPage(position: Int) {
        AppMethodBeat.i(37142)
        // The page changes only when the fragment is added; otherwise this call does nothing.
        if (isAdded) {
            view?.findViewById<ViewPager2>(R.id.viewPager)?.setCurrentItem(position)
        }
        AppMethodBeat.o(37142)
    }
}
