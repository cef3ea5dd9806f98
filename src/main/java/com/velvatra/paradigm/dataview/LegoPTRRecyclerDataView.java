/*
 * An AdapterView whose content is a LegoPTRRecyclerView; it answers that list's pull-to-refresh
 * and load-more requests. Each request first notifies the optional OnRefreshListener, then starts
 * a new miner whose type is set to 2 for refresh or 3 for load-more. Results of type 1 or 2 go to
 * AdapterView's result handling, while type 3 pages are appended to the adapter. After each result
 * or error, the list's refreshing or loading-more indicator is stopped, and load-more stays
 * enabled only while the latest data is non-empty and canLoadMore is true.
 */
package com.velvatra.paradigm.dataview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrovio.lego.R;
import com.elralix.ui.recycleview.BaseQuickAdapter;
import com.velvatra.util.base.ListUtils;

import java.util.ArrayList;

/**
 * recyclerview上下刷新视图
 */
public abstract class LegoPTRRecyclerDataView<T> extends AdapterView<T> implements LegoPTRRecyclerView.PullToRefreshHandler {

    private OnRefreshListener refreshListener;
    /**
     * Both default to true, and the XML attributes canRefresh and canLoadMore can override them.
     * canLoadMore is combined with the data check on every result; canRefresh decides whether
     * reload triggers a pull refresh or falls back to AdapterView.
     */
    boolean canRefresh = true, canLoadMore = true;

