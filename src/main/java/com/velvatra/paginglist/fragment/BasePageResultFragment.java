/*
 * Base fragment that shows a paged list backed by a BasePageResultViewModel. Subclasses supply the
 * view model and adapter. initData wires pull-to-refresh to loadData(false) and the adapter's
 * scroll-to-end load-more to loadData(true), then observes the view model's result and status
 * LiveData. For each load the view model sets the result first, so handleResult toggles load-more
 * and footers before handleNetStatus shows or hides the list and status view. Both handlers end in
 * finishRefresh, which stops the refresh and load-more indicators.
 */
package com.velvatra.paginglist.fragment;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.base.BaseFragment;
import com.elralix.ui.recycleview.BaseQuickAdapter;
import com.velvatra.paginglist.R;
import com.velvatra.paginglist.entity.PageResult;
import com.velvatra.paginglist.viewmodel.BasePageResultViewModel;
import com.velvatra.paginglist.widget.CustomLoadMoreView;
import com.velvatra.paginglist.widget.LoadErrorEmptyView;
import com.velvatra.refresh.layout.SmartRefreshLayout;
import com.velvatra.refresh.layout.api.RefreshLayout;
import com.velvatra.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public abstract class BasePageResultFragment<T extends PageResult<E>, E> extends BaseFragment {

    /**
     * viewModel and adapter are null until initData runs, and getListData depends on viewModel.
     */
    private BasePageResultViewModel<T, E> viewModel;
    private BaseQuickAdapter adapter;
    private LoadErrorEmptyView pageStatusView;
    protected RecyclerView recyclerView;
    /**
     * Created with the field, so setLoadMoreStatus works even before initData.
     */
    private CustomLoadMoreView loadMoreView = new CustomLoadMoreView();
    private SmartRefreshLayout refreshLayout;
    /**
     * When false, handleResult adds no empty footer and does not call loadMoreEnd at the end of
     * data.
     */
    private boolean showEmptyView = true;
    /**
     * Set by onNavigationClick. When non-null it is added as a footer at the end of data, in place
     * of loadMoreEnd.
     */
    private View emptyView;

    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public BasePageResultViewModel<T, E> getViewModel() {
        return viewModel;
    }

    /**
     * list 数据
     */
    public ArrayList<E> getListData() {
        return viewModel.getDataList();
    }

    /**
     * Subclasses return false to hide the toolbar; true only makes the title bold.
     */
    public boolean useTitleBar() {
        return true;
    }

    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    public LoadErrorEmptyView getPageStatusView() {
        return pageStatusView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.paginglist_common_pageresult_fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        // Created first because the listeners and observers below use both.
        viewModel = createViewModel();
        adapter = createAdapter();

        if (useTitleBar()) {
            TextView title = rootView.findViewById(R.id.uf_txv_title);
            title.setTypeface(null, Typeface.BOLD);
        } else {
            Toolbar uf_toolbar = rootView.findViewById(R.id.uf_toolbar);
            uf_toolbar.setVisibility(View.GONE);
        }

        recyclerView = rootView.findViewById(R.id.contentRv);
        pageStatusView = rootView.findViewById(R.id.pageStatusView);
        pageStatusView.setRetryListener(new LoadErrorEmptyView.LoadRetryListener() {
            @Override
            public void onRetry(View view) {
                AppMethodBeat.i(32295);
                retryLoad();
                AppMethodBeat.o(32295);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout = rootView.findViewById(R.id.smartRefreshLayout);
        // Paging is driven by the adapter's load-more listener, so the refresh layout handles only
        // pull-to-refresh.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                AppMethodBeat.i(32298);
                if (viewModel != null) {
                    viewModel.loadData(false);
                }
                AppMethodBeat.o(32298);
            }
        });

        adapter.setLoadMoreView(loadMoreView);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                AppMethodBeat.i(32302);
                if (viewModel != null) {
                    viewModel.loadData(true);
                }
                AppMethodBeat.o(32302);
            }
        }, recyclerView);

        // Observers are bound to this fragment's lifecycle, so updates arrive only while it is
        // active.
        viewModel.getStatusLiveData().observe(this, integer -> handleNetStatus(integer));
        viewModel.getResultLiveData().observe(this, result -> handleResult(result));
    }

    private void handleNetStatus(Integer it) {
        if (it == null) {
            return;
        }
        int status = it.intValue();
        ArrayList<E> data = viewModel.getDataList();
        // Example: a failed load-more (status 2) while 20 rows are kept becomes status 0, so the
        // list stays visible.
        if (status == 2 && data != null && !data.isEmpty()) {
            status = 0;
        }
        pageStatusView.setNetStatus(status);
        // The view model sends 0 when there is data, 3 when empty and 2 on error; any non-zero
        // status hides the list, except an error while loaded rows are still kept.
        if (status != 0) {
            recyclerView.setVisibility(View.GONE);
            // 非成功状态时关闭加载更多
            if (adapter.isLoadMoreEnable()) {
                adapter.setEnableLoadMore(false);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        finishRefresh();
    }

    private void handleResult(PageResult it) {
        // Footers are cleared on every result, so an empty footer added at the end of data goes
        // away once a page with rows arrives.
        adapter.removeAllFooterView();
        // The view model sends null on error, so an error is handled like the end of data.
        if (it == null || it.end || it.list == null || it.list.size() == 0) {
            // 没有更多数据时关闭加载更多
            if (adapter.isLoadMoreEnable()) {
                adapter.setEnableLoadMore(false);
            }
            if (showEmptyView) {
                if (emptyView != null) {
                    // The footer count check keeps emptyView from being added more than once.
                    if (adapter.getFooterLayoutCount() <= 0 && recyclerView != null) {
                        adapter.addFooterView(emptyView);
                    }
                } else {
                    adapter.loadMoreEnd();
                }
            }
        } else {
            // Re-enables load-more that an earlier end of data or a non-zero status switched off.
            if (!adapter.isLoadMoreEnable()) {
                adapter.setEnableLoadMore(true);
            }
            adapter.loadMoreComplete();
        }
        finishRefresh();
    }

    /**
     * Only stores the flag; it takes effect on the next result.
     */
    public void onFocusChanged(boolean showEmptyView) {
        this.showEmptyView = showEmptyView;
    }

    public abstract BasePageResultViewModel createViewModel();

    public abstract BaseQuickAdapter createAdapter();

    public void retryLoad() {
        if (refreshLayout != null) {
            // Starts the refresh layout's refresh, whose listener calls loadData(false).
            refreshLayout.autoRefresh();
        }
    }

    private void finishRefresh() {
        if (refreshLayout != null) {
            // A delay of 0 ends the refresh animation at once.
            refreshLayout.finishRefresh(0);
            refreshLayout.finishLoadMore();
        }
        if (adapter != null) {
            adapter.loadMoreComplete();
        }
    }

    public void setLoadMoreStatus(int resId) {
        // Changes the loading background of the load-more view shared with the adapter.
        loadMoreView.setLoadingBackgroundResId(resId);
    }

    public void onNavigationClick(View view) {
        // Stores the view used as the end-of-data footer in handleResult.
        this.emptyView = view;
    }
}
