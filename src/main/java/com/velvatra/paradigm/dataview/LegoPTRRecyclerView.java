/*
 * A pull-to-refresh container that holds one RecyclerView filling its whole area. It passes the
 * refresh layout's pull-down and pull-up gestures to a handler that the caller supplies. The
 * caller sets a BaseQuickAdapter, answers each handler request, and then ends the gesture with one
 * of the finish methods. setHasMore swaps a prebuilt "no more" footer on or off the adapter. This
 * only works once an adapter is set, because setStateEnd leaves the footer alone when there is
 * none.
 */
package com.velvatra.paradigm.dataview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.lego.R;
import com.elralix.ui.recycleview.BaseQuickAdapter;
import com.velvatra.refresh.layout.SmartRefreshLayout;
import com.velvatra.refresh.layout.api.RefreshLayout;
import com.velvatra.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.velvatra.util.base.ScreenUtil;

/**
 * 可下拉刷新、上拉加载更多的 RecyclerView
 */
public class LegoPTRRecyclerView extends SmartRefreshLayout {

    /**
     * This is the only child. getAdapter and setAdapter read and write its adapter directly.
     */
    private RecyclerView recyclerView;
    /**
     * Built once in the constructor and reused as the footer each time the end is reached, so
     * setFooterViewText changes the text in place.
     */
    private View noMoreView;
    /**
     * May be null. The listener checks for null, so gestures made before a handler is set reach no
     * one.
     */
    private PullToRefreshHandler refreshHandler;
    /**
     * When false, setStateEnd still clears the footers but never adds noMoreView.
     */
    private boolean displayNoMore = true;

    public LegoPTRRecyclerView(Context context) {
        super(context);
        AppMethodBeat.i(19001);

        recyclerView = new RecyclerView(context);
        noMoreView = createNoMoreView();

        // -1, -1 is MATCH_PARENT for both width and height.
        addView(recyclerView, -1, -1);

        setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refresh) {
                AppMethodBeat.i(18999);
                if (refreshHandler != null) {
                    refreshHandler.onLoadMoreRequest();
                }
                AppMethodBeat.o(18999);
            }

            @Override
            public void onRefresh(RefreshLayout refresh) {
                AppMethodBeat.i(19000);
                if (refreshHandler != null) {
                    refreshHandler.onRefreshRequest();
                }
                AppMethodBeat.o(19000);
            }
        });
        AppMethodBeat.o(19001);
    }


    private View createNoMoreView() {
        AppMethodBeat.i(19002);
        // Inflating with a null parent drops the root's XML layout params, which is why the params
        // are set explicitly on the next line.
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.default_list_no_more_item, null);
        // Full width and 40dp tall.
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, ScreenUtil.dp2px(40f)));
        AppMethodBeat.o(19002);
        return relativeLayout;
    }


    public void setPullToRefreshHandler(PullToRefreshHandler handler) {
        refreshHandler = handler;
    }

    public void setCanRefresh(boolean canRefresh) {
        AppMethodBeat.i(19003);
        setEnableRefresh(canRefresh);
        AppMethodBeat.o(19003);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        AppMethodBeat.i(19004);
        setEnableLoadMore(canLoadMore);
        AppMethodBeat.o(19004);
    }

    public void finishRefreshing() {
        AppMethodBeat.i(19005);
        finishRefresh();
        AppMethodBeat.o(19005);
    }

    public void finishLoadingMore() {
        AppMethodBeat.i(19006);
        finishLoadMore();
        AppMethodBeat.o(19006);
    }

    public void finishLoadingMoreWithNoData() {
        AppMethodBeat.i(19007);
        // Finishes the current load first, then turns load-more off, so pulling up does nothing
        // until setCanLoadMore(true) is called.
        finishLoadMore();
        setEnableLoadMore(false);
        AppMethodBeat.o(19007);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public BaseQuickAdapter<?, ?> getAdapter() {
        AppMethodBeat.i(19008);
        // A raw cast: an adapter of another type, set through getRecyclerView, throws
        // ClassCastException here, while null passes through.
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        AppMethodBeat.o(19008);
        return adapter;
    }

    public void setAdapter(BaseQuickAdapter<?, ?> adapter) {
        AppMethodBeat.i(19009);
        recyclerView.setAdapter(adapter);
        AppMethodBeat.o(19009);
    }

    public void setFooterViewText(String text) {
        AppMethodBeat.i(19010);
        // Assumes the inflated footer layout contains a TextView with the id tv_footer_text.
        if (noMoreView != null) {
            ((TextView) noMoreView.findViewById(R.id.tv_footer_text)).setText(text);
        }
        AppMethodBeat.o(19010);
    }

    public void setDisplayNoMore(boolean display) {
        this.displayNoMore = display;
    }

    /**
     * 设置是否还有数据
     */
    public void setHasMore(boolean hasMore) {
        AppMethodBeat.i(19011);
        // The flag is inverted: hasMore true means "not at the end", so the footer is removed.
        setStateEnd(!hasMore);
        AppMethodBeat.o(19011);
    }

    /**
     * 根据是否已到末尾更新底部<已展示全部>视图
     */
    private void setStateEnd(boolean end) {
        AppMethodBeat.i(19012);
        // The footer layout is cleared before anything is added. For example, calling
        // setHasMore(false) twice leaves one noMoreView, not two.
        if (getAdapter() != null && getAdapter().getFooterLayout() != null) {
            getAdapter().getFooterLayout().removeAllViews();
        }
        // With no footer view, display turned off, or no adapter, nothing is re-added after the
        // clearing above.
        if (noMoreView == null || !displayNoMore || getAdapter() == null) {
            AppMethodBeat.o(19012);
        } else if (end) {
            getAdapter().addFooterView(noMoreView);
            AppMethodBeat.o(19012);
        } else {
            // Removes every footer on the adapter, not only noMoreView.
            getAdapter().removeAllFooterView();
            AppMethodBeat.o(19012);
        }
    }

    /**
     * Package-private. Each refresh or load-more gesture produces one call here.
     */
    interface PullToRefreshHandler {
        void onRefreshRequest();

        void onLoadMoreRequest();
    }
}
