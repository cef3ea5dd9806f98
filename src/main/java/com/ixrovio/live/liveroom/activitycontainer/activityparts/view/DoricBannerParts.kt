/*
 * Builds each banner page as an empty FrameLayout and fills it according to the PartInfo's
 * bannerType. HOUR_CHEST becomes a DoricActivityPanel, RANK becomes an H5RankWebView, HOUR_LIST
 * and PROGRESS become an H5ActivityWebView, FIRST_RECHARGE becomes a FirstRechargeView, and any
 * other type becomes a plain fitted image. displayImage expects the view made by createImageView
 * and a PartInfo item; any other types fail its casts.
 */
package com.ixrovio.live.liveroom.activitycontainer.activityparts.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.data.bean.LivePartsInfo
import com.elralix.ui.widget.banner.loader.ImageLoaderInterface
import com.elralix.ui.widget.yppmageview.YppImageView

class DoricBannerParts : ImageLoaderInterface<View> {


    companion object {
        const val BUNDLE_NAME = "LiveBannerPart"
        const val CHEST_NAME = "TreasureBox"
    }


    /**
     * The cast makes this call resolve to the FrameLayout overload rather than to itself. A view
     * that is not a FrameLayout throws ClassCastException.
     */
    override fun displayImage(context: Context, o: Any, view: View) {
        AppMethodBeat.i(30680);
        displayImage(context, o, view as FrameLayout)
        AppMethodBeat.o(30680);
    }

    override fun createImageView(context: Context): View {
        AppMethodBeat.i(30678);
        val layout = createLayout(context);
        AppMethodBeat.o(30678);
        return layout;
    }

    fun createLayout(context: Context): FrameLayout {
        AppMethodBeat.i(30677);
        val frameLayout = FrameLayout(context)
        AppMethodBeat.o(30677);
        return frameLayout
    }

    fun displayImage(context: Context, path: Any, root: FrameLayout) {
        AppMethodBeat.i(30679);
        val partInfo = path as LivePartsInfo.PartInfo
        if (partInfo.bannerType == "HOUR_CHEST") {
            val doricPanel = DoricActivityPanel(context)
            root.addView(doricPanel)
            doricPanel.setupPanel("bundle://Live_" + CHEST_NAME, CHEST_NAME, partInfo.ext)
        } else if (partInfo.bannerType == "RANK") {
            val h5RankWebView = H5RankWebView(context)
            h5RankWebView.url = partInfo.bannerUrl
            root.addView(h5RankWebView)
        } else if (partInfo.bannerType == "HOUR_LIST" || partInfo.bannerType == "PROGRESS") {
            val activityWebView = H5ActivityWebView(context)
            activityWebView.url = partInfo.bannerUrl
            // The rank view gets only a URL; the activity view also gets bannerJumpUrl.
            activityWebView.jumpUrl = partInfo.bannerJumpUrl
            root.addView(activityWebView)
        } else if (partInfo.bannerType == "FIRST_RECHARGE") {
            val firstRechargeView = FirstRechargeView(context)
            // A null expirEndTime becomes 0. Measured against the current time, that gives a
            // negative remaining count, which shows the fixed one-minute text.
            firstRechargeView.bindBanner(partInfo.expirEndTime ?: 0L, partInfo.bannerUrl)
            root.addView(firstRechargeView)
        } else {
            val ypImageView = YppImageView(context)
            root.addView(ypImageView)
            ypImageView.scaleType = ImageView.ScaleType.FIT_CENTER
            ypImageView.loadUrl(partInfo.bannerUrl)
        }
        AppMethodBeat.o(30679);
    }

    /**
     * Returns the first item, in list order, whose ext is non-empty. Returns null for an empty
     * list or when no item has an ext.
     */
    fun hasTask(data: List<LivePartsInfo.PartInfo>): LivePartsInfo.PartInfo? {
        AppMethodBeat.i(30681);
        data.forEach {
            if (!it.ext.isNullOrEmpty()) {
                AppMethodBeat.o(30681);
                return it
            }
        }
        AppMethodBeat.o(30681);
        return null
    }

}
