/*
 * Base dialog fragment for a paged list, where subclasses supply the view model and the adapter.
 * initView wires pull-to-refresh to loadData(false) and the adapter's load-more to loadData(true),
 * then observes the view model's status and page results. A status value decides between the list
 * and the empty layout. Each page result decides whether load-more stays on or the end hint or
 * custom empty view appears. Both observers finish with finishRefresh, and the accessors return
 * null until initView has run.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.more;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.streaming.R;
import com.mivomex.common.view.BaseDialogFragment;
import com.elralix.ui.recycleview.BaseQuickAdapter;
import com.velvatra.paginglist.entity.PageResult;
import com.velvatra.paginglist.viewmodel.BasePageResultViewModel;
import com.velvatra.paginglist.widget.CustomLoadMoreView;
import com.velvatra.refresh.layout.SmartRefreshLayout;
import com.velvatra.refresh.layout.api.RefreshLayout;
import com.velvatra.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * T is the page-result type carrying a list of E items.
 */
public abstract class BaseDialogPageResultFragment<T extends PageResult<E>, E> extends BaseDialogFragment {

    protected RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private BaseQuickAdapter adapter;
    private LinearLayout llEmpty;
    private BasePageResultViewModel<T, E> viewModel;
    /**
     * When false, a final or empty page shows neither the end hint nor the custom empty view.
     */
    private boolean hasLoadMore = true;
    private CustomLoadMoreView loadMoreView;
    private View emptyView;

    /**
     * Created in the constructor, so setLoadMoreFooterStyle works even before initView hands this
     * view to the adapter.
     */
    public BaseDialogPageResultFragment() {
        this.loadMoreView = new CustomLoadMoreView();
    }

    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * 获取ViewModel
     */
    public BasePageResultViewModel<T, E> getViewModel() {
        return viewModel;
    }

    /**
     * Delegates to the view model, so calling it before initView throws NullPointerException.
     */
    public ArrayList<E> getItems() {
        return viewModel.getDataList();
    }

    /**
     * 获取Adapter
     */
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void initView() {
        // The view model and adapter are created first because the listeners and observers below
        // use them; rootView must already hold contentRv, llEmpty and smartRefreshLayout.
        viewModel = createViewModel();
        adapter = createAdapter();
        recyclerView = rootView.findViewById(R.id.contentRv);
        llEmpty = rootView.findViewById(R.id.llEmpty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout = rootView.findViewById(R.id.smartRefreshLayout);
        // The refresh layout's own load-more stays off; paging comes only from the adapter's
        // load-more listener.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                AppMethodBeat.i(30297);
                if (viewModel != null) {
                    viewModel.loadData(false);
                }
                AppMethodBeat.o(30297);
            }
        });
        adapter.setLoadMoreView(loadMoreView);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                AppMethodBeat.i(30301);
                if (viewModel != null) {
                    viewModel.loadData(true);
                }
                AppMethodBeat.o(30301);
            }
        }, recyclerView);

        // Passing the fragment as lifecycle owner limits both observers to the fragment's active
        // lifecycle.
        viewModel.getStatusLiveData().observe(this, this::updateLoadingState);
        viewModel.getResultLiveData().observe(this, this::onPageResult);
    }

    /**
     * A null state is ignored. A non-zero state hides the list, shows llEmpty and turns load-more
     * off, while 0 only restores visibility; load-more is turned back on by the next onPageResult.
     */
    private void updateLoadingState(Integer state) {
        if (state == null) {
            return;
        }
        if (state != 0) {
            //非0状态：隐藏列表，显示空布局
            recyclerView.setVisibility(View.GONE);
            if (adapter.isLoadMoreEnable()) {
                adapter.setEnableLoadMore(false);
            }
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        finishRefresh();
    }

    private void onPageResult(PageResult pageResult) {
        // Footers are cleared on every result before the end or continue state is decided.
        adapter.removeAllFooterView();
        if (pageResult == null || pageResult.end || pageResult.list == null || pageResult.list.size() == 0) {
            //禁用加载
            if (adapter.isLoadMoreEnable()) {
                adapter.setEnableLoadMore(false);
            }
            // Example: a last page with no items and an emptyView set shows that view, while a
            // last page after 20 loaded items with an emptyView set shows nothing extra, since
            // emptyView suppresses the end hint.
            if (hasLoadMore) {
                // A custom empty view replaces the end hint.
                if (emptyView != null) {
                    if (adapter.getData().size() <= 0 && recyclerView != null) {
                        adapter.setEmptyView(emptyView);
                    }
                } else {
                    adapter.loadMoreEnd();
                }
            }
        } else {
            if (!adapter.isLoadMoreEnable()) {
                adapter.setEnableLoadMore(true);
            }

            // Marks the current load as done so the adapter can request the next page.
            adapter.loadMoreComplete();
        }
        finishRefresh();
    }

    /**
     * 设置数据加载完毕时是否显示结束提示或空白View
     */
    public void setLoadMoreEnabled(boolean hasLoadMore) {
        this.hasLoadMore = hasLoadMore;
    }

    private void finishRefresh() {
        if (refreshLayout != null) {
            // Both the refresh and load-more indicators are stopped, whichever gesture started the
            // load.
            refreshLayout.finishRefresh(0);
            refreshLayout.finishLoadMore();
        }
        if (adapter != null) {
            // Redraws the whole list after every status or page change.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置上拉加载更多UI样式
     */
    public void setLoadMoreFooterStyle(int loadingStyle) {
        // Works before or after initView, since the adapter holds this same loadMoreView instance.
        loadMoreView.setLoadingBackgroundResId(loadingStyle);
    }

    /**
     * 子类创建ViewModel
     *
     * @return 初始化好的ViewModel
     */
    public abstract BasePageResultViewModel createViewModel();

    /**
     * 子类创建Adapter
     *
     * @return 初始化好的Adapter
     */
    public abstract BaseQuickAdapter createAdapter();

    /**
     * 设置空白View
     */
    public void setEmptyView(View view) {
        // Must be set before the final page arrives to replace the end hint on that page.
        this.emptyView = view;
    }

}
