/*
 * Renders the home list's image-carousel row from an item's banner list. Rendering sizes the view,
 * loads the image URLs, and binds the carousel to the hosting fragment. A tap routes to the
 * banner's target via ARouter, then records a page event whose IDs depend on categoryId. The last
 * bound banner view is kept so stopBanner and restartBanner can control its carousel afterwards.
 */
package com.ixrovio.live.pages.adapter.holder;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.R;
import com.ixrovio.live.pages.api.bean.res.HomeItemInfo;
import com.ixrovio.live.pages.api.bean.res.LiveBannerInfo;
import com.ixrovio.live.pages.view.XxqLuxSubBanner;
import com.elralix.ui.recycleview.BaseViewHolder;
import com.elralix.ui.recycleview.delegate.ItemViewDelegate;
import com.velvatra.tracker.YppTracker;
import com.velvatra.util.base.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerItemViewHolder implements ItemViewDelegate<HomeItemInfo> {
    private Fragment fragment;
    /**
     * Set only in bindBanner, so it holds the most recently bound view and stays null until the
     * first bind.
     */
    private XxqLuxSubBanner banner;
    /**
     * Assigned only by create; the constructor alone leaves it 0, which sends no tracking on
     * click.
     */
    private int categoryId;

    public static BannerItemViewHolder create(int categoryId, Fragment fragment) {
        AppMethodBeat.i(27306);
        BannerItemViewHolder bannerItemViewHolder = new BannerItemViewHolder(fragment);
        bannerItemViewHolder.categoryId = categoryId;
        AppMethodBeat.o(27306);
        return bannerItemViewHolder;
    }

    public BannerItemViewHolder(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_bixin_banner_layout;
    }

    @Override
    public void convert(BaseViewHolder holder, HomeItemInfo data, int position) {
        AppMethodBeat.i(27310);
        bindBanner(holder, data, position);
        AppMethodBeat.o(27310);
    }

    @SuppressWarnings("unchecked")
    public void bindBanner(BaseViewHolder holder, HomeItemInfo data, int position) {
        AppMethodBeat.i(27307);
        List<LiveBannerInfo> bannerList = data.getBannerList();
        banner = (XxqLuxSubBanner) holder.getView(R.id.brHome);
        // The width is the screen width minus 24dp, and the height follows the fixed ratio. For
        // example, a width of 1170 px gives a height of 1170 / 3.65625 = 320 px.
        int width = ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(24);
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // fixed width-to-height ratio of the banner
        layoutParams.height = (int) (width / 3.65625f);
        banner.setLayoutParams(layoutParams);
        // The lambda captures this bind's list, so taps resolve against the banners currently
        // shown.
        banner.setOnBannerClickListener(position1 -> onBannerClick(bannerList, position1));
        List<String> bannerUrls = new ArrayList<>();
        for (LiveBannerInfo info : bannerList) {
            bannerUrls.add(info.getImgUrl());
        }
        banner.setImages(bannerUrls)
                .setIndicatorMargin(ScreenUtil.dp2px(8))
                .setLifecycleFragment(fragment);
        AppMethodBeat.o(27307);
    }

    private void onBannerClick(List<LiveBannerInfo> bannerList, int position) {
        AppMethodBeat.i(27311);
        // A position at or past the list end, or a banner without a target URL, is ignored with no
        // navigation or tracking.
        if (bannerList == null || position >= bannerList.size()) {
            AppMethodBeat.o(27311);
            return;
        }
        LiveBannerInfo bannerInfo = bannerList.get(position);
        if (TextUtils.isEmpty(bannerInfo.getTargetUrl())) {
            AppMethodBeat.o(27311);
            return;
        }
        ARouter.getInstance().build(bannerInfo.getTargetUrl()).navigation();
        //埋点
        String adId = bannerInfo.getAppkitContentId();
        if (adId == null) {
            adId = "";
        }
        // Categories above 2 send a map containing both categoryId and the content ID. Category 2
        // sends only the content ID under different element and page IDs. Categories below 2 send
        // nothing.
        if (categoryId > 2) {
            Map<String, String> map = new HashMap<>();
            map.put("categoryId", categoryId + "");
            map.put("appkitContentId", adId);
            YppTracker.trackPage("ElementId-73G2C533", "PageId-D6G9DE3F", map);
        } else if (categoryId == 2) {
            YppTracker.trackPage("ElementId-87B4DB6A", "PageId-750908c0-ff00-11e9-b903-5fa2219ab13d", "appkitContentId", adId);
        }
        AppMethodBeat.o(27311);
    }


    /**
     * Before the first bind the banner is null, so this and restartBanner do nothing.
     */
    public void stopBanner() {
        AppMethodBeat.i(27308);
        if (banner != null) {
            banner.stopCarousel();
        }
        AppMethodBeat.o(27308);
    }

    public void restartBanner() {
        AppMethodBeat.i(27309);
        if (banner != null) {
            banner.stopCarousel();
            banner.startCarousel();
        }
        AppMethodBeat.o(27309);
    }

}
