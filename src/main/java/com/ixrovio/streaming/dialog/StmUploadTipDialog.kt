/*
 * Shows a dialog with a banner of recent records that the user can swipe, a row of page dots, and
 * the date and content text for the selected record. Below these sit either a single close control
 * or a cancel/confirm pair, and confirm opens an update link in a browser. The data arrives
 * through newInstance as a parcelable argument and is read back in initView. The list is kept in
 * recordList so the banner's page-change listener can pass each new position to highlightPoint and
 * showRecordAt. A selected dot is drawn 8x4 dp and the others 4x4 dp.
 */
package com.ixrovio.streaming.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.liveroom.activitycontainer.activityparts.banner.LiveBanner
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.RecordLately
import com.ixrovio.streaming.data.bean.RecordLatelyData
import com.ixrovio.streaming.dialog.adapter.UploadImageBannerParts
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.android.h5container.util.StringUtils
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil

class StmUploadTipDialog : BaseDialogFragment() {

    /**
     * Kept from the argument so showRecordAt can look up the record for a newly selected page; it
     * stays null if initView found no argument.
     */
    private var recordList: List<RecordLatelyData?>? = null

    companion object {
        /**
         * Stores the record under the key "data" that initView reads back, so the dialog must be
         * built through this method for initView to set up any views.
         */
        fun newInstance(data: RecordLately): StmUploadTipDialog {
            AppMethodBeat.i(34656)
            val args = Bundle()
            args.putParcelable("data", data)
            val fragment = StmUploadTipDialog()
            fragment.arguments = args
            AppMethodBeat.o(34656)
            return fragment
        }

    }

    override fun getAnimationStyle(): Int {
        return R.style.MenuCenterDialogAnimation
    }

    override fun getLayoutResId(): Int {
        return R.layout.stm_dialog_upload_tip
    }

