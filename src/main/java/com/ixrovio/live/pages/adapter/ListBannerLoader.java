/*
 * Turns each ranking entry into a TopListPanel for the banner widget and wires the panel's click.
 * The banner calls createImageView to build a panel, then displayImage to fill it. The entry's tag
 * picks which list layout to draw and which default URL to open. Navigation always goes through
 * RouterUtils. A tracking event carrying the tag is sent only when the default URL is used.
 */
package com.ixrovio.live.pages.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.liveroom.common.router.RouterUtils;
import com.ixrovio.live.pages.BiXinLiveApiConfig;
import com.ixrovio.live.pages.api.bean.res.ToplistBean;
import com.ixrovio.live.pages.view.TopListPanel;
import com.elralix.ui.widget.banner.loader.ImageLoaderInterface;
import com.velvatra.tracker.YppTracker;

public class ListBannerLoader implements ImageLoaderInterface {
    /**
     * These tag values are set on ToplistBean by BoardListViewHolder and matched in displayImage.
     * When a default URL is used, they are also sent as the tracking "type".
     */
    public static final String KEY_STAR_WEEK_LIST = "101";
    public static final String KEY_RICH_LIST = "102";
    public static final String KEY_ANCHOR_LIST = "103";

    @Override
    public View createImageView(Context context) {
        AppMethodBeat.i(27299);
        TopListPanel topListPanel = createTopListPanel(context);
        AppMethodBeat.o(27299);
        return topListPanel;
    }

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        AppMethodBeat.i(27300);
        // The cast only succeeds for views made by createImageView, so the banner must build its
        // pages through this loader.
        displayImage(context, path, (TopListPanel) imageView);
        AppMethodBeat.o(27300);
    }

    public void displayImage(Context context, Object path, TopListPanel topListPanel) {
        AppMethodBeat.i(27296);
        // Any path object that is not a ToplistBean is ignored, leaving the panel as it was.
        if (path instanceof ToplistBean) {
            ToplistBean toplistBean = (ToplistBean) path;
            // A tag other than "101", "102" or "103" draws nothing and sets no click listener. A
            // recycled panel then keeps its previous content and click target.
            switch (toplistBean.getTag()) {
                case KEY_STAR_WEEK_LIST:
                    topListPanel.showWeekList(toplistBean.getToplist(), toplistBean.getTitle(), toplistBean.getBgRes());
                    // An entry with its own jump URL opens that URL with an empty type, so no
                    // tracking event is sent. An entry without one opens the default week-star URL
                    // and tracks "101".
                    if (TextUtils.isEmpty(toplistBean.getJumpUrl())) {
                        topListOnClick(topListPanel, BiXinLiveApiConfig.getWeekStarUrl(), KEY_STAR_WEEK_LIST);
                    } else {
                        topListOnClick(topListPanel, toplistBean.getJumpUrl(), "");
                    }
                    break;
                case KEY_RICH_LIST:
                    topListPanel.showRichList(toplistBean.getToplist(), toplistBean.getTitle(), toplistBean.getBgRes());
                    if (TextUtils.isEmpty(toplistBean.getJumpUrl())) {
                        topListOnClick(topListPanel, BiXinLiveApiConfig.getAnchorRichRankUrl(), KEY_RICH_LIST);
                    } else {
                        topListOnClick(topListPanel, toplistBean.getJumpUrl(), "");
                    }
                    break;
                case KEY_ANCHOR_LIST:
                    topListPanel.showAnchorList(toplistBean.getToplist(), toplistBean.getTitle(), toplistBean.getBgRes());
                    if (TextUtils.isEmpty(toplistBean.getJumpUrl())) {
                        topListOnClick(topListPanel, BiXinLiveApiConfig.getAnchorRichUrl(), KEY_ANCHOR_LIST);
                    } else {
                        topListOnClick(topListPanel, toplistBean.getJumpUrl(), "");
                    }
                    break;
            }
        }
        AppMethodBeat.o(27296);
    }

    private void topListOnClick(TopListPanel topListPanel, String url, final String type) {
        AppMethodBeat.i(27297);
        // setOnClickListener replaces any earlier listener. A reused panel therefore always opens
        // the URL from its latest displayImage call.
        topListPanel.setOnClickListener(view -> {
            AppMethodBeat.i(27301);
            RouterUtils.INSTANCE.navigateOrOpenWebPage(url);
            // An empty type marks a URL supplied by the entry, and those clicks are not tracked.
            if (!TextUtils.isEmpty(type)) {
                YppTracker.trackEvent("ElementId-B2AA65BC", "type", type);
            }
            AppMethodBeat.o(27301);
        });
        AppMethodBeat.o(27297);
    }

    public TopListPanel createTopListPanel(Context context) {
        AppMethodBeat.i(27298);
        TopListPanel topListPanel = new TopListPanel(context);
        AppMethodBeat.o(27298);
        return topListPanel;
    }
}
