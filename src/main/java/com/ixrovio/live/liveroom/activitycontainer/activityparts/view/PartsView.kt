/*
 * Shows a list of live-room activity parts as a banner carousel, with one indicator dot per part
 * and a close button, inside a vertical LinearLayout. setData is the entry point. It cancels any
 * pending refresh, binds click and page-change listeners to the given list, wires the close
 * button, then builds the dots and feeds the list to the banner. Autoplay is paused or resumed
 * through applyVisibility, depending on the selected part's type and on any round countdown, which
 * schedules bannerJob to post a refresh event. isPointAdsTimeout carries the countdown state into
 * the next visibility check. dismiss, resetParts and onDetachedFromWindow cancel the pending job.
 */
package com.ixrovio.live.liveroom.activitycontainer.activityparts.view

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.longOrZero
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.LivePartsInfo
import com.ixrovio.live.liveroom.common.data.bean.LivePartsInfo.PartInfo
import com.ixrovio.live.liveroom.common.view.BasePartView
import com.elralix.ui.widget.banner.listener.OnBannerListener
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil
import kotlinx.android.synthetic.main.live_layout_room_part.view.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class PartsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    BasePartView(context, attrs, defStyle) {


    /**
     * Main-looper handler, so bannerJob runs on the UI thread and removeCallbacks from any method
     * here cancels the same queue.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Armed when a RANK page is selected; startAutoScroll consumes it, so each RANK selection
     * allows one forced restart.
     */
    var canStart = false
    init {
        AppMethodBeat.i(31564)
        // Inflated with attachToRoot true, so partsBanner, ivPoints and btnClose are children of
        // this view itself.
        LayoutInflater.from(context).inflate(R.layout.live_layout_room_part, this, true)
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER_HORIZONTAL
        orientation = LinearLayout.VERTICAL
        AppMethodBeat.o(31564)
    }

    /**
     * resetParts releases the banner and cancels the job; the banner is then emptied with autoplay
     * re-enabled, so a later setData starts from that state.
     */
    fun dismiss() {
        AppMethodBeat.i(31529)
        resetParts()
        partsBanner.setAutoPlay(true)
        partsBanner.update(arrayListOf<PartInfo>())
        visibility = View.GONE
        AppMethodBeat.o(31529)
    }

    /**
     * The pending refresh is cancelled before anything else, so a countdown scheduled for the
     * previous list cannot post a refresh after the new list is bound; listeners are bound to
     * partsInfo so click and page indices refer to this list.
     */
    fun setData(partsInfo: LivePartsInfo) {
        AppMethodBeat.i(31531)
        removeBannerJob()
        setBannerListener(partsInfo)
        bindCloseButton()
        applyPartsInfo(partsInfo)
        AppMethodBeat.o(31531)
    }

    /**
     * Set when a countdown part pauses autoplay; the next applyBannerVisibility call clears it and
     * returns false without touching autoplay, so the first page event after scheduling does not
     * restart the carousel.
     */
    private var isPointAdsTimeout = false
    /**
     * Posted after a round countdown; it posts RefreshPartsEvent and is cancelled by
     * removeBannerJob or by any resume through applyVisibility(true).
     */
    private val bannerJob = Runnable {
        AppMethodBeat.i(31503)
        LiveHelper.postEvent(LiveEvent.RefreshPartsEvent)
        AppMethodBeat.o(31503)
    }

    /**
     * Returns true when the part pauses autoplay; null input or a pending countdown flag return
     * false and leave autoplay as it is.
     */
    fun applyBannerVisibility(data: PartInfo?): Boolean {
        AppMethodBeat.i(31533)
        if (data == null) {
            AppMethodBeat.o(31533)
            return false
        }
        if (isPointAdsTimeout) {
            isPointAdsTimeout = false
            AppMethodBeat.o(31533)
            return false
        }
        // For example, RANK with ext {"relateProcess":true} pauses; RANK with empty or malformed
        // ext resumes; HOUR_CHEST always pauses; every other type resumes and cancels the pending
        // refresh.
        val shouldHide = when (data.bannerType) {
            "RANK" -> if (!TextUtils.isEmpty(data.ext)) {
                try {
                    JSONObject(data.ext).optBoolean("relateProcess", false)
                } catch (e: JSONException) {
                    false
                }
            } else {
                false
            }
            "HOUR_CHEST" -> true
            else -> false
        }
        applyVisibility(!shouldHide)
        AppMethodBeat.o(31533)
        return shouldHide
    }

    /**
     * Only the first part carrying roundInfoBO is examined. Example: [A, B(type 1, countdown
     * 5000)] sets the flag, stops autoplay, scrolls to index 1 and posts bannerJob after 5000 ms.
     * No countdown part, or a type other than 1, resumes autoplay instead.
     */
    private fun scheduleRoundCountdown(banners: List<PartInfo>) {
        AppMethodBeat.i(31535)
        val countdownIndex = banners.indexOfFirst { it.roundInfoBO != null }
        var isVisible = true
        if (countdownIndex > -1) {
            // The elvis branch closes the trace pair before its early return, like every other
            // exit here.
            val roundInfo = banners[countdownIndex].roundInfoBO ?: run {
                AppMethodBeat.o(31535)
                return
            }
            if (roundInfo.type == 1) {
                isPointAdsTimeout = true
                isVisible = false
                partsBanner.scrollToPosition(countdownIndex)
                val remaining = roundInfo.countdown.longOrZero()
                // A zero or negative countdown schedules nothing, leaving autoplay stopped until a
                // later call resumes it.
                if (remaining > 0) {
                    handler.postDelayed(bannerJob, remaining)
                }
            }
        }
        applyVisibility(isVisible)
        AppMethodBeat.o(31535)
    }

    /**
     * Here "visible" means autoplay running; resuming also drops any scheduled bannerJob.
     */
    private fun applyVisibility(isVisible: Boolean) {
        AppMethodBeat.i(31537)
        if (!isVisible) {
            partsBanner.stopAutoPlay()
            partsBanner.setAutoPlay(false)
        } else {
            removeBannerJob()
            partsBanner.setAutoPlay(true)
            partsBanner.startAutoPlay()
        }
        AppMethodBeat.o(31537)
    }

    //开启自动轮播
    fun startAutoScroll() {
        // Runs only when canStart was armed by a RANK selection. Autoplay starts with delay 0, and
        // the delay is then set to 5000.
        AppMethodBeat.i(31539)
        if (canStart) {
            canStart = false
            partsBanner.setAutoPlay(true)
            partsBanner.setDelayTime(0)
            partsBanner.startAutoPlay()
            partsBanner.setDelayTime(5000)
        }
        AppMethodBeat.o(31539)
    }

    fun postH5Url(hostUid: String?) {
        AppMethodBeat.i(31541)
        // Action 2 carries the host uid in the url field; resetParts posts action 1 with null.
        EventBus.getDefault().post(UpdateH5(2, hostUid))
        AppMethodBeat.o(31541)
    }

    private fun applyPartsInfo(info: LivePartsInfo) {
        AppMethodBeat.i(31543)
        // Cleared first, so countdown state left from the previous list cannot swallow this list's
        // first visibility check.
        isPointAdsTimeout = false
        buildIndicatorDots(info)
        val partsBanner = partsBanner
        val bannerParts = DoricBannerParts()
        // The close button is hidden whenever DoricBannerParts.hasTask returns non-null for the
        // list.
        if (bannerParts.hasTask(info.partsBannerList) != null) {
            btnClose.visibility = View.GONE
        } else {
            btnClose.visibility = View.VISIBLE
        }
        partsBanner.setImageLoader(bannerParts)
        if (info.partsBannerList.isNotEmpty()) {
            // Only the first part is checked here; the countdown is scheduled only if that part
            // does not itself pause autoplay.
            val shouldHide = applyBannerVisibility(info.partsBannerList[0])
            if (!shouldHide) {
                scheduleRoundCountdown(info.partsBannerList)
            }
        } else {
            partsBanner.setAutoPlay(true)
        }
        partsBanner.update(info.partsBannerList)
        AppMethodBeat.o(31543)
    }

    /**
     * Dots are added only for two or more parts. With 3 parts, three 4dp dots are added and the
     * first is widened to 8dp with the selected background.
     */
    private fun buildIndicatorDots(info: LivePartsInfo) {
        AppMethodBeat.i(31546)
        if (ivPoints.childCount != 0) {
            ivPoints.removeAllViewsInLayout()
        }
        if (info.partsBannerList.size > 1) {
            for (i in info.partsBannerList.indices) {
                val point = View(context)
                point.setBackgroundResource(R.drawable.live_bg_parts_radius_dark)
                point.layoutParams = getNormalPointParams()
                point.isEnabled = false
                ivPoints.addView(point)
            }
            val view = ivPoints.getChildAt(0)
            view.layoutParams = getSelectedPointParams()
            view.setBackgroundResource(R.drawable.live_bg_parts_radius)
        }
        AppMethodBeat.o(31546)
    }

    private fun bindCloseButton() {
        AppMethodBeat.i(31548)
        // Hides via dismiss, then reports the tap to the auto tracker.
        btnClose.setOnClickListener {
            AppMethodBeat.i(31509)
            dismiss()
            visibility = View.GONE
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(31509)
        }
        AppMethodBeat.o(31548)
    }

    /**
     * Posts a portrait-orientation event before routing with ARouter. The tracked page id depends
     * on whether LiveRepository is initialized, with anchorId and contentId as properties.
     */
    private fun openPartLink(linkUrl: String, contentId: String?) {
        AppMethodBeat.i(31550)
        LiveHelper.postEvent(LiveEvent.OrientationChangeEvent(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT))
        ARouter.getInstance().build(linkUrl).navigation()
        val properties = HashMap<String, String?>()
        properties["anchorId"] = LiveRepository.get().anchorUid
        properties["appkitContentId"] = contentId
        YppTracker.trackPage(
            "ElementId-966EHE8D",
            if (LiveRepository.get().isInitialized()) "PageId-4D5DFHCC"
            else "PageId-H89A69BG",
            properties
        )
        AppMethodBeat.o(31550)
    }

    private fun setBannerListener(b: LivePartsInfo) {
        AppMethodBeat.i(31552)
        partsBanner.setOnBannerListener(object : OnBannerListener {
            override fun onBannerClick(i: Int) {
                AppMethodBeat.i(31514)
                // Indices at or beyond the bound list's size are ignored. HOUR_CHEST, RANK,
                // HOUR_LIST and PROGRESS taps do nothing. FIRST_RECHARGE opens the recharge dialog
                // event.
                if (i < b.partsBannerList.size) {
                    if (b.partsBannerList[i].bannerType == "HOUR_CHEST" ||
                        b.partsBannerList[i].bannerType == "RANK" ||
                        b.partsBannerList[i].bannerType == "HOUR_LIST" ||
                        b.partsBannerList[i].bannerType == "PROGRESS") {
                        AppMethodBeat.o(31514)
                        return
                    }

                    if (b.partsBannerList[i].bannerType == "FIRST_RECHARGE") {
                        LiveHelper.postEvent(LiveEvent.ShowFirstRechargeDialogEvent(false, null))
                        AppMethodBeat.o(31514)
                        return
                    }

                    val clickData = b.partsBannerList[i]

                    // A jump URL with empty ext routes directly. Otherwise ext must be JSON
                    // holding hostUid and schemaUrl. A malformed ext or a missing key throws
                    // JSONException, which is swallowed after the portrait event. If only
                    // schemaUrl is missing, tracking still happens without navigation.
                    if (!TextUtils.isEmpty(clickData.bannerJumpUrl) && TextUtils.isEmpty(clickData.ext)) {
                        openPartLink(clickData.bannerJumpUrl, b.partsBannerList[i].appkitContentId)
                    } else {
                        LiveHelper.postEvent(LiveEvent.OrientationChangeEvent(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT))
                        try {
                            val jsonObject = JSONObject(clickData.ext)
                            val hostUid = jsonObject.getString("hostUid")
                            val properties = HashMap<String, String>()
                            properties["anchorId"] = hostUid
                            YppTracker.trackPage(
                                "ElementId-966EHE8D",
                                "PageId-H89A69BG",
                                properties
                            )
                            val url = jsonObject.getString("schemaUrl")
                            ARouter.getInstance().build(url).navigation()
                        } catch (e: JSONException) {
                            // eat exception
                        }
                    }
                }
                AppMethodBeat.o(31514)
            }
        })


        partsBanner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Resets every dot, widens the one at pos, then reapplies the autoplay rule for the
            // newly shown part.
            override fun onPageSelected(pos: Int) {
                AppMethodBeat.i(31521)
                // reset old selected state
                val childCount = ivPoints.childCount
                for (i in 0 until childCount) {
                    val view = ivPoints.getChildAt(i)
                    view.layoutParams = getNormalPointParams()
                    view.setBackgroundResource(R.drawable.gray_radius)
                }

                // set selected state
                if (ivPoints.getChildAt(pos) != null) {
                    val view = ivPoints.getChildAt(pos)
                    view.layoutParams = getSelectedPointParams()
                    view.setBackgroundResource(R.drawable.live_bg_parts_radius)
                }

                val currentPart = b.partsBannerList[pos]
                applyBannerVisibility(currentPart)
                if (b.partsBannerList[pos].bannerType == "RANK") {
                    canStart = true
                }
                AppMethodBeat.o(31521)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        AppMethodBeat.o(31552)
    }

    /**
     * Unselected dot is 4x4dp; the selected variant below is 8x4dp. Both have a 5dp left margin
     * and are vertically centered.
     */
    private fun getNormalPointParams(): LinearLayout.LayoutParams {
        AppMethodBeat.i(31554)
        val pointParams = LinearLayout.LayoutParams(
            ScreenUtil.dp2px(4f),
            ScreenUtil.dp2px(4f)
        )
        pointParams.leftMargin = ScreenUtil.dip2px(context, 5f)
        pointParams.gravity = Gravity.CENTER_VERTICAL
        AppMethodBeat.o(31554)
        return pointParams
    }

    private fun getSelectedPointParams(): LinearLayout.LayoutParams {
        AppMethodBeat.i(31556)
        val pointParams = LinearLayout.LayoutParams(
            ScreenUtil.dp2px(8f),
            ScreenUtil.dp2px(4f)
        )
        pointParams.leftMargin = ScreenUtil.dip2px(context, 5f)
        pointParams.gravity = Gravity.CENTER_VERTICAL
        AppMethodBeat.o(31556)
        return pointParams
    }


    /**
     * Posts UpdateH5 action 1 with null, releases the banner and drops any scheduled refresh.
     */
    fun resetParts() {
        AppMethodBeat.i(31558)
        EventBus.getDefault().post(UpdateH5(1, null))
        partsBanner.release()
        removeBannerJob()
        AppMethodBeat.o(31558)
    }

    private fun removeBannerJob() {
        AppMethodBeat.i(31560)
        handler.removeCallbacks(bannerJob)
        AppMethodBeat.o(31560)
    }

    override fun onDetachedFromWindow() {
        AppMethodBeat.i(31562)
        // Dropping the job here keeps a detached view from posting a refresh event later.
        super.onDetachedFromWindow()
        removeBannerJob()
        AppMethodBeat.o(31562)
    }
}