    public LegoPTRRecyclerDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs is null when the view is built in code, and both defaults then stay.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LegoPTRRecyclerDataView);
            //是否支持下拉刷新
            canRefresh = a.getBoolean(R.styleable.LegoPTRRecyclerDataView_canRefresh, canRefresh);
            //是否支持加载更多
            canLoadMore = a.getBoolean(R.styleable.LegoPTRRecyclerDataView_canLoadMore, canLoadMore);
            a.recycle();
            // The content view was built in the superclass constructor, before this field was read.
            setCanRefresh(canRefresh);
        }
    }


    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public LegoPTRRecyclerDataView(Context context) {
        this(context, null);
    }

    /**
     * Through createMiner, this same factory serves both the base class's load and pull refreshes.
     */
    protected abstract DataMiner createRefreshMiner(DataMinerObserver observer);

    protected abstract DataMiner createLoadMiner(DataMinerObserver observer);

    @Override
    final protected DataMiner createMiner(DataMinerObserver observer) {
        return createRefreshMiner(observer);
    }

    /**
     * 判断列表是否有数据
     */
    protected boolean hasData(ArrayList<T> data) {
        // Null and empty both count as no data, which turns load-more off.
        return data != null && !data.isEmpty();
    }

    /**
     * Starts with refresh on and load-more off; load-more is enabled only after a result with
     * data, and the constructor applies canRefresh from XML afterwards.
     */
    @Override
    protected View createView(BaseQuickAdapter<T, ?> adapter) {
        LegoPTRRecyclerView recyclerView = new LegoPTRRecyclerView(getContext());
        recyclerView.setPullToRefreshHandler(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setCanRefresh(true);
        recyclerView.setCanLoadMore(false);
        return recyclerView;
    }

    /**
     * Returns null before the content view exists; otherwise it relies on contentView being the
     * LegoPTRRecyclerView from createView.
     */
    public RecyclerView getRecyclerView() {
        return (contentView == null) ? null : ((LegoPTRRecyclerView) contentView).getRecyclerView();
    }

    @Override
    protected RecyclerView createRecyclerView(View contentView) {
        return ((LegoPTRRecyclerView) contentView).getRecyclerView();
    }

    /**
     * The listener is notified before the new miner starts. Each call starts a new miner with this
     * view as its observer.
     */
    @Override
    public void onRefreshRequest() {
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        createRefreshMiner(this)
            .setType(2)
            .start();
    }

    @Override
    public void onLoadMoreRequest() {
        if (refreshListener != null) {
            refreshListener.onLoadMore(this);
        }
        createLoadMiner(this)
            .setType(3)
            .start();
    }

    @Override
    public void onMinerReady(DataMiner miner) {
        int type = miner.getType();
        // Type 3 skips the base handling so a page is not passed there; it is appended below
        // instead.
        if (type == 2 || type == 1) {
            super.onMinerReady(miner);
        }

        if (type == 2) {
            if (contentView != null) {
                LegoPTRRecyclerView recyclerView = (LegoPTRRecyclerView) contentView;
                recyclerView.finishRefreshing();
                recyclerView.setCanLoadMore(hasData((ArrayList<T>) data) && canLoadMore);
                // 3 is the state code DefaultLoadingView.showContent records, so hasMore is not
                // updated while the loading view is in that state.
                if (loadingView.getState() != 3) {
                    // This is simply hasData((ArrayList<T>) data) && canLoadMore.
                    recyclerView.setHasMore(!hasData((ArrayList<T>) data) || !canLoadMore ? false : true);
                }
            }
        } else if (type == 3) {
            // Uses fetchData, so a subclass override such as the header view's applies. E.g. with
            // canLoadMore true, a 20-item page is appended and load-more stays on; an empty page
            // leaves the list as it is and turns load-more off with hasMore false.
            ArrayList<T> loadMoreData = (ArrayList<T>) fetchData(miner);
            LegoPTRRecyclerView recyclerView = (LegoPTRRecyclerView) contentView;
            if (null != recyclerView) {
                recyclerView.finishLoadingMore();
                if (!ListUtils.isEmpty(loadMoreData)) {
                    adapter.addData(loadMoreData);
                }
                recyclerView.setCanLoadMore(hasData(loadMoreData) && canLoadMore);
                recyclerView.setHasMore(!hasData(loadMoreData) || !canLoadMore ? false : true);
            }
        }
    }

    /**
     * Types 1 and 2 go to AdapterView's error handling, type 2 after stopping the refresh. A type
     * 3 failure keeps the current list, stops the footer and reports the error as handled. Any
     * other type returns false.
     */
    @Override
    public boolean onError(DataMiner miner, Throwable error) {
        int type = miner.getType();
        if (2 == type || 1 == type) {
            if (2 == type) {
                LegoPTRRecyclerView recyclerView = (LegoPTRRecyclerView) contentView;
                if (recyclerView != null) {
                    recyclerView.finishRefreshing();
                    // Based on the data already held, since the failed request delivered none.
                    recyclerView.setCanLoadMore(hasData((ArrayList<T>) data) && canLoadMore);
                }
            }
            return super.onError(miner, error);
        } else if (3 == type) {
            LegoPTRRecyclerView recyclerView = (LegoPTRRecyclerView) contentView;
            if (null != recyclerView) {
                recyclerView.finishLoadingMore();
                recyclerView.setCanLoadMore(hasData((ArrayList<T>) data) && canLoadMore);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置是否可以继续加载
     * @param canLoadMore 是否可以继续加载
     */
    public void setCanLoadMore(boolean canLoadMore) {
        // Stored first so later results respect it, then applied to the list at once if it exists.
        this.canLoadMore = canLoadMore;
        if (contentView != null) {
            ((LegoPTRRecyclerView) contentView).setCanLoadMore(canLoadMore);
        }
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
        if (contentView != null) {
            ((LegoPTRRecyclerView) contentView).setCanRefresh(canRefresh);
        }
    }

    @Override
    public void reload() {
        // Without pull-to-refresh, reload falls back to AdapterView's own reload.
        if (!canRefresh) {
            super.reload();
        } else {
            // A reload of a pull-to-refresh list runs as a refresh, so its page reaches the adapter (type 2).
            ((LegoPTRRecyclerView) contentView).autoRefresh();
        }
    }
}
