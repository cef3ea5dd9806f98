/*
 * Shows a noble open or renew banner in the live room. showNotice stores the notification and asks
 * loadSource for the background resource. On success, and also when the only error is an MD5
 * mismatch, drawingUI plays it as APNG, fills in the avatar and text, then calls endAction after
 * displayDuration. buildReportEvent stops and clears that background animation on detach,
 * dismissal and reset, so a stale banner never keeps animating.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.goneOrVisible
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.baselive.im.msg.LiveRoomNotification
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.giftcontainer.effect.CheckMD5Throwable
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectHelper
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.animation.apng.decode.APNGParser
import com.velvatra.lux.utils.LuxScreenUtil
import kotlinx.android.synthetic.main.live_notice_nobility_layout.view.*

class NobleNoticeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LiveNoticeView(context, attrs, defStyleAttr) {

    init {
        AppMethodBeat.i(46815);
        // Inflation must come first: the synthetic view fields such as tvNobility resolve against
        // the inflated children.
        View.inflate(context, R.layout.live_notice_nobility_layout, this);
        IconFontUtils.applyIconFont(tvNobility);
        moveOffscreen();
        AppMethodBeat.o(46815);
    }

    override fun onDetachedFromWindow() {
        AppMethodBeat.i(46804);
        super.onDetachedFromWindow();
        // Releases the APNG background when the view leaves the window, even if the banner was
        // still playing.
        buildReportEvent();
        AppMethodBeat.o(46804);
    }

    override fun onDismissed() {
        AppMethodBeat.i(46805);
        buildReportEvent();
        AppMethodBeat.o(46805);
    }

    override fun resetAndRun(action: () -> Unit) {
        AppMethodBeat.i(46806);
        super.resetAndRun(action);
        buildReportEvent();
        AppMethodBeat.o(46806);
    }

    /**
     * 设置横幅背景。
     *
     * @param notification   贵族开通或续费的通知数据。
     * @param endAction      横幅结束时的回调。
     */
    override fun showNotice(notification: LiveRoomNotification?, endAction: () -> Unit) {
        AppMethodBeat.i(46808);
        // 没有通知数据时直接结束
        if (notification == null) {
            // The end callback still runs on a null notification so whatever waits on it can
            // continue.
            endAction();
            AppMethodBeat.o(46808);
            return;
        }
        // Kept so pageName can report the background image of the notice now being shown.
        currentNotice = notification;
        val successBlock = { resource: String -> drawingUI(resource, notification, endAction) }
        val errorBlock = { e: Throwable -> handleLoadError(e, notification, endAction) }
        loadSource(successBlock, errorBlock);
        AppMethodBeat.o(46808);
    }

    /**
     * MD5 校验失败时仍按其文件路径播放，其他错误直接结束。
     */
    private fun handleLoadError(e: Throwable, notification: LiveRoomNotification, endAction: () -> Unit) {
        AppMethodBeat.i(46809);
        if (e is CheckMD5Throwable) {
            // The file at e.path is played even though its checksum did not match.
            drawingUI(e.path, notification, endAction);
        } else {
            endAction();
        }
        AppMethodBeat.o(46809);
    }

    /**
     * 显示PNG序列帧Banner。
     * @param resource     播放序列帧Banner地址
     * @param notification 广播消息。
     */
    private fun drawingUI(resource: String, notification: LiveRoomNotification, endAction: () -> Unit) {
        AppMethodBeat.i(46810);
        // Non-APNG resources end the notice at once, without binding any text or showing the view.
        if (APNGParser.isAPNG(resource)) {
            val bgView = findViewById<ImageView>(R.id.ivNobilityBg)
            EffectHelper.playApng(resource, bgView)
            bindNotice(notification)
            animateOut {
                // endAction is scheduled from animateOut's completion block and delayed by
                // notification.displayDuration.
                runDelayedJob(endAction, notification.displayDuration)
            }
        } else {
            endAction()
        }
        AppMethodBeat.o(46810);
    }

    private fun bindNotice(notification: LiveRoomNotification) {
        AppMethodBeat.i(46811);
        clearState()
        this.visibleOrGone(true)

        ivAvatar.setPlaceholderResource(R.drawable.img_loading_small).loadUrl(notification.avatar)
        tvUserName.text = notification.userName

        val spanUtils = SpanUtils()
        // There are three cases. Same room gives "在 本房间 ". Another room with an anchor name gives
        // "在 <name>", and the description starts with " 的房间". Otherwise the room text is empty.
        // Example: anchorName "A", openType 0, nobleName "X" gives room "在 A" and description "
        // 的房间开通了X贵族".
        if (LiveRepository.getInstance().isSameLiveRoom(notification.liveRoomId)) {
            tvRoomName.text = "在 本房间 "
            appendNobilityText(spanUtils, notification)
            tvNobilityDesc.text = spanUtils.create()
        } else {
            val orEmpty = notification.anchorName
            if (orEmpty != null && orEmpty.isNotEmpty()) {
                tvRoomName.text = "在 " + notification.anchorName
                spanUtils.append(" 的房间")
                appendNobilityText(spanUtils, notification)
                tvNobilityDesc.text = spanUtils.create()
            } else {
                tvRoomName.text = ""
                appendNobilityText(spanUtils, notification)
                tvNobilityDesc.text = spanUtils.create()
            }
        }

        // 来自其他房间的通知才显示了解贵族入口
        val isVisibleKnow = !TextUtils.isEmpty(notification.liveRoomId) &&
                !LiveRepository.getInstance().isSameLiveRoom(notification.liveRoomId) &&
                !LiveRepository.getInstance().isInitialized()
        if (isVisibleKnow) {
            tvKnowNobility.visibleOrGone(true)
            tvNobility.visibleOrGone(true)
        } else {
            tvKnowNobility.goneOrVisible(true)
            tvNobility.goneOrVisible(true)
        }
        AppMethodBeat.o(46811);
    }

    private fun appendNobilityText(utils: SpanUtils, notification: LiveRoomNotification) {
        AppMethodBeat.i(46812);
        // openType 0 means 开通了 and any other value means 续费了. A null nobleName leaves just "贵族".
        utils.append((notification.openType == 0).select("开通了", "续费了"))
            .append((notification.nobleName ?: "") + "贵族")
        AppMethodBeat.o(46812);
    }

    private fun clearState() {
        AppMethodBeat.i(46813);
        // Width is the smaller of the qb_px_355 dimension and screen width minus 20dp. Example:
        // 710px versus 1080px − 40px = 1040px at density 2 gives 710px.
        layoutParams.width = Math.min(
            ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_355), LuxScreenUtil.getScreenWidth() - LuxScreenUtil.dp2px(20f)
        )
        AppMethodBeat.o(46813);
    }

    private fun buildReportEvent() {
        AppMethodBeat.i(46814);
        ((findViewById<ImageView>(R.id.ivNobilityBg).getDrawable() as? APNGDrawable))?.stop();
        // Clearing the drawable drops the reference so the next notice starts from an empty
        // background.
        findViewById<ImageView>(R.id.ivNobilityBg).setImageDrawable(null);

        AppMethodBeat.o(46814);
    }

    override val pageName: String
        get() {
            AppMethodBeat.i(46807);
            // Empty when no notice has been shown yet or it has no backgroundImg.
            val pageName = orEmptyString(currentNotice?.backgroundImg)
            AppMethodBeat.o(46807);
            return pageName;
        }

    override val moduleName: String
        get() = "noble_banner";
}
