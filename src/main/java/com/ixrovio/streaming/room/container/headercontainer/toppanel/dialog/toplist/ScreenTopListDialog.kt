/*
 * Shows a bottom-anchored dialog with a two-page ViewPager of ranking lists: a day page at index 0
 * and a week page at index 1, both TopListDailyFragment instances. initView sizes the window and
 * then calls setupPager, which wires up the pager, the two tab labels and the close button. Tab
 * clicks only move the pager; the page change listener is what restyles the tabs, so tab state
 * follows the pager whether the user swipes or taps. The week page is selected on open and
 * selected again on dismiss.
 */
package com.ixrovio.streaming.room.container.headercontainer.toppanel.dialog.toplist

import android.content.DialogInterface
import android.view.Gravity
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.streaming.R
import com.mivomex.common.view.BaseDialogFragment
import com.elralix.ui.base.BaseFragmentPagerAdapter
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ResourceUtils

class ScreenTopListDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.screen_dialog_top_list
    }

    override fun initView() {
        AppMethodBeat.i(22456)
        // When there is no dialog or window, the method returns early and setupPager never runs;
        // that branch closes the trace pair itself before returning.
        dialog?.window?.let {
            val params = it.attributes
            params.height = LuxScreenUtil.dpToPx(411f)
        } ?: run {
            AppMethodBeat.o(22456)
            return
        }
        setupPager()
        IconFontUtils.applyIconFont(requireView().findViewById(R.id.btnClose))
        AppMethodBeat.o(22456)
    }

    private fun setupPager() {
        AppMethodBeat.i(22457)
        val dailyFragment = TopListDailyFragment.create(TopListDailyFragment.TYPE_DAY)
        val weekFragment = TopListDailyFragment.create(TopListDailyFragment.TYPE_WEEK)
        // List order fixes the page indices: day is 0 and week is 1, which both the listener and
        // the tab click handlers rely on.
        val fragmentList = ArrayList<TopListDailyFragment>().apply {
            add(dailyFragment)
            add(weekFragment)
        }
        requireView().findViewById<ViewPager>(R.id.topListViewpager).adapter = BaseFragmentPagerAdapter(childFragmentManager, fragmentList)
        requireView().findViewById<ViewPager>(R.id.topListViewpager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                AppMethodBeat.i(25001)
                // Any position other than 0 is treated as the week page.
                if (position == 0) {
                    selectDayTab()
                } else {
                    selectWeekTab()
                }
                AppMethodBeat.o(25001)
            }
        })
        // The listener is registered before this line, so moving from page 0 to page 1 reaches
        // onPageSelected and the week tab is styled on open.
        requireView().findViewById<ViewPager>(R.id.topListViewpager).currentItem = 1
        requireView().findViewById<TextView>(R.id.tvDayTopList)?.setOnClickListener {
            AppMethodBeat.i(24695)
            requireView().findViewById<ViewPager>(R.id.topListViewpager).currentItem = 0
            AutoTrackerHelper.trackViewClick(it)
            AppMethodBeat.o(24695)
        }
        requireView().findViewById<TextView>(R.id.tvWeekTopList)?.setOnClickListener {
            AppMethodBeat.i(22635)
            requireView().findViewById<ViewPager>(R.id.topListViewpager).currentItem = 1
            AutoTrackerHelper.trackViewClick(it)
            AppMethodBeat.o(22635)
        }

        requireView().findViewById<TextView>(R.id.btnClose)?.setOnClickListener {
            AppMethodBeat.i(24131)
            dismiss()
            AutoTrackerHelper.trackViewClick(it)
            AppMethodBeat.o(24131)
        }
        AppMethodBeat.o(22457)
    }

    private fun selectDayTab() {
        AppMethodBeat.i(22461)
        highlightDayTab()
        AppMethodBeat.o(22461)
    }

    /**
     * The two highlight methods mirror each other: the chosen tab gets the accent color and the
     * line indicator drawable at its bottom, and the other tab gets lux_c2 and the enable
     * indicator.
     */
    private fun highlightDayTab() {
        AppMethodBeat.i(22458)
        requireView().findViewById<TextView>(R.id.tvDayTopList).apply {
            setTextColor(ResourceUtils.getColor(R.color.xxqui_colorAccent))
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.screen_top_list_line_indicator)
        }
        requireView().findViewById<TextView>(R.id.tvWeekTopList).apply {
            setTextColor(ResourceUtils.getColor(R.color.lux_c2))
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.screen_top_list_line_enable_indicator)
        }
        AppMethodBeat.o(22458)
    }

    private fun selectWeekTab() {
        AppMethodBeat.i(22462)
        highlightWeekTab()
        AppMethodBeat.o(22462)
    }

    private fun highlightWeekTab() {
        AppMethodBeat.i(22459)
        requireView().findViewById<TextView>(R.id.tvDayTopList).apply {
            setTextColor(ResourceUtils.getColor(R.color.lux_c2))
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.screen_top_list_line_enable_indicator)
        }
        requireView().findViewById<TextView>(R.id.tvWeekTopList).apply {
            setTextColor(ResourceUtils.getColor(R.color.xxqui_colorAccent))
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.screen_top_list_line_indicator)
        }
        AppMethodBeat.o(22459)
    }

    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(22460)
        super.onDismiss(dialog)

        // The view is nullable here, so the reset is skipped when no view exists; otherwise the
        // pager goes back to the week page.
        view?.findViewById<ViewPager>(R.id.topListViewpager)?.run {
            currentItem = 1
        }
        AppMethodBeat.o(22460)
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun onDestroyView() {
        AppMethodBeat.i(22465)
        super.onDestroyView()
        AppMethodBeat.o(22465)
    }

}
