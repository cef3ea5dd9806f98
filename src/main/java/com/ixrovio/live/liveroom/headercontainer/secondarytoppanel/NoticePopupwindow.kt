/*
 * Shows the anchor's notice in a full-width popup and loads it over the network when the popup is
 * built and again on each refresh(). loadNotice picks the live or anchor endpoint depending on
 * whether LiveRepository is initialized. It stores the result in noticeInfo and passes the title,
 * text and status on to showTitleAndContent and applyStatus. The same initialized check decides
 * whether the edit button or the report button is shown. Each request's subscription is held in
 * disposables, which is cleared when the popup is dismissed.
 */
package com.ixrovio.live.liveroom.headercontainer.secondarytoppanel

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
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.NoticeInfo
import com.ixrovio.network.ApiConfig
import com.ixrovio.network.XxqResultSubscriber
import com.velvatra.accountservice.AccountService
import com.velvatra.configservice.ConfigService
import com.velvatra.popup.BasePopupWindow
import com.velvatra.util.base.ScreenUtil

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 主播公告弹窗
 */
class NoticePopupwindow(context: Context, offsetX: Float) : BasePopupWindow(context) {

    /**
     * Status codes read from NoticeInfo.status. applyStatus shows the status row only for
     * STATUS_ING and STATUS_FAILED, so STATUS_DONE, STATUS_UNKNOWN and any other value hide it.
     */
    companion object {

        private const val STATUS_UNKNOWN = 0
        private const val STATUS_DONE = 1
        private const val STATUS_FAILED = 2
        private const val STATUS_ING = 4

    }

    /**
     * Null until a load succeeds, and a failed load leaves the previous value in place.
     */
    private var noticeInfo: NoticeInfo? = null
    /**
     * It is cleared, not disposed, on dismiss, so it still accepts the subscriptions that a later
     * refresh() adds.
     */
    private val disposables = CompositeDisposable()

    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var operationView: TextView? = null
    private var reportView: TextView? = null
    private var statusLayout: LinearLayout? = null
    private var statusImage: ImageView? = null

    init {
        setPopupGravity(Gravity.BOTTOM)
        // transparent background (alpha 0)
        setBackground(ColorDrawable(0xFFFFFF))
        setWidth(ScreenUtil.getScreenWidth())
        setOffsetY(ScreenUtil.dp2px(10f))

        val arrow = findViewById<View>(R.id.ivNoticeArrow) as ImageView
        titleView = findViewById<View>(R.id.tvNoticeTitle) as TextView?
        contentView = findViewById<View>(R.id.tvNoticeContent) as TextView?
        operationView = findViewById<View>(R.id.tvNoticeOperation) as TextView?
        reportView = findViewById<View>(R.id.tvNoticeReport) as TextView?
        statusLayout = findViewById<View>(R.id.llNoticeStatus) as LinearLayout?
        statusLayout?.visibility = View.GONE
        statusImage = findViewById<View>(R.id.ivNoticeStatus) as ImageView?

        contentView?.movementMethod = ScrollingMovementMethod.getInstance()
        // Half of ScreenUtil.getScreenHeight() minus ScreenUtil.dp2px(44f); e.g. 1920 and 132 give 960 - 132 = 828.
        // Longer text scrolls inside this cap.
        contentView?.maxHeight = (ScreenUtil.getScreenHeight() * 0.5).toInt() - ScreenUtil.dp2px(44f)

        IconFontUtils.applyIconFont(operationView)

        // The arrow shifts by the caller's offsetX plus ScreenUtil.dp2px(10f).
        arrow.translationX = offsetX + ScreenUtil.dp2px(10f)
        // Opens the publish page with the current notice, or with an empty NoticeInfo when none
        // has loaded, so the bundle always carries a non-null parcel.
        operationView?.setOnClickListener {
            if (noticeInfo == null) {
                noticeInfo = NoticeInfo("", 0, "")
            }
            val bundle = Bundle()
            bundle.putParcelable("noticeInfo", noticeInfo)
            ARouter.getInstance().build("/live/publishNotice").with(bundle).navigation()
        }
        reportView?.setOnClickListener {
            val userService = AccountService.getInstance()
            // When the user is logged out, the tap only triggers AccountService.refresh() and the
            // report page does not open.
            if (!userService.isLogin) {
                AccountService.getInstance().refresh()
                return@setOnClickListener
            }
            //打开H5举报页面
            var reportUrl = ConfigService.getInstance().getString("xxqReportUrl", "")
            // If no base URL is configured, nothing opens. Otherwise the live-anchor report path
            // for the current liveId and anchorUid is appended to it.
            if (!TextUtils.isEmpty(reportUrl)) {
                reportUrl += ApiConfig.H5ReportConfig.LIVE_ANCHOR
                    .getReportUrl(LiveRepository.instance.liveId, LiveRepository.instance.anchorUid)
                ARouter.getInstance().build(reportUrl).navigation()
            }
        }
        // Disposing pending requests here stops late results from updating the views of a hidden
        // popup.
        setOnDismissListener(object : OnDismissListener {
            override fun onDismiss() {
                disposables.clear()
            }
        })
        // The first load starts during construction, after every view has been looked up, because
        // the callbacks write to those views.
        loadNotice()
    }

