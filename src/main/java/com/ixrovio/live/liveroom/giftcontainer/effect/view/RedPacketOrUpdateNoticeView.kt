/*
 * Shows one live-room notification as a rounded gradient banner, styled for either a red-packet
 * notice or an update/onlooker notice according to its noticeType. showNotice stores the
 * notification in currentNotice and dispatches to a branch. Each branch sets the background, the
 * visibility and the texts, then calls adjustContentWidth, then animateOut, whose callback passes
 * endAction to runDelayedJob with 5000. The update branch first waits for loadSource to succeed. A
 * null notification, an unknown type or a load error calls endAction at once. clearState removes
 * the background on dismissal and on reset, and moduleName and pageName are read from
 * currentNotice.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.baselive.im.msg.LiveRoomNotification
import com.ixrovio.baselive.im.msg.NoticeType
import com.ixrovio.live.R
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils
import com.velvatra.lux.utils.LuxScreenUtil
import kotlinx.android.synthetic.main.live_red_packet_or_update_layout.view.*
import kotlin.math.min

/**
 * 红包，更新提示title view
 */
class RedPacketOrUpdateNoticeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LiveNoticeView(context, attrs, defStyle) {

    init {
        inflate(context, R.layout.live_red_packet_or_update_layout, this)
        moveOffscreen()
    }

    override fun updateOrientation(vertical: Boolean) {
        super.updateOrientation(vertical)
        // The width limit depends on orientation, so it is worked out again for the stored notice;
        // with a null notice, both the end-now and red-packet widths count as zero.
        adjustContentWidth(currentNotice)
    }

    override fun onDismissed() {
        clearState()
    }

    override fun resetAndRun(action: () -> Unit) {
        super.resetAndRun(action)
        // The parent's reset runs first, then the gradient background is dropped so the next
        // notice starts without the old style.
        clearState()
    }

    override val moduleName: String get() {
        // Any type other than UpdateNotice, and also a null currentNotice, reports
        // "red_packet_banner".
        return if (currentNotice?.noticeType == NoticeType.UpdateNotice) "upgrade_banner" else "red_packet_banner"
    }

    override val pageName: String get() {
        return currentNotice?.icon.orEmptyString()
    }

    /**
     * 根据通知类型展示对应样式
     */
    override fun showNotice(notification: LiveRoomNotification?, endAction: () -> Unit) {
        // A null notification ends straight away so the caller's sequence still moves on.
        if (notification == null) {
            endAction.invoke()
            return
        }
        // This is stored before dispatch so moduleName, pageName and later orientation changes
        // read this notice.
        currentNotice = notification
        when (notification.noticeType) {
            NoticeType.RedPacketNotice -> showRedPacketNotice(notification, endAction)
            NoticeType.UpdateNotice -> showUpdateNotice(notification, endAction)
            else -> endAction.invoke()
        }
    }

    /**
     * 调整内容的宽度
     */
    private fun adjustContentWidth(notification: LiveRoomNotification?) {
        // tvEndNow is measured unconstrained only when it will be shown, that is for a different
        // live room; otherwise it takes no space.
        val endNowWidth: Int = if (notification?.isDifferentLiveRoom() == true) {
            val measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            tvEndNow.measure(measureSpec, measureSpec)
            tvEndNow.measuredWidth
        } else {
            0
        }
        val dreamHouseWidth = if (notification?.noticeType == NoticeType.RedPacketNotice) {
            ResourceUtil.resDimensionPixelSize(R.dimen.qb_px_17)
        } else 0
        // The shorter screen side is used so portrait and landscape start from the same base,
        // minus the fixed qb_px_56 margin, the end-now width and the red-packet icon allowance.
        val screenWidth = min(LuxScreenUtil.getScreenWidth(), LuxScreenUtil.getScreenHeight()) -
                ResourceUtil.resDimensionPixelSize(R.dimen.qb_px_56) - endNowWidth - dreamHouseWidth
        // vertical chooses between the base width and the base plus qb_px_66.
        tvDiversionContent.maxWidth = vertical.select(
            screenWidth,
            screenWidth + ResourceUtil.resDimensionPixelSize(R.dimen.qb_px_66)
        )
    }