    override fun initView() {
        AppMethodBeat.i(34672)
        // With no argument every step below is skipped, leaving the inflated layout without
        // listeners or banner content.
        val data = arguments?.getParcelable<RecordLately>("data")
        if (data != null) {
            recordList = data.recordList
            IconFontUtils.applyIconFont(view?.findViewById(R.id.cancelBnt))
            // A null list counts as zero records, which produces no dots.
            setupIndicators(data.recordList?.size ?: 0)
            // With auto play off, the page, and with it the dots and text, changes only when the
            // user swipes.
            view?.findViewById<LiveBanner>(R.id.tipUpBanner)?.setAutoPlay(false)
            view?.findViewById<LiveBanner>(R.id.tipUpBanner)?.setImageLoader(UploadImageBannerParts())
            view?.findViewById<LiveBanner>(R.id.tipUpBanner)?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // The same position indexes both the dot row and recordList, because both follow
                // the order of the list handed to the banner.
                override fun onPageSelected(position: Int) {
                    AppMethodBeat.i(34662)
                    highlightPoint(position)
                    showRecordAt(position)
                    AppMethodBeat.o(34662)
                }
            })
            view?.findViewById<LiveBanner>(R.id.tipUpBanner)?.setImages(data.recordList)
            view?.findViewById<TextView>(R.id.cancelBnt)?.setOnClickListener {
                AppMethodBeat.i(34664)
                dismiss()
                AutoTrackerHelper.trackViewSelected(it)
                AppMethodBeat.o(34664)
            }
            // Status 1 swaps the lone close control for a cancel/confirm pair; any other value
            // keeps only the close control.
            if (data.displayStatus == 1) {
                view?.findViewById<LinearLayout>(R.id.bntsPanel)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.cancelBnt)?.visibility = View.GONE
                view?.findViewById<LuxButton>(R.id.cancel)?.setOnClickListener {
                    AppMethodBeat.i(34666)
                    dismiss()
                    AutoTrackerHelper.trackViewSelected(it)
                    AppMethodBeat.o(34666)
                }
                view?.findViewById<LuxButton>(R.id.confirm)?.setOnClickListener {
                    AppMethodBeat.i(34667)
                    // The link is opened before dismissing, and openInBrowser catches its own
                    // failures, so the dialog still closes.
                    openInBrowser(data.appUpdateUrl)
                    dismiss()
                    AutoTrackerHelper.trackViewSelected(it)
                    AppMethodBeat.o(34667)
                }
            } else {
                view?.findViewById<TextView>(R.id.cancelBnt)?.visibility = View.VISIBLE
            }
        }
        AppMethodBeat.o(34672)

    }

    /**
     * Clears the dot row first so repeated calls do not stack dots. One record, or none, gets no
     * dots at all. For a count of 3 it adds three unselected 4x4 dp dots, then widens the first to
     * 8x4 dp and marks it selected to match the first page.
     */
    private fun setupIndicators(count: Int) {
        AppMethodBeat.i(34673)
        if (view?.findViewById<LinearLayout>(R.id.ivPoints)?.childCount != 0) {
            view?.findViewById<LinearLayout>(R.id.ivPoints)?.removeAllViewsInLayout()
        }

        if (count > 1) {
            for (i in 1..count) {
                val point = View(context)
                point.setBackgroundResource(R.drawable.stm_banner_unselect)
                point.layoutParams = createPointParams()
                point.isEnabled = false
                view?.findViewById<LinearLayout>(R.id.ivPoints)?.addView(point)
            }
            val firstPoint = view?.findViewById<LinearLayout>(R.id.ivPoints)?.getChildAt(0)
            firstPoint?.layoutParams = createSelectedPointParams()
            firstPoint?.setBackgroundResource(R.drawable.stm_banner_select)
        }
        AppMethodBeat.o(34673)
    }

    /**
     * Unselected dot size: 4x4 dp, with a 5 dp gap on its left, centred vertically in the row.
     */
    private fun createPointParams(): LinearLayout.LayoutParams {
        AppMethodBeat.i(34675)
        val params = LinearLayout.LayoutParams(ScreenUtil.dpToPx(4F), ScreenUtil.dpToPx(4F))
        params.leftMargin = ScreenUtil.contextDpToPx(context, 5F)
        params.gravity = Gravity.CENTER_VERTICAL
        AppMethodBeat.o(34675)
        return params
    }

    /**
     * Same gap and centring as createPointParams, but 8 dp wide, so the selected dot stands out by
     * width as well as by drawable.
     */
    private fun createSelectedPointParams(): LinearLayout.LayoutParams {
        AppMethodBeat.i(34676)
        val params = LinearLayout.LayoutParams(ScreenUtil.dpToPx(8F), ScreenUtil.dpToPx(4F))
        params.leftMargin = ScreenUtil.contextDpToPx(context, 5F)
        params.gravity = Gravity.CENTER_VERTICAL

        AppMethodBeat.o(34676)
        return params
    }

    /**
     * Resets every dot to the unselected size and drawable, then restyles only the dot at
     * position. When there is no dot there, as with a single record, every dot stays unselected.
     */
    private fun highlightPoint(position: Int) {
        AppMethodBeat.i(34678)
        view?.findViewById<LinearLayout>(R.id.ivPoints)?.let {
            for (index in 0 until it.childCount) {
                val childAt = view?.findViewById<LinearLayout>(R.id.ivPoints)?.getChildAt(index) ?: continue
                childAt.layoutParams = createPointParams()
                childAt.setBackgroundResource(R.drawable.stm_banner_unselect)
            }

            if (view?.findViewById<LinearLayout>(R.id.ivPoints)?.getChildAt(position) != null) {
                val selected = view?.findViewById<LinearLayout>(R.id.ivPoints)?.getChildAt(position)
                selected?.layoutParams = createSelectedPointParams()
                selected?.setBackgroundResource(R.drawable.stm_banner_select)
            }
        }
        AppMethodBeat.o(34678)

    }

    /**
     * Fills the date and content views for the record at position; a null entry leaves the
     * previous text in place.
     */
    private fun showRecordAt(position: Int) {
        AppMethodBeat.i(34680)
        val record = recordList?.get(position)
        if (record != null) {
            // The update time is shown with a fixed suffix appended.
            view?.findViewById<TextView>(R.id.date)?.text = "${record.updateTime}更新"
            view?.findViewById<TextView>(R.id.content)?.text = record.content
        }
        AppMethodBeat.o(34680)
    }

    /**
     * Hands the link to whatever app can show browsable content, through an ACTION_VIEW intent.
     */
    private fun openInBrowser(url: String?) {
        AppMethodBeat.i(34683)
        // A null or empty link does nothing; the exit marker is still recorded before returning so
        // that it pairs with the entry marker.
        if (StringUtils.isEmpty(url)) {
            AppMethodBeat.o(34683)
            return
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            val uri = Uri.parse(url)
            intent.data = uri
            context?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppMethodBeat.o(34683)
    }


}
