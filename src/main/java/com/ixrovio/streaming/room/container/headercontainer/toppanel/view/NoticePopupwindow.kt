/*
 * Shows the live room's notice in a bottom popup with a title, scrollable content, a review-status
 * badge, an operation button that opens the notice publishing page, and a report button. The
 * notice is fetched when the popup is built and again on refresh. The latest result is kept so the
 * operation button can pass it on. Requests go into a CompositeDisposable that dismiss clears, and
 * init looks up the views from contentRoot, which createView fills.
 */
package com.ixrovio.streaming.room.container.headercontainer.toppanel.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.network.ApiConfig
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.data.HelperRepository
import com.ixrovio.streaming.data.api.ScreenApi
import com.ixrovio.live.liveroom.common.data.bean.NoticeInfo
import com.velvatra.accountservice.AccountService
import com.velvatra.configservice.ConfigService
import com.velvatra.popup.BasePopupWindow
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil
import io.reactivex.disposables.CompositeDisposable

class NoticePopupwindow(context: Context, translationX: Float) : BasePopupWindow(context) {

    private val disposables = CompositeDisposable()

    private var noticeInfo: NoticeInfo? = null

    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var operationView: TextView? = null
    private var reportView: TextView? = null
    private var statusLayout: LinearLayout? = null
    private var statusIcon: ImageView? = null
    /**
     * Assigned in createView and read in init, so createView must have run before the init block;
     * otherwise reading the lateinit property throws.
     */
    private lateinit var contentRoot: View

    init {
        setPopupGravity(Gravity.BOTTOM)

        val arrowView = contentRoot.findViewById<View>(R.id.ivNoticeArrow) as ImageView
        titleView = contentRoot.findViewById<View>(R.id.tvNoticeTitle) as TextView?
        contentView = contentRoot.findViewById<View>(R.id.tvNoticeContent) as TextView?
        operationView = contentRoot.findViewById<View>(R.id.tvNoticeOperation) as TextView?
        reportView = contentRoot.findViewById<View>(R.id.tvNoticeReport) as TextView?
        statusLayout = contentRoot.findViewById<View>(R.id.llNoticeStatus) as LinearLayout?
        statusLayout?.visibility = View.GONE
        statusIcon = contentRoot.findViewById<View>(R.id.ivNoticeStatus) as ImageView?

        contentView?.movementMethod = ScrollingMovementMethod.getInstance()
        // Caps the content at half the screen height minus 44 dp; on a 2000 px tall screen where
        // 44 dp is 132 px, that is 868 px.
        contentView?.maxHeight = (ScreenUtil.getScreenHeight() * 0.5).toInt() - ScreenUtil.dp2px(44f)
        IconFontUtils.applyIconFont(operationView)

        // Moves the arrow to the horizontal offset passed at construction, plus 10 dp.
        arrowView.translationX = translationX + ScreenUtil.dp2px(10f)

        operationView?.setOnClickListener {
            // If no notice has loaded yet, an empty NoticeInfo is sent, so the publishing page
            // always receives a parcelable under "noticeInfo".
            if (noticeInfo == null) {
                noticeInfo = NoticeInfo("", 0, "")
            }
            val bundle = Bundle()
            bundle.putParcelable("noticeInfo", noticeInfo)
            ARouter.getInstance().build("/screen/publishNotice")
                    .with(bundle)
                    .navigation()
            AutoTrackerHelper.trackViewOnClick(it)
        }

        reportView?.setOnClickListener {
            // A logged-out user only triggers an account refresh, and the click is still tracked
            // before returning.
            if (!AccountService.getInstance().isLogin) {
                AccountService.getInstance().refresh()
                AutoTrackerHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            val url = ConfigService.getInstance().getString("xxqReportUrl", "")
            // If no report base URL is configured, nothing opens; otherwise the report parameters
            // for the current live and anchor are appended to it.
            if (!TextUtils.isEmpty(url)) {
                val realReportUrl = "" + url + ApiConfig.H5ReportConfig.LIVE_ANCHOR.getReportUrl(HelperRepository.getInstance().liveId, HelperRepository.getInstance().anchorUid)
                ARouter.getInstance().build(realReportUrl).navigation()
            }
            AutoTrackerHelper.trackViewOnClick(it)
        }

        loadNotice()
    }

    fun refresh() {
        loadNotice()
    }

    private fun loadNotice() {
        // Adding the request to disposables lets dismiss cancel it while it is still in flight.
        disposables.add(ScreenApi.fetchNotice(HelperRepository.getInstance().liveRoomId)
                .subscribeWith(object : ApiSubscriber<NoticeInfo>() {
                    override fun onData(result: NoticeInfo?) {
                        super.onData(result)
                        // Kept for the operation button; a null result resets it to null, which
                        // that click then replaces with an empty notice.
                        noticeInfo = result
                        updateContent(result?.title, result?.notice)
                        updateStatus(result?.status)
                    }

                    override fun onFailure(error: Throwable?) {
                        super.onFailure(error)
                        // Failures and errors both hide the badge through the STATUS_NONE branch
                        // and leave the previous text unchanged.
                        updateStatus(STATUS_NONE)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        updateStatus(STATUS_NONE)
                    }
                }))
    }

    private fun updateStatus(status: Int?) {
        // Every status update shows the operation button and hides the report button, whatever the
        // status.
        operationView?.visibility = View.VISIBLE
        reportView?.visibility = View.GONE
        // Only pending and failed show the badge, each with its own icon; passed, none, null and
        // any other code hide it.
        when(status) {
            STATUS_PASSED -> {
                statusLayout?.visibility = View.GONE
            }
            STATUS_PENDING -> {
                statusLayout?.visibility = View.VISIBLE
                statusIcon?.setImageResource(R.drawable.live_notice_ing)
            }
            STATUS_FAILED -> {
                statusLayout?.visibility = View.VISIBLE
                statusIcon?.setImageResource(R.drawable.live_notice_failed)
            }
            else -> {
                statusLayout?.visibility = View.GONE
            }
        }
    }

    private fun updateContent(title: String?, content: String?) {
        // A null or empty title or content falls back to fixed placeholder text rather than
        // keeping the old text.
        titleView?.text = if (TextUtils.isEmpty(title)) "暂无标题" else title
        contentView?.text = if (TextUtils.isEmpty(content)) "暂无公告" else content
    }

    override fun createView(): View {
        contentRoot = inflateView(R.layout.screen_layout_popup_notice)
        return contentRoot
    }

    /**
     * Shows the notice over the page; the anchor's position was given when the popup was made.
     */
    fun show(target: View) {
        showPopupWindow()
    }

    override fun dismiss() {
        // clear, unlike dispose, cancels pending requests but leaves the container usable, so a
        // later refresh can add to it again.
        disposables.clear()
        super.dismiss()
    }

    companion object {
        /**
         * These codes are matched against NoticeInfo.status in updateStatus.
         */
        private const val STATUS_NONE = 0
        private const val STATUS_PASSED = 1
        private const val STATUS_FAILED = 2
        private const val STATUS_PENDING = 4
    }
}