    /**
     * 展示用户 升级，围观
     * [notification] 通知数据
     * [endAction] 结束回调
     */
    private fun showUpdateNotice(notification: LiveRoomNotification, endAction: () -> Unit) {
        // The success callback receives an icon path and is ignored if the view has been detached
        // in the meantime; error calls endAction so the sequence goes on.
        loadSource(
            success = { iconPath ->
                if (!isAttachedToWindow) return@loadSource
                // 用户升级
                applyOnlookerStyle(notification)
                setContentWithIcon(Drawable.createFromPath(iconPath), notification)
                animateOut { runDelayedJob(endAction, 5000) }
            }, error = {
                endAction.invoke()
            }
        )
    }

    /**
     * 用户升级，围观样式
     * [notification] 通知数据
     */
    private fun applyOnlookerStyle(notification: LiveRoomNotification) {
        background = createGradientBackground(
            intArrayOf(
                ResourceUtil.getColor(R.color.live_6276FF), // 起始色
                ResourceUtil.getColor(R.color.live_AC80FF)// 终止色
            )
        )
        visibleOrGone(true)
        // In the update style the icon goes inline in the text instead of the tips image, so the
        // image is hidden.
        ivDiversionTips.visibleOrGone(false)
        tvEndNow.text = ResourceUtil.getString(R.string.live_right_onlooker)
        // The onlooker label shows only when the notice belongs to a different live room.
        tvEndNow.visibleOrGone(notification.isDifferentLiveRoom())
        adjustContentWidth(notification)
    }

    /**
     * 处理红包通知
     */
    private fun showRedPacketNotice(notification: LiveRoomNotification, endAction: () -> Unit) {
        //红包
        val colors = intArrayOf(
            ResourceUtil.getColor(R.color.live_FF0D2C), // 起始色
            ResourceUtil.getColor(R.color.live_FF607F) //终止色
        )
        background = createGradientBackground(colors)
        visibleOrGone(true)
        ivDiversionTips.visibleOrGone(true)
        tvEndNow.text = ResourceUtil.getString(R.string.live_right_now)
        // The red-packet icon is loaded from the notification's icon into the separate tips image,
        // not placed in the text.
        ivDiversionTips.loadUrl(notification.icon)
        tvDiversionContent.text = notification.content
        tvEndNow.visibleOrGone(notification.isDifferentLiveRoom())
        adjustContentWidth(notification)
        animateOut {
            runDelayedJob(endAction, 5000)
        }
    }

    private fun setContentWithIcon(iconDra: Drawable?, notification: LiveRoomNotification) {
        // A null content becomes empty text, so only the icon, if any, is shown.
        val content: CharSequence = notification.content ?: ""
        var spannableString = content
        // createFromPath gives null when the file can't be decoded; then the content is shown as
        // plain text.
        if (iconDra != null) {
            // An image span draws the drawable within its bounds, so without these it would show
            // at zero size.
            iconDra.setBounds(
                0,
                0,
                iconDra.minimumWidth,
                iconDra.minimumHeight
            )
            spannableString = SpanUtils().append(content)
                .appendImage(iconDra, 2)
                .create() as CharSequence
        }
        tvDiversionContent.text = spannableString
    }

    private fun createGradientBackground(colors: IntArray): Drawable {
        return GradientDrawable().apply {
            setColors(colors)
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            // The 15dp corner radius is converted to pixels for the drawable.
            cornerRadius = LuxScreenUtil.dp2px(15f).toFloat()
        }
    }

    // 清除背景
    private fun clearState() {
        // Only the background is removed; visibility and texts stay until the next notice sets
        // them.
        background = null
    }
}