    /**
     * Starts another request without disposing one that is still in flight, so the last response
     * to arrive wins.
     */
    fun refresh() {
        loadNotice()
    }

    private fun loadNotice() {
        // An initialized LiveRepository selects getLiveNotice(). Otherwise the notice is fetched
        // for LiveRepository.instance.anchorUid.
        addDisposable(
            (if (LiveRepository.instance.isInitialized())
                LiveApi.getLiveNotice()
            else
                LiveApi.getAnchorNotice(LiveRepository.instance.anchorUid))
                .subscribeWith(object : XxqResultSubscriber<NoticeInfo>() {

                    override fun onSuccess(result: NoticeInfo) {
                        super.onSuccess(result)
                        noticeInfo = result
                        showTitleAndContent(result?.title, result?.notice)
                        applyStatus(result?.status ?: STATUS_UNKNOWN)
                    }

                    // Failures leave the title and text as they were and only reset the status row
                    // and buttons through STATUS_UNKNOWN.
                    override fun onFailure(code: String?, msg: String?) {
                        super.onFailure(code, msg)
                        applyStatus(STATUS_UNKNOWN)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        applyStatus(STATUS_UNKNOWN)
                    }

                })
        )
    }

    /**
     * Example: with LiveRepository initialized and status 4, the edit button shows, the report
     * button hides and the in-progress icon appears. When it is not initialized, the report button
     * shows and the status is ignored.
     */
    private fun applyStatus(status: Int) {
        if (LiveRepository.instance.isInitialized()) {
            operationView?.visibility = View.VISIBLE
            reportView?.visibility = View.GONE
            when (status) {
                STATUS_ING -> {
                    statusLayout?.visibility = View.VISIBLE
                    statusImage?.setImageResource(R.drawable.live_notice_ing)
                }
                STATUS_FAILED -> {
                    statusLayout?.visibility = View.VISIBLE
                    statusImage?.setImageResource(R.drawable.live_notice_failed)
                }
                STATUS_DONE -> statusLayout?.visibility = View.GONE
                else -> statusLayout?.visibility = View.GONE
            }
        } else {
            operationView?.visibility = View.GONE
            reportView?.visibility = View.VISIBLE
            statusLayout?.visibility = View.GONE
        }
    }

    private fun showTitleAndContent(title: String?, content: String?) {
        // A null or empty title or text falls back to a fixed placeholder string.
        titleView?.text = if (TextUtils.isEmpty(title)) "暂无标题" else title
        contentView?.text = if (TextUtils.isEmpty(content)) "暂无公告" else content
    }

    override fun createView(): View {
        return inflateView(R.layout.live_layout_popup_notice)
    }

    /**
     * Returns its argument so the call can wrap a subscribeWith chain inline.
     */
    private fun addDisposable(d: Disposable): Disposable {
        disposables.add(d)
        return d
    }

}
