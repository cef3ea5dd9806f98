/*
 * Shows a headline banner over a nine-patch background, then schedules its end callback. The view
 * starts hidden. showNotice records the notice and calls loadSource. On success, bindView decodes
 * the background file, fills the "go look" button and the marquee text, makes the view visible and
 * sends a tracking event. It then schedules endAction inside animateOut's callback. Each failure
 * path shown here calls endAction directly.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.baselive.im.msg.LiveRoomNotification
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.view.MarqueeRichView
import com.ixrovio.live.liveroom.giftcontainer.monitor.LiveGiftMonitor
import com.mivomex.common.util.img.NinePatchBuilder
import com.velvatra.environment.EnvironmentService
import com.velvatra.tracker.YppTracker

/**
 * <pre>
 *     desc   : 横幅通知
 * </pre>
 */
class GrabHeadLinesNoticeView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LiveNoticeView(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.live_grab_headlines_notice_layout, this, true)
        moveOffscreen()
        // The view stays hidden until bindView has a decoded background.
        visibleOrGone(false)
        IconFontUtils.applyIconFont(findCachedView<TextView>(R.id.tvGoLookFont))
    }

    override fun showNotice(notice: LiveRoomNotification?, endAction: () -> Unit) {
        if (notice == null) {
            endAction()
            return
        }
        // The notice is stored before loading so that pageName can report its background image.
        currentNotice = notice
        loadSource(
                { bindView(notice, it, endAction) },
                { endAction() }
        )
    }

    override val moduleName: String get() {
        return "grab_headlines_banner"
    }

    override val pageName: String get() {
        return (currentNotice?.backgroundImg).orEmptyString()
    }

    /**
     * 带图片的横幅通知
     */
    private fun bindView(data: LiveRoomNotification, backgroundPath: String,
                         endAction: () -> Unit) {
        // Decodes the local file path passed in by loadSource. A missing or unreadable file gives
        // null, which logs the event and ends the notice.
        val bitmap = BitmapFactory.decodeFile(backgroundPath)
        if (bitmap == null) {
            LiveGiftMonitor.logConfessionDecodeEmpty()
            endAction()
            return
        }
        val res = EnvironmentService.getInstance().context.resources
        val ninePatchBuilder = NinePatchBuilder(res, bitmap)
        ninePatchBuilder.setStretchX(1) //拉伸区域

        //绑定横幅背景ImageView
        findCachedView<View>(R.id.ivGrabHeaderLinesBg).background = ninePatchBuilder.build()
        //绑定“去看看”
        val hideGo = data.schemeDesc.isNullOrEmpty() || LiveRepository.instance.isAnchor(LiveUserManager.getInstance().uid)
        findCachedView<LinearLayout>(R.id.layGoLook).visibleOrGone(!hideGo)
        findCachedView<TextView>(R.id.tvGoLookContent).setText(data.schemeDesc.orEmptyString())
        //绑定头条内容
        findCachedView<MarqueeRichView>(R.id.tvHeadLinesContent).setText(data.content?.toString().orEmptyString())
        visibleOrGone(true)
        YppTracker.trackPage("ElementId-7G28H964", "PageId-H89A69BG", hashMapOf<String, String>().also {
            // Reports "0" when the button is visible and "1" when it is hidden.
            it["watch_button"] = if (findCachedView<LinearLayout>(R.id.layGoLook).visibility == View.VISIBLE) "0" else "1"
        })

        animateOut {
            // endAction runs 5000 ms after the animation callback fires.
            this.runDelayedJob(endAction, 5000L)
        }
    }

    /**
     * 缓存 View 引用
     */
    private var viewCache: HashMap<Int, View>? = null

    private fun <T : View> findCachedView(@IdRes resId: Int): T {
        if (viewCache == null) viewCache = hashMapOf()
        // The cache is keyed only by id and the stored view is cast to T. Each id must therefore
        // always be requested with a compatible type.
        return viewCache!!.getOrPut(resId) { findViewById<T>(resId) } as T
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
