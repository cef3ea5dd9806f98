/*
 * A headline ticker that cycles entries vertically using two TextViews that trade roles. One view
 * is on screen and the other is parked slideDistance below. Every intervalMs the posted runnable
 * fills the parked view with the next entry. It slides that view up into place while the visible
 * one slides up and out, then swaps the two references. setData loads entries and schedules the
 * cycle when there is more than one. The scroll methods add or remove the pending runnable.
 * Tapping either view reads the entry stored in its tag and routes to its scheme URL for a
 * logged-in user.
 */
package com.ixrovio.live.liveroom.headercontainer.secondarytoppanel.headlines

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.im.msg.GrabHeadLinesInfo
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.velvatra.accountservice.AccountService
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import kotlinx.android.synthetic.main.live_grab_headlines.view.*

/*
  @Description 挑战赛上下滚动view
 */
class GrabHeadLinesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    // The view currently on screen; it is exchanged with recyclerView on every tick.
    private var currentView: TextView? = null
    private var recyclerView: TextView? = null
    // Index in infoList of the entry shown by currentView.
    private var currentIndex = 0
    // True while setData and the scroll methods consider a tick scheduled.
    private var running = false
    private val infoList = ArrayList<GrabHeadLinesInfo>()
    // Pixel size of 20dp: how far below the incoming view waits and how far up the outgoing view
    // moves.
    private val slideDistance = LuxScreenUtil.dp2px(20f)
    private val intervalMs: Long = 3000

    init {
        AppMethodBeat.i(48929)
        LayoutInflater.from(context).inflate(R.layout.live_grab_headlines, this, true)
        currentView = tvCurrent
        recyclerView = tvRecycler

        // Both views get the same handler because they swap roles; each reads the entry placed in
        // its tag.
        tvRecycler?.setOnClickListener {
            AppMethodBeat.i(48920)
            val info = it.tag
            info?.let {
                if (info is GrabHeadLinesInfo) {
                    handleInfoClick(info)
                }
            }
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(48920)
        }

        tvCurrent?.setOnClickListener {
            AppMethodBeat.i(48921)
            it.tag?.let {
                if (it is GrabHeadLinesInfo) {
                    handleInfoClick(it)
                }
            }
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(48921)
        }
        AppMethodBeat.o(48929)
    }

    fun setData(list: List<GrabHeadLinesInfo>) {
        AppMethodBeat.i(48923)
        //数据异常发生时
        if (list.isEmpty()) {
            visibility = View.GONE
            AppMethodBeat.o(48923)
            return
        }

        val oldSize = infoList.size
        infoList.clear()
        infoList.addAll(list)

        //数据条数不变且已开始滚动，不重置
        if (oldSize == infoList.size && running) {
            AppMethodBeat.o(48923)
            return
        }

        currentIndex = 0
        running = false

        // Drops any pending tick so the runnable is never posted twice.
        removeCallbacks(scrollRunnable)

        recyclerView?.translationY = slideDistance.toFloat()

        infoList[currentIndex]?.run {
            currentView?.text =
                "${competitionName.orEmptyString()} ${rankDesc.orEmptyString()}"

            currentView?.tag = this

        }

        // A single entry is shown statically with no cycling.
        if (infoList.size > 1 && !running) {
            running = true
            postDelayed(scrollRunnable, intervalMs)
        }
        AppMethodBeat.o(48923)
    }

    private var scrollRunnable: Runnable = object : Runnable {
        override fun run() {
            AppMethodBeat.i(48922)
            // Wraps around, e.g. with 3 entries index 2 goes to 0.
            currentIndex = (currentIndex + 1) % infoList.size

            infoList[currentIndex]?.run {
                recyclerView?.text = "${competitionName.orEmptyString()} ${rankDesc.orEmptyString()}"
                recyclerView?.tag = this
            }

            // Repositions the incoming view below, because on its last turn it was moved up and
            // out.
            recyclerView?.translationY = slideDistance.toFloat()

            recyclerView
                ?.animate()
                ?.translationY(0f)
                ?.setInterpolator(AccelerateDecelerateInterpolator())
                ?.setDuration(500)
                ?.start()

            currentView
                ?.animate()
                ?.translationY(-slideDistance.toFloat())
                ?.setInterpolator(AccelerateDecelerateInterpolator())
                ?.setDuration(500)
                ?.start()

            // Swaps so the next tick reuses the view that just left the screen.
            val tempTextView = currentView
            currentView = recyclerView
            recyclerView = tempTextView

            // Reposts itself, so the loop continues until removeCallbacks is called.
            postDelayed(this, intervalMs)
            AppMethodBeat.o(48922)
        }
    }


    private fun handleInfoClick(info: GrabHeadLinesInfo) {
        AppMethodBeat.i(48924)

        /** 埋点需求 */
        YppTracker.trackPage("ElementId-22C2D382", "PageId-H89A69BG")
        val account = AccountService.getInstance()
        // When not logged in, refreshes the account and does not navigate.
        if (!account.isLogin()) {
            AccountService.getInstance().refresh()
            AppMethodBeat.o(48924)
            return
        }

        if (info.schemeUrl == null) {
            AppMethodBeat.o(48924)
            return
        }
        RouterUtils.navigate(info.schemeUrl)
        AppMethodBeat.o(48924)
    }

    fun stopScroll() {
        AppMethodBeat.i(48925)
        this.running = false
        removeCallbacks(scrollRunnable)
        AppMethodBeat.o(48925)
    }

    fun startScroll() {
        AppMethodBeat.i(48926)
        // Removes first so repeated calls keep a single pending tick; this reschedules no matter
        // how many entries are loaded.
        removeCallbacks(scrollRunnable)
        postDelayed(scrollRunnable, intervalMs)
        this.running = true
        AppMethodBeat.o(48926)
    }

    fun stopScrollAndCancel(clear: Boolean = true) {
        AppMethodBeat.i(48927)
        this.stopScroll()
        // Also stops slides in flight, which can leave the views at a partial translation.
        if (clear) {
            recyclerView?.animate()?.cancel()
            currentView?.animate()?.cancel()
        }
        AppMethodBeat.o(48927)
    }
}
