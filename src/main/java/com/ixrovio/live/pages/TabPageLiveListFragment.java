/*
 * Shows one category's live rooms in a two-column grid with pull-to-refresh and paged loading, on
 * top of a base live-page fragment. initData reads the category and cover flag from the arguments,
 * then builds the loading view, adapter, grid and view model, and wires up scrolling, exposure
 * tracing and paging. Refreshes and page loads go to TabLiveListViewModel, and its LiveData
 * results come back through observers that rebuild or extend the adapter list and close the
 * refresh and load-more states. Resume, a countdown and login trigger refreshes; pause and destroy
 * drop the countdown listener, the pending auto-play task and the view model's requests.
 */
package com.ixrovio.live.pages;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.baselive.utils.CommonUtils;
import com.ixrovio.live.R;
import com.ixrovio.live.liveroom.common.data.beannew.CategorySecondInfo;
import com.ixrovio.live.liveroom.common.floatwindow.FloatWindowHelper;
import com.ixrovio.live.pages.adapter.HomeLiveAdapter;
import com.ixrovio.live.pages.api.bean.res.HomeAggregateInfo;
import com.ixrovio.live.pages.api.bean.res.HomeItemInfo;
import com.ixrovio.live.pages.api.bean.res.LiveBannerInfo;
import com.ixrovio.live.pages.api.viewmodel.HomeBaseViewModel;
import com.ixrovio.live.pages.api.viewmodel.TabLiveListViewModel;
import com.ixrovio.live.pages.tools.HomeCountDownHelper;
import com.ixrovio.live.pages.tools.HomeTraceTools;
import com.ixrovio.live.pages.view.LiveItemDecoration;
import com.ixrovio.live.utils.ListUtil;
import com.ixrovio.lux.widget.loadmore.XxqLoadMoreView;
import com.velvatra.accountservice.AccountListener;
import com.velvatra.accountservice.AccountService;
import com.velvatra.accountservice.IAccountService;
import com.velvatra.accountservice.LoginType;
import com.elralix.ui.recycleview.BaseQuickAdapter;
import com.velvatra.paradigm.dataview.DefaultLoadingView;
import com.velvatra.refresh.layout.SmartRefreshLayout;
import com.velvatra.refresh.layout.api.RefreshLayout;
import com.velvatra.refresh.layout.constant.RefreshState;
import com.velvatra.refresh.layout.listener.OnRefreshListener;
import com.velvatra.tracker.YppTracker;
import com.velvatra.tracker.annotation.PageId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * The page id here is the same string passed to every trackPage and HomeTraceTools call below, so
 * exposure and click events attach to this page.
 */
