/*
 * Renders the ranking-board row as a paged banner of three TopListPanels. The three panels are
 * week star, rich and charm. bindBoard wraps each list of the item's BoardListInfo in a
 * ToplistBean tagged with a ListBannerLoader key. It then hands the beans to the banner, with a
 * ListBannerLoader that draws each page and wires its click.
 */
package com.ixrovio.live.pages.adapter.holder;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.R;
import com.ixrovio.live.pages.adapter.ListBannerLoader;
import com.ixrovio.live.pages.api.bean.res.BoardListInfo;
import com.ixrovio.live.pages.api.bean.res.HomeItemInfo;
import com.ixrovio.live.pages.api.bean.res.ToplistBean;
import com.ixrovio.live.pages.view.XxqBoardListBanner;
import com.elralix.ui.recycleview.BaseViewHolder;
import com.elralix.ui.recycleview.delegate.ItemViewDelegate;
import com.velvatra.util.base.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class BoardListViewHolder implements ItemViewDelegate<HomeItemInfo> {
    private XxqBoardListBanner banner;

    public static BoardListViewHolder create() {
        AppMethodBeat.i(27312);
        BoardListViewHolder boardListViewHolder = new BoardListViewHolder();
        AppMethodBeat.o(27312);
        return boardListViewHolder;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_bixin_item_board_list;
    }

    @Override
    public void convert(BaseViewHolder holder, HomeItemInfo data, int position) {
        AppMethodBeat.i(27314);
        bindBoard(holder, data, position);
        AppMethodBeat.o(27314);
    }

    public void bindBoard(BaseViewHolder holder, HomeItemInfo data, int position) {
        AppMethodBeat.i(27313);
        BoardListInfo boardListInfo = data.getBoardList();
        // An item without board data leaves the recycled banner showing its previous pages.
        if (boardListInfo == null) {
            AppMethodBeat.o(27313);
            return;
        }
        // Only the tag and list are set here, so the loader's click goes to the entry's jump URL
        // only if ToplistBean supplies one by default. If it stays empty, the loader falls back to
        // the default URL for the tag.
        ToplistBean starToplistBean = new ToplistBean();
        starToplistBean.setTag(ListBannerLoader.KEY_STAR_WEEK_LIST);
        starToplistBean.setToplist(boardListInfo.getWeekStarList());

        ToplistBean richToplistBean = new ToplistBean();
        richToplistBean.setTag(ListBannerLoader.KEY_RICH_LIST);
        richToplistBean.setToplist(boardListInfo.getRichList());

        ToplistBean anchorToplistBean = new ToplistBean();
        anchorToplistBean.setTag(ListBannerLoader.KEY_ANCHOR_LIST);
        anchorToplistBean.setToplist(boardListInfo.getCharmList());

        // Insertion order fixes the page order: week star first, rich second, charm third.
        List<ToplistBean> toplistBeans = new ArrayList<>();
        toplistBeans.add(starToplistBean);
        toplistBeans.add(richToplistBean);
        toplistBeans.add(anchorToplistBean);

        banner = (XxqBoardListBanner) holder.getView(R.id.ListBanner);
        banner.setPageCount(6);
        banner.setIndicatorMargin(ScreenUtil.dp2px(19));
        // A new loader is made on every bind. It holds no state, since all page content comes from
        // the beans.
        banner.setImageLoader(new ListBannerLoader());
        banner.setMargin(ScreenUtil.dp2px(12), ScreenUtil.dp2px(12));
        banner.setData(toplistBeans);
        AppMethodBeat.o(27313);
    }
}
