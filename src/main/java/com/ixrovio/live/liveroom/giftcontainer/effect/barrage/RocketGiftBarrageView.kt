/*
 * A barrage view for rocket gift messages where a message joins the queue only after its banner
 * resource is ready. addData builds a report event and subscribes to a retrying banner load. On
 * success, or on an MD5 failure that still carries a path, it calls showBanner. showBanner stores
 * the path on the message, reports anchor messages as enqueued and then passes the message to the
 * base addData. Load subscriptions join compositeDisposable. The init block pairs the view with a
 * RocketGiftAdapter, and createChannel supplies RocketGiftChannelView channels.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.barrage

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ixrovio.baselive.extension.addTo
import com.ixrovio.baselive.im.msg.RocketGiftMessage
import com.ixrovio.live.liveroom.giftcontainer.effect.CheckMD5Throwable
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectHelper
import com.ixrovio.live.liveroom.giftcontainer.effect.barrage.base.BarrageChannelView
import com.ixrovio.live.liveroom.giftcontainer.effect.barrage.base.BarrageView
import com.ixrovio.live.liveroom.giftcontainer.monitor.LiveGiftMonitor
import com.ixrovio.live.liveroom.giftcontainer.monitor.LoadGiftSubscriber
import com.ixrovio.live.liveroom.giftcontainer.monitor.ReportEvent
import com.velvatra.animation.apng.decode.APNGParser
import java.util.HashMap

class RocketGiftBarrageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BarrageView<RocketGiftMessage>(context, attrs, defStyleAttr) {

    init {
        setAdapter(RocketGiftAdapter())
    }

    override val interval: Long get() = 1500L

    /**
     * Replaces the base addData, so a message is queued later through showBanner and not at the
     * moment it arrives.
     */
    override fun addData(data: RocketGiftMessage) {
        val event = buildReportEvent(data)
        val disposable = EffectHelper.loadBannerSourceAndRetry(event)
            .subscribeWith(object : LoadGiftSubscriber(event) {
                override fun onDownloaded(path: String) {
                    showBanner(data, path)
                }

                // An MD5 check failure still carries the downloaded file path, so the banner is
                // shown anyway. Any other error drops the message after the subscriber's own error
                // handling.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    if (t is CheckMD5Throwable) {
                        showBanner(data, t.path)
                    }
                }
            })
        // Adding the subscription to compositeDisposable lets it be disposed together with the
        // view's other loads.
        disposable.addTo(compositeDisposable)
    }

    override fun createChannel(context: Context): BarrageChannelView<RocketGiftMessage> =
        RocketGiftChannelView(context)

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * A lazily created map from view id to found view. A null lookup is stored too, but it counts
     * as a miss and is searched again on the next call.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * The map is created before the run block, so the block always runs and returns the cached or
     * newly found view.
     */
    fun getCachedView(digit: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        return viewCache?.run {
            var view = this[digit]
            if (view == null) {
                view = findViewById<View>(digit)
                this[digit] = view
            }
            view
        }
    }

    /**
     * Only messages for which isAnchor() is true produce an INQUEUE report, tagged with the gift
     * id and the "rocket_banner" resource type.
     */
    private fun reportAnchorEvent(data: RocketGiftMessage) {
        if (data.isAnchor()) {
            val event = ReportEvent.Builder()
                .setTitle(data.tid)
                .setEvent("INQUEUE")
                .setScene("GIFT_MSG")
                .setExtras(
                    mapOf(
                        "giftId" to data.giftId.toString(),
                        "resType" to "rocket_banner"
                    )
                )
                .build()
            LiveGiftMonitor.reportEnqueue(event)
        }
    }

    /**
     * Maps message fields onto the event. The background is the biz tag, md5 is the version,
     * giftId is the error code and tid is the title. needReport decides whether reporting is
     * enabled.
     */
    private fun buildReportEvent(data: RocketGiftMessage): ReportEvent {
        val event = ReportEvent.Builder()
            .setEventType("rocket_banner")
            .setBizTag(data.rocketGiftBg)
            .setEnabled(data.needReport())
            .setVersion(data.md5)
            .setErrorCode(data.giftId.toString())
            .setTitle(data.tid)
            .build()
        return event
    }

    private fun showBanner(data: RocketGiftMessage, path: String) {
        // The load finishes asynchronously. Results are dropped when APNGParser.isAPNG(path) is false
        // or the view is no longer attached.
        if (APNGParser.isAPNG(path).not() || isAttachedToWindow().not()) return
        // The path is written before super.addData so the item view can read rocketBgPath when it
        // binds this message.
        data.rocketBgPath = path
        reportAnchorEvent(data)
        super.addData(data)
    }
}