@PageId(name = "PageId-D6G9DE3F")
public class TabPageLiveListFragment extends BaseLivePageFragment implements AccountListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout contentLayout;
    private DefaultLoadingView loadingView;

    /**
     * Stays 0 until initData reads the "categoriesId" argument; the view model, adapter and every
     * trace are keyed by this value.
     */
    private int categoryId = 0;
    private TabLiveListViewModel viewModel;
    private HomeLiveAdapter adapter;
    private LiveItemDecoration itemDecoration;
    private GridLayoutManager layoutManager;
    private String coverAbTest;
    /**
     * Captured in initData and used only to build the GridLayoutManager.
     */
    private Context context;

    /**
     * Position where the banner row is spliced into a freshly built list. addCategoryItem resets
     * it to 4 or 5 on each full rebuild, and page appends leave it unchanged.
     */
    private int insertIndex = 4;

    /**
     * The bundle keys written here ("categoriesId", "index", "coverABTest") must match the keys
     * read back in initData and initExposure, or those reads fall back to their defaults.
     */
    public static TabPageLiveListFragment newInstance(int categoryId,int index,String coverABTest) {
        TabPageLiveListFragment fragment;
        AppMethodBeat.i(27230);
        fragment = new TabPageLiveListFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("categoriesId", categoryId);
        args.putString("coverABTest", coverABTest);
        fragment.setArguments(args);
        AppMethodBeat.o(27230);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppMethodBeat.i(27232);
        View onCreateView = super.onCreateView(inflater, container, savedInstanceState);
        AppMethodBeat.o(27232);
        return onCreateView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_bixin_tab_page_fragment_live_list;
    }

    @Override
    protected void initData() {
        AppMethodBeat.i(27234);
        AccountService.getInstance().addListener(this);

        // The arguments are checked separately for each read, so a fragment created without
        // newInstance gets category 0 and an empty cover flag.
        categoryId= getArguments() != null ? getArguments().getInt("categoriesId") : 0;
        coverAbTest = getArguments() != null ? getArguments().getString("coverABTest") : "";

        setPageIndex(categoryId);

        context = getContext();

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.sRefreshLayout);
        // Load-more on the refresh layout is turned off because paging is handled by the adapter's
        // own load-more listener (initLoadMore).
        refreshLayout.setEnableLoadMore(false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlvLiveList);
        contentLayout = rootView.findViewById(R.id.content_layout);
        // The order matters: initLoadingView needs contentLayout, and the scroll, exposure and
        // load-more setup all use the adapter and view model that initRecyclerView creates.
        initLoadingView();
        initRecyclerView();
        initScrollListener();
        initExposure();
        initLoadMore();
        AppMethodBeat.o(27234);
    }

    @Override
    public HomeBaseViewModel getHomeViewModel() {
        // These three getters return null until initRecyclerView has run, so any caller in the
        // base class must not reach them before initData.
        return this.viewModel;
    }

    @Override
    public GridLayoutManager getLayoutManager() {
        return this.layoutManager;
    }

    @Override
    public HomeLiveAdapter getHomeAdapter() {
        return this.adapter;
    }

    private void initLoadMore() {
        AppMethodBeat.i(27239);
        // Setting 10 here makes the adapter call onLoadMore ahead of time, while the user is still
        // above the end of the list.
        this.adapter.setPreLoadNumber(10);
        this.adapter.setLoadMoreView(new XxqLoadMoreView());
        this.adapter.setOnLoadMoreListener(
                () -> {
                    this.onLoadMore();
                },
                this.recyclerView
        );
        AppMethodBeat.o(27239);
    }

    private void onLoadMore() {
        AppMethodBeat.i(27295);
        // This only starts the request; the new page arrives later through getRoomListData, which
        // observeLoadMore hands to onLoadMoreData.
        this.viewModel.loadMore();
        YppTracker.trackEvent("211051", null);
        AppMethodBeat.o(27295);
    }

    private void initExposure() {
        AppMethodBeat.i(27242);
        this.adapter.setExposeListener(
                (position, data) -> {
                    this.traceExposure(position, data);
                }
        );
        Map<String,String> params = new HashMap<>();
        // Both values are sent as strings; a missing "index" argument is reported as "0".
        params.put("index", "" + (getArguments() != null ? getArguments().getInt("index") : 0));
        params.put("categoryId", "" + this.categoryId);
        YppTracker.trackPage("", "PageId-D6G9DE3F", params);
        AppMethodBeat.o(27242);
    }

    private void initLoadingView() {
        AppMethodBeat.i(27244);
        this.loadingView = new DefaultLoadingView(this.getContext());
        // Retry goes through the refresh layout instead of calling the view model directly, so the
        // refresh header and the onRefresh listener handle it the same way as a user pull.
        this.loadingView.setRetryHandler(() -> {
            this.onRetry();
        });
        if (CommonUtils.instance.isGaigaiApp()) {
            this.loadingView.setErrorViewImage(R.drawable.lego_bx_bg_none_internet);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.contentLayout.addView(this.loadingView, layoutParams);
        AppMethodBeat.o(27244);
    }

    private void onRetry() {
        AppMethodBeat.i(27294);
        this.refreshLayout.autoRefresh();
        AppMethodBeat.o(27294);
    }

    void initRecyclerView() {
        AppMethodBeat.i(27245);
        AccountService.getInstance().addListener(this);
        // The view model is scoped to this fragment, so it outlives view rebuilds; it gets the
        // category before any refresh can be requested.
        viewModel = new ViewModelProvider(this).get(TabLiveListViewModel.class);
        viewModel.setCategoryId(categoryId);
        adapter = new HomeLiveAdapter(null, categoryId, coverAbTest, this, getTouchListener());
        adapter.bindToRecyclerView(recyclerView);
        itemDecoration = new LiveItemDecoration(true);

        // Two spans per row; the lookup below gives room cards (type 101) one span each, so two
        // rooms share a row, while banner (102) and category (103) rows take both spans.
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                AppMethodBeat.i(27221);
                // 直播间卡片占一列，其余类型占满一行
                int i;
                if (adapter.getItemViewType(position) == 101) {
                    i = 1;
                } else {
                    i = 2;
                }
                AppMethodBeat.o(27221);
                return i;
            }
        });
        // These observers are registered with the fragment as lifecycle owner, so their callbacks
        // run only while it is active and stop when it is destroyed.
        observeRefresh();
        observeLoadMore();
        observeRequestResult();

        adapter.setOnItemClickListener(
                (BaseQuickAdapter.OnItemClickListener) (adapter1, view, i) -> {
                    this.onItemClick(adapter1, view, i);
                }
        );
        adapter.setOnItemLongClickListener(
                (BaseQuickAdapter.OnItemLongClickListener) (adapter1, view, i) -> onItemLongClick(adapter1, view, i)
        );
        refreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            this.onRefresh(refreshLayout);
        });
        AppMethodBeat.o(27245);
    }

    /**
     * 直播间点击事件
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AppMethodBeat.i(27293);
        // Only room cards (type 101) that carry room info react to a click; banner and category
        // rows return without doing anything.
        HomeItemInfo data = (HomeItemInfo) adapter.getData().get(position);
        if (data == null) {
            AppMethodBeat.o(27293);
            return;
        }
        if (data.getItemType() == 101) {
            if (data.getRoomInfo() == null) {
                AppMethodBeat.o(27293);
                return;
            }
            if (!TextUtils.isEmpty(data.getRoomInfo().getScheme())) {
                //进入直播间  scheme+param拼接
                String postion = "&pullUrl=";
                String naRouter;
                naRouter = data.getRoomInfo().getScheme() + postion + Uri.encode(data.getRoomInfo().getPullUrl());
                ARouter.getInstance().build(Uri.parse(naRouter)).navigation();
            }
            // The click is still traced when the scheme is empty and no navigation happened; the
            // pending position from the base class goes along with the clicked one.
            HomeTraceTools events = new HomeTraceTools("PageId-D6G9DE3F", "ElementId-525ECG23", "" + categoryId);
            events.trackRoomShow(position, getPendingPosition(), data.getRoomInfo());
        }
        AppMethodBeat.o(27293);
    }


    /**
     * 直播间长按事件
     */
    private static boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        AppMethodBeat.i(27291);
        // Returning false in the checks below leaves the long press unconsumed. A long press is
        // only taken when it lands on a room card whose status is not 0.
        HomeItemInfo data = (HomeItemInfo) adapter.getData().get(position);

        if (data == null) {
            AppMethodBeat.o(27291);
            return false;
        }
        if (data.getRoomInfo() == null) {
            AppMethodBeat.o(27291);
            return false;
        }
        if (data.getItemType() != 101) {
            AppMethodBeat.o(27291);
            return false;
        }
        if (data.getRoomInfo().getStatus() == 0) {
            AppMethodBeat.o(27291);
            return false;
        }
        // The first lambda runs when the floating-window permission is available, and the second,
        // which does nothing, runs otherwise. Either way the press counts as handled, because true
        // is returned right after the request.
        FloatWindowHelper.getInstance().tryPermission(
                ()->{
                    return showFloatWindow(data);
                }
        , ()->{
            return emptyCallback();
        });
        AppMethodBeat.o(27291);
        return true;
    }

    private static Unit showFloatWindow(HomeItemInfo data) {
        AppMethodBeat.i(27292);
        // The room's direction is passed as a flag that is true for any value other than 0, and
        // the avatar is passed as a string built by concatenation.
        FloatWindowHelper.getInstance().prepare(data.getRoomInfo().getLiveType(), data.getRoomInfo().getLiveRoomId(), data.getRoomInfo().getPullUrl(), "" + data.getRoomInfo().getAnchorAvatar(), data.getRoomInfo().getDirection() != 0);
        FloatWindowHelper.getInstance().show();
        AppMethodBeat.o(27292);
        return null;
    }

    /**
     * 刷新逻辑
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        AppMethodBeat.i(27290);
        // Resets the decoration's first-live index so spacing is worked out again for the list
        // about to replace the current one.
        this.itemDecoration.setFirstLivePos(0);
        this.viewModel.refreshIfNeeded();
        // The list is shown and the loading view hidden before any result arrives; onRefreshData
        // or onRequestResult switch them back if the result is empty or failed.
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        YppTracker.trackEvent("211050", null);
        AppMethodBeat.o(27290);
    }

    private void observeRefresh() {
        AppMethodBeat.i(27246);
        this.viewModel.getHomeData().observe(this, homeAggregateInfo -> {
            this.onRefreshData(homeAggregateInfo);
        });

        // The count value is used as an adapter position to mark a pending item; see
        // onLocatePosition.
        this.viewModel.getCountData().observe(this, integer -> {
            this.onLocatePosition(integer);
        });
        AppMethodBeat.o(27246);
    }

    private void onRefreshData(HomeAggregateInfo homeAggregateInfo) {
        AppMethodBeat.i(27289);
        if (homeAggregateInfo != null) {
            // A null result and an empty result are treated the same way: the list is hidden and
            // the loading view shows its content state with no rooms. Only non-empty data replaces
            // the adapter list.
            if (this.isEmptyData(homeAggregateInfo)) {
                loadingView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                loadingView.showContent();
            } else {
                adapter.setNewData(buildItemList(homeAggregateInfo, false));
                this.finishLoadMore();
            }
        } else {
            loadingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            loadingView.showContent();
        }
        // This runs in every branch, so the refresh header always closes once home data arrives.
        this.finishRefresh();

        // onPause removes this task via getAutoPlayRunnable(). removeCallbacks matches by instance, so
        // that getter must return the same Runnable each time.
        this.recyclerView.postDelayed(this.getAutoPlayRunnable(), 500);
        AppMethodBeat.o(27289);
    }

    private void onLocatePosition(Integer index) {
        AppMethodBeat.i(27288);
        // The null check covers positions that have no room item, such as banner or category rows,
        // so only a room position is stored as pending and traced with its top category id.
        HomeItemInfo home = adapter.getItem(index);
        if (home != null && home.getRoomInfo() != null) {
            setPendingPosition(index);
            YppTracker.trackPage("ElementId-47823988", "PageId-D6G9DE3F", "topCategory_id", home.getRoomInfo().getTopCategoryId());
        }
        AppMethodBeat.o(27288);
    }

    private boolean isEmptyData(HomeAggregateInfo homeAggregateInfo) {
        AppMethodBeat.i(27248);
        // Data counts as empty only when banner, category and room lists are all empty. A response
        // with a banner but no rooms still builds a list.
        boolean empty = ListUtil.isEmpty(homeAggregateInfo.getBanner()) && ListUtil.isEmpty(homeAggregateInfo.getCategorySecondInfoList()) && ListUtil.isEmpty(homeAggregateInfo.getRoomList());
        AppMethodBeat.o(27248);
        return empty;
    }

    private void finishLoadMore() {
        AppMethodBeat.i(27250);
        // Completes the current load first, then marks the end when the view model reports no more
        // pages, so no further load-more calls follow.
        this.adapter.loadMoreComplete();
        if (this.viewModel.isEnd) {
            this.adapter.loadMoreEnd(false);
            // 到底了
        }
        AppMethodBeat.o(27250);
    }

    private void observeLoadMore() {
        AppMethodBeat.i(27252);
        this.viewModel.getRoomListData().observe(this, homeAggregateInfo -> {
            this.onLoadMoreData(homeAggregateInfo);
        });
        AppMethodBeat.o(27252);
    }


    private void onLoadMoreData(HomeAggregateInfo homeAggregateInfo) {
        AppMethodBeat.i(27287);
        if (homeAggregateInfo != null) {
            // Passing true builds an append page: only room cards are added, with no category row
            // and no banner.
            List<HomeItemInfo> addList = buildItemList(homeAggregateInfo, true);
            adapter.addData((Collection) addList);
        }
        // Called even when the page is null, so the load-more footer never stays spinning.
        this.finishLoadMore();
        AppMethodBeat.o(27287);
    }


    private void observeRequestResult() {
        AppMethodBeat.i(27253);
        this.viewModel.getLoadState().observe(this, succeeded -> {
            this.onRequestResult(succeeded);
        });
        AppMethodBeat.o(27253);
    }

    private void onRequestResult(Boolean succeeded) {
        AppMethodBeat.i(27285);
        // Only an explicit false counts as failure; null and true are ignored here because data
        // arriving through the other observers already handles the success path.
        if (succeeded != null && !succeeded) {
            this.finishRefresh();
            // When items are already on screen, a failed refresh keeps them and only closes the
            // header. The error view is shown only for an empty list.
            if (ListUtil.isNotEmpty(adapter.getData())) {
                AppMethodBeat.o(27285);
                return;
            }
            loadingView.setErrorState(null);
            loadingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        AppMethodBeat.o(27285);
    }

    private void finishRefresh() {
        AppMethodBeat.i(27254);
        if (this.refreshLayout != null) {
            this.refreshLayout.finishRefresh();
        }
        AppMethodBeat.o(27254);
    }

    /**
     * The build order matters: addCategoryItem sets insertIndex before addBannerItem uses it. With
     * categories and 8 rooms the list is [category, r1..r8], and the banner goes in at index 5,
     * after the category row and two full rows of rooms.
     */
    private List<HomeItemInfo> buildItemList(HomeAggregateInfo homeAggregateInfo, boolean isEmpty) {
        AppMethodBeat.i(27255);
        List<HomeItemInfo> list = new ArrayList<>();
        if (!isEmpty) {
            this.addCategoryItem(homeAggregateInfo, list);
        }
        this.addRoomItems(homeAggregateInfo, list);
        if (!isEmpty) {
            this.addBannerItem(homeAggregateInfo, list);
        }
        AppMethodBeat.o(27255);
        return list;
    }

    private void addBannerItem(HomeAggregateInfo homeAggregateInfo, List<HomeItemInfo> list) {
        AppMethodBeat.i(27257);
        List<LiveBannerInfo> bannerInfoList = homeAggregateInfo.getBanner();
        if (bannerInfoList != null && !bannerInfoList.isEmpty()) {
            HomeItemInfo itemInfo = new HomeItemInfo();
            itemInfo.setBannerList(bannerInfoList);
            itemInfo.setItemType(102);
            // The banner is spliced in only when the list is longer than insertIndex. Otherwise it
            // goes at the end; for example, with a category row and 3 rooms (size 4) it is
            // appended as the last row.
            if (list.size() > this.insertIndex) {
                list.add(this.insertIndex, itemInfo);
            } else {
                list.add(itemInfo);
            }
        }
        AppMethodBeat.o(27257);
    }

    private void addCategoryItem(HomeAggregateInfo homeAggregateInfo, List<HomeItemInfo> list) {
        AppMethodBeat.i(27259);
        List<CategorySecondInfo> categorySecondInfos = homeAggregateInfo.getCategorySecondInfoList();
        if (categorySecondInfos != null && !categorySecondInfos.isEmpty()) {
            // Raised from 4 to 5 because the category row takes index 0, so the banner still comes
            // after four room cards.
            this.insertIndex = 5;
            HomeItemInfo itemInfo = new HomeItemInfo();
            itemInfo.setCategorySecondInfoList(categorySecondInfos);
            itemInfo.setItemType(103);
            list.add(itemInfo);
        } else {
            this.insertIndex = 4;
        }
        AppMethodBeat.o(27259);
    }

    private void addRoomItems(HomeAggregateInfo homeAggregateInfo, List<HomeItemInfo> list) {
        AppMethodBeat.i(27261);
        // Each room becomes its own type-101 item in server order; a null or empty room list adds
        // nothing.
        if (!(homeAggregateInfo.getRoomList() == null || homeAggregateInfo.getRoomList().isEmpty())) {
            int i = 0;
            while (i < homeAggregateInfo.getRoomList().size()) {
                HomeItemInfo itemInfo = new HomeItemInfo();
                itemInfo.setRoomInfo(homeAggregateInfo.getRoomList().get(i));
                itemInfo.setItemType(101);
                list.add(itemInfo);
                i++;
            }
        }
        AppMethodBeat.o(27261);
    }

    @Override
    public void onLogin(IAccountService iAccountService, LoginType loginType) {
        AppMethodBeat.i(27263);
        // Skipped while a refresh is already running, so a login during a pull does not start a
        // second request.
        if (this.refreshLayout.getState() != RefreshState.Refreshing) {
            this.refreshLayout.autoRefresh();
        }
        AppMethodBeat.o(27263);
    }

    @Override
    public void onResume() {
        AppMethodBeat.i(27265);
        super.onResume();
        boolean needRefresh = true;
        // A refresh is asked for only when the adapter exists and holds no items. With a null
        // adapter refreshIfNeeded gets false and short-circuits, so refreshLayout is never read
        // before initData.
        if (this.adapter == null || this.adapter.getData().size() != 0) {
            needRefresh = false;
        }
        refreshIfNeeded(needRefresh);

        long currentTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        // The countdown starts from the current time in seconds, and its callback is onCountDown;
        // onPause clears the listener again.
        HomeCountDownHelper.INSTANCE.configure(currentTime, 300, () -> {
            return this.onCountDown();
        });

        // When either base-class flag is set, only the input flag is cleared and the exposure
        // trace is skipped for this resume; otherwise all visible items are traced.
        if (getInputEnabled()||getCurrentPosition()>0) {
            setInputEnabled(false);
        } else {
            this.traceVisibleItems();
        }


        AppMethodBeat.o(27265);
    }

    private Unit onCountDown() {
        AppMethodBeat.i(27283);
        boolean needRefresh = true;
        // The countdown refreshes only short lists. An adapter with 20 items is refreshed, one
        // with 21 is not, and a null adapter never is.
        if (this.adapter == null || this.adapter.getData().size() > 20) {
            needRefresh = false;
        }
        refreshIfNeeded(needRefresh);
        AppMethodBeat.o(27283);
        return null;
    }

    private static Unit emptyCallback() {
        return null;
    }

    @Override
    protected void dispatchVisible() {
        AppMethodBeat.i(27267);
        super.dispatchVisible();
        // Works like onResume: a set auto-play flag is cleared and replaces this one exposure
        // pass.
        if (getAutoPlayEnabled()) {
            setAutoPlayEnabled(false);
        } else {
            this.traceVisibleItems();
        }
        AppMethodBeat.o(27267);
    }

    private void traceVisibleItems() {
        AppMethodBeat.i(27269);
        if (this.layoutManager != null) {
            int first = this.layoutManager.findFirstVisibleItemPosition();
            int last = this.layoutManager.findLastVisibleItemPosition();
            // Goes through the inclusive range of visible positions. Banner and category rows have
            // no room info, so they are traced with null data.
            while (first <= last) {
                HomeItemInfo home = this.adapter.getItem(first);
                if (home != null) {
                    this.traceExposure(first, home.getRoomInfo());
                }
                first++;
            }
        }
        AppMethodBeat.o(27269);
    }

    private void traceExposure(int position, Object data) {
        AppMethodBeat.i(27271);
        // A new trace helper is built for each exposure, tagged with this page, the exposure
        // element and the current category id.
        HomeTraceTools events = new HomeTraceTools("PageId-D6G9DE3F", "ElementId-8AD87763", "" + categoryId);
        events.trackRoomExposure(position, data);
        AppMethodBeat.o(27271);
    }

    private void refreshIfNeeded(boolean refresh) {
        AppMethodBeat.i(27273);
        // The state check stops autoRefresh from starting a second refresh while one is already
        // running.
        if (refresh && this.refreshLayout.getState() != RefreshState.Refreshing) {
            this.refreshLayout.autoRefresh();
        }
        AppMethodBeat.o(27273);
    }

    @Override
    public void onPause() {
        AppMethodBeat.i(27274);
        super.onPause();
        // Clearing the listener stops onCountDown from refreshing while the fragment is paused;
        // onResume registers it again.
        HomeCountDownHelper.INSTANCE.clearCountDownListener();
        if (this.recyclerView != null) {
            this.recyclerView.removeCallbacks(this.getAutoPlayRunnable());
        }
        AppMethodBeat.o(27274);
    }

    @Override
    public void onLogout(IAccountService iAccountService) {
    }

    @Override
    public void onDestroy() {
        AppMethodBeat.i(27276);
        super.onDestroy();
        // Undoes the addListener calls so login events no longer reach this fragment, then cancels
        // the view model's outstanding requests.
        AccountService.getInstance().removeListener(this);
        if (this.viewModel != null) {
            this.viewModel.cancelAll();
        }
        AppMethodBeat.o(27276);
    }

    @Override
    public void onUpdated(IAccountService iAccountService) {
    }


    @Override
    protected boolean isFullScreen() {
        return true;
    }




    @Override
    public void setupViewModel() {
        AppMethodBeat.i(27277);
        // Scrolls to the top and triggers a refresh only once the views exist; refreshLayout is
        // set in initData before recyclerView, so it is not null here.
        if (this.recyclerView != null) {
            this.recyclerView.scrollToPosition(0);
            this.refreshLayout.autoRefresh();
        }
        AppMethodBeat.o(27277);
    }

    @Override
    public void setupListeners() {
        AppMethodBeat.i(27279);
        if (this.layoutManager != null) {
            // Hands the first visible position and the value 9 to the base class.
            this.notifyScrolled(this.layoutManager.findFirstVisibleItemPosition(), 9);
        }
        AppMethodBeat.o(27279);
    }

    private void initScrollListener() {
        AppMethodBeat.i(27280);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                AppMethodBeat.i(27225);
                super.onScrolled(recyclerView, dx, dy);
                // This runs on every onScrolled callback and reports whether the first visible
                // item is past index 9.
                TabPageLiveListFragment.this.setupListeners();
                AppMethodBeat.o(27225);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                AppMethodBeat.i(27226);
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView's idle state, so auto-play is checked once scrolling
                // stops, not during the scroll.
                if (newState == 0) {
                    TabPageLiveListFragment.this.checkAndPlay();
                }
                AppMethodBeat.o(27226);
            }
        });
        AppMethodBeat.o(27280);
    }

}
