/*
 * Shows a pull-to-refresh, two-column grid of live rooms for page index 2, fed by a
 * LiveListViewModel through three LiveData streams: the first page replaces the list, the next
 * page is appended, and a load-state flag ends refreshing or switches to an error view. buildItems
 * turns each aggregate into typed rows (101 room, 102 banner, 103 category header), and the span
 * lookup gives rooms one column and every other row the full width. Refreshes start from
 * pull-down, the retry button, login, resume on an empty list and each countdown tick, and
 * refreshIfIdle keeps those from restarting a refresh already running. Taps open a room through
 * the router, long presses try the float window, and visible rooms are reported as exposures on
 * resume, on becoming visible and through the adapter's expose listener.
 */
package com.ixrovio.live.pages;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.R;
import com.ixrovio.live.liveroom.common.data.beannew.CategorySecondInfo;
import com.ixrovio.live.liveroom.common.floatwindow.FloatWindowHelper;
import com.ixrovio.live.pages.adapter.HomeLiveAdapter;
import com.ixrovio.live.pages.api.bean.res.HomeAggregateInfo;
import com.ixrovio.live.pages.api.bean.res.HomeItemInfo;
import com.ixrovio.live.pages.api.bean.res.HomeRoomInfo;
import com.ixrovio.live.pages.api.bean.res.LiveBannerInfo;
import com.ixrovio.live.pages.api.viewmodel.HomeBaseViewModel;
import com.ixrovio.live.pages.api.viewmodel.LiveListViewModel;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

@PageId(name = "PageId-750908c0-ff00-11e9-b903-5fa2219ab13d")
public class RecommendLiveListFragment extends BaseLivePageFragment implements AccountListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Context context;
    private LiveItemDecoration itemDecoration;
    private HomeLiveAdapter adapter;
    private GridLayoutManager layoutManager;
    private LiveListViewModel viewModel;

    /**
     * Index in the first-page list where the banner row goes; buildItems resets it to 8, or to 9
     * when a category header takes index 0, so the banner lands after eight rooms either way.
     */
    private int bannerInsertIndex = 8;
    //加载视屏内容失败时，点击失败界面会出现loading效果重新请求接口数据
    private DefaultLoadingView loadingView;
    //包含推荐页列表的父布局
    private RelativeLayout contentLayout;

    /**
     * Stores categoriesId 2 in the arguments, the same value the constructor passes to
     * setPageIndex.
     */
    public static RecommendLiveListFragment newInstance() {
        AppMethodBeat.i(27131);
        RecommendLiveListFragment fragment = new RecommendLiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("categoriesId", 2);
        fragment.setArguments(bundle);
        AppMethodBeat.o(27131);
        return fragment;
    }

    /**
     * Sets the page index before initView runs, because initView hands getPageIndex() to the view
     * model as its category id and to the adapter.
     */
    public RecommendLiveListFragment() {
        AppMethodBeat.i(27130);
        setPageIndex(2);
        AppMethodBeat.o(27130);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_bixin_recommend_fragment_live_list;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * Order matters: contentLayout must be found before initLoadingView adds the loading view into
     * it, and playRandomItem must create the adapter before canAutoPlay sets its expose listener.
     * The account listener registered here is removed in onDestroy.
     */
    @Override
    protected void initView() {
        AppMethodBeat.i(27134);
        AccountService.getInstance().addListener(this);
        viewModel = new ViewModelProvider(this).get(LiveListViewModel.class);
        viewModel.setCategoryId(getPageIndex());
        context = getContext();
        refreshLayout = rootView.findViewById(R.id.sRefreshLayout);
        // Paging is driven by the adapter's load-more listener set in initLoadMore, so the refresh
        // layout only handles pull-down.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = rootView.findViewById(R.id.rlvLiveList);
        contentLayout = rootView.findViewById(R.id.content_layout);
        initLoadingView();
        playRandomItem();
        canAutoPlay();
        AppMethodBeat.o(27134);
    }

    @Override
    public HomeBaseViewModel getHomeViewModel() {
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

    /**
     * Every exposure the adapter reports goes to traceItemExposure, the same method used for the
     * visible-row sweep.
     */
    private void canAutoPlay() {
        AppMethodBeat.i(27139);
        adapter.setExposeListener(this::traceItemExposure);
        AppMethodBeat.o(27139);
    }

    //初始化loading布局
    private void initLoadingView() {
        AppMethodBeat.i(27141);
        loadingView = new DefaultLoadingView(getContext());
        // The retry button runs retry, which starts a refresh; onRefresh then hides this view
        // again and shows the list.
        loadingView.setRetryHandler(this::retry);
        // Wrap-content and centered in contentLayout, so it sits over the list area, which
        // showAggregate and onHasMoreChanged hide whenever they show this view.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.addView(loadingView, layoutParams);
        AppMethodBeat.o(27141);
    }

    //点击失败页重新请求接口数据
    private void retry() {
        AppMethodBeat.i(27204);
        refreshLayout.autoRefresh();
        AppMethodBeat.o(27204);
    }

    /**
     * Wires the adapter, grid, decoration, observers, click handlers, refresh and scroll listeners
     * and load-more; it expects recyclerView, refreshLayout and context to be set already, as
     * initView does.
     */
    void playRandomItem() {
        AppMethodBeat.i(27143);
        AccountService.getInstance().addListener(this);

        // The adapter starts with no data; rows arrive only from the first-page and next-page
        // observers.
        adapter = new HomeLiveAdapter(null, getPageIndex(), "", this, getTouchListener());
        adapter.bindToRecyclerView(recyclerView);

        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        itemDecoration = new LiveItemDecoration(true);
        recyclerView.addItemDecoration(itemDecoration);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                AppMethodBeat.i(27120);
                final int itemType = adapter.getItemViewType(position);
                AppMethodBeat.o(27120);
                // Room rows (type 101) take one of the two spans; header, banner and any other
                // type take both, so a banner at index 9 fills a whole row.
                return itemType == 101 ? 1 : 2;
            }
        });
        observeViewModel();
        observeRoomAppend();
        observeHasMore();
        adapter.setOnItemClickListener((ada, view, position) -> {
            onItemClick(ada, view, position);
        });
        adapter.setOnItemLongClickListener((ada, view, position) -> {
           return onItemLongClick(ada, view, position);
        });
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> onRefresh(layout));
        addScrollListeners();
        initLoadMore();
        AppMethodBeat.o(27143);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AppMethodBeat.i(27202);
        // The cast relies on every row being a HomeItemInfo, which is all buildItems ever
        // produces.
        final HomeItemInfo homeItemInfo = (HomeItemInfo) adapter.getData().get(position);
        if (homeItemInfo == null) {
            AppMethodBeat.o(27202);
            return;
        }
        // Only room rows react to a tap; header and banner rows fall through.
        if (homeItemInfo.getItemType() == 101) {
            String url;
            if (homeItemInfo.getRoomInfo() == null) {
                AppMethodBeat.o(27202);
                return;
            }
            if (!TextUtils.isEmpty(homeItemInfo.getRoomInfo().getScheme())) {
                // The pull URL is URI-encoded so its own slashes, ? and & stay inside the single
                // pullUrl parameter appended to the room scheme.
                url = homeItemInfo.getRoomInfo().getScheme() + "&pullUrl=" + Uri.encode(homeItemInfo.getRoomInfo().getPullUrl());
                ARouter.getInstance().build(Uri.parse(url)).navigation();
            }
            // The click is traced even when the scheme is empty and no navigation happens, using
            // the pending position last set by onCategoryPositionChanged.
            new HomeTraceTools("PageId-750908c0-ff00-11e9-b903-5fa2219ab13d", "ElementId-G7HB2DEG", "2").trackRoomShow(position, this.getPendingPosition(), homeItemInfo.getRoomInfo());
        }
        AppMethodBeat.o(27202);
    }

    /**
     * Returns true to consume the long press only after a float-window attempt; rows that are
     * null, have no room info, are not rooms, or have room status 0 return false.
     */
    private static boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        AppMethodBeat.i(27197);
        HomeItemInfo info = (HomeItemInfo) adapter.getData().get(position);
        if (info == null) {
            AppMethodBeat.o(27197);
            return false;
        }
        if (info.getRoomInfo() == null) {
            AppMethodBeat.o(27197);
            return false;
        }
        if (info.getItemType() != 101) {
            AppMethodBeat.o(27197);
            return false;
        }
        if (info.getRoomInfo().getStatus() == 0) {
            AppMethodBeat.o(27197);
            return false;
        }
        // The first callback shows the window and the second does nothing; both return Unit so
        // they fit the helper's Kotlin function-typed parameters.
        FloatWindowHelper.getInstance().tryPermission(
                () -> showFloatWindow(info),
                () -> onFloatWindowDismiss()
        );
        AppMethodBeat.o(27197);
        return true;
    }

    //显示悬浮页
    private static Unit showFloatWindow(final HomeItemInfo info) {
        AppMethodBeat.i(27200);
        // All values come from the room info already checked as non-null in onItemLongClick; the
        // avatar is turned into a String by concatenation, and any non-zero direction becomes
        // true.
        FloatWindowHelper.getInstance().prepare(
                info.getRoomInfo().getLiveType(),
                info.getRoomInfo().getLiveRoomId(),
                info.getRoomInfo().getPullUrl(),
                info.getRoomInfo().getAnchorAvatar() + "",
                info.getRoomInfo().getDirection() != 0
        );
        FloatWindowHelper.getInstance().showWithSuccess();
        AppMethodBeat.o(27200);
        return null;
    }

    private static Unit onFloatWindowDismiss() {
        return null;
    }

    //recycle刷新数据
    private void onRefresh(RefreshLayout layout) {
        AppMethodBeat.i(27195);
        // Showing the list and hiding the loading view here is what takes a retry from the error
        // or empty state back to the grid.
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        viewModel.refresh();
        // Resets the decoration's first-live position to 0 before the new first page arrives.
        itemDecoration.setFirstLivePos(0);
        YppTracker.trackEvent("211050", (Map) null);
        AppMethodBeat.o(27195);
    }

    private void initLoadMore() {
        AppMethodBeat.i(27144);
        // Load-more is asked for ten rows before the end of the list, so the next page is
        // requested while earlier rows are still on screen.
        adapter.setPreLoadNumber(10);
        adapter.setLoadMoreView(new XxqLoadMoreView());
        adapter.setOnLoadMoreListener(() -> loadMore(), recyclerView);
        AppMethodBeat.o(27144);
    }

    private void loadMore() {
        AppMethodBeat.i(27193);
        viewModel.loadMore();
        YppTracker.trackEvent("211051", (Map) null);
        AppMethodBeat.o(27193);
    }

    private void observeViewModel() {
        AppMethodBeat.i(27145);
        viewModel.getFirstPageData().observe(this, data -> {
            showAggregate(data);
        });

        viewModel.getCategoryData().observe(this, position -> onCategoryPositionChanged(position));
        AppMethodBeat.o(27145);
    }

    //显示列表数据
    private void showAggregate(HomeAggregateInfo data) {
        AppMethodBeat.i(27191);
        List<HomeItemInfo> items;
        // A non-null aggregate with neither rooms nor banners shows the loading view in its
        // content state and hides the list; a null aggregate takes neither branch and only ends
        // the refresh below.
        if (data != null && ListUtil.isEmpty(data.getRoomList()) && ListUtil.isEmpty(data.getBanner())) {
            //如果没有roomList和Banner数据，显示加载页并隐藏列表
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showContent();
            recyclerView.setVisibility(View.GONE);
        } else if (data != null) {
            //如果有roomList和Banner数据，显示数据
            items = buildItems(data, false);
            // setNewData replaces the old rows, so a refresh never keeps rooms from an earlier
            // page.
            adapter.setNewData(items);
            updateLoadState();
        }
        // These run for every first-page result, empty or null included, so the pull-to-refresh
        // spinner always stops.
        finishRefresh();
        viewModel.endDrawMonitor();
        // Auto-play is checked 500 ms later; onPause removes callbacks for getAutoPlayRunnable()
        // so a pending check does not run after leaving.
        recyclerView.postDelayed(getAutoPlayRunnable(), 500);
        AppMethodBeat.o(27191);
    }

    private void onCategoryPositionChanged(Integer position) {
        AppMethodBeat.i(27190);
        // The position comes from the view model's category stream and is looked up in the current
        // rows; a null item or one without room info is ignored and leaves the pending position
        // unchanged.
        HomeItemInfo item = adapter.getItem(position);
        if (item != null && item.getRoomInfo() != null) {
            YppTracker.trackPage("ElementId-4E4A9C3A",
                    "PageId-750908c0-ff00-11e9-b903-5fa2219ab13d",
                    "topCategory_id",
                    item.getRoomInfo().getTopCategoryId());
            // onItemClick passes this pending position to the room-show trace.
            setPendingPosition(position);
        }
        AppMethodBeat.o(27190);
    }

    //监听获取的下一页的room数据
    private void observeRoomAppend() {
        AppMethodBeat.i(27147);
        viewModel.getNextPageData().observe(this, data -> {
            appendRooms(data);
        });
        AppMethodBeat.o(27147);
    }

    //将下一页的room附加到列表中显示
    private void appendRooms(HomeAggregateInfo data) {
        AppMethodBeat.i(27188);
        // Appended pages skip the header and banner, so only room rows are added after the
        // existing ones; updateLoadState runs even when data is null so the load-more footer is
        // released.
        if (data != null) {
            adapter.addData((Collection) buildItems(data, true));
        }
        updateLoadState();
        AppMethodBeat.o(27188);
    }

    //更新loading状态
    private void updateLoadState() {
        AppMethodBeat.i(27149);
        // loadMoreComplete releases the footer for the next request; when the view model's
        // endReached flag is set, loadMoreEnd(false) then stops further paging.
        adapter.loadMoreComplete();
        if (viewModel.endReached) {
            adapter.loadMoreEnd(false);
        }
        AppMethodBeat.o(27149);
    }

    private void observeHasMore() {
        AppMethodBeat.i(27151);
        viewModel.getLoadState().observe(this, hasMore -> {
            onHasMoreChanged(hasMore);
        });
        AppMethodBeat.o(27151);
    }

    //为false时结束刷新，列表为空则显示错误状态
    private void onHasMoreChanged(Boolean hasMore) {
        AppMethodBeat.i(27186);
        // Only an explicit false acts; null and true leave the screen alone. With rows already
        // showing, a failed load just ends the refresh; with none, the error view replaces the
        // list and load-more is turned off.
        if (hasMore != null && !hasMore) {
            finishRefresh();
            if (ListUtil.isNotEmpty(adapter.getData())) {
                AppMethodBeat.o(27186);
                return;
            }
            loadingView.setErrorState(null);
            loadingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            adapter.setEnableLoadMore(false);
        }
        AppMethodBeat.o(27186);
    }

    private void finishRefresh() {
        AppMethodBeat.i(27152);
        // Guards calls made before initView has found refreshLayout.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        AppMethodBeat.o(27152);
    }

    //构建和初始化HomeItemInfo类型的数据以供产生item布局
    private List<HomeItemInfo> buildItems(HomeAggregateInfo info, boolean append) {
        AppMethodBeat.i(27154);
        List<HomeItemInfo> items = new ArrayList<>();
        // With append true only room rows are built; otherwise an optional header, the rooms and
        // an optional banner make a full first page.
        if (append) {
            //在原有数据上追加数据
            addRoomItems(info, items);
        } else {
            List<CategorySecondInfo> categorySecondInfoList = info.getCategorySecondInfoList();
            // Example with a header and 12 rooms: header at 0, rooms at 1 to 12, size 13 > 9, so
            // the banner goes to index 9 after eight rooms. With no header and 5 rooms, size 5 is
            // not above 8 and the banner is appended at index 5.
            if (categorySecondInfoList == null || categorySecondInfoList.isEmpty()) {
                bannerInsertIndex = 8;
            } else {
                bannerInsertIndex = 9;
                HomeItemInfo headerItem = new HomeItemInfo();
                headerItem.setItemType(103);
                headerItem.setCategorySecondInfoList(categorySecondInfoList);
                //将Item作为列表中的第一个元素
                items.add(headerItem);
            }
            addRoomItems(info, items);
            //创建banner Item并插入到bannerInsertIndex位置，列表不够长时放在末尾
            List<LiveBannerInfo> bannerList = info.getBanner();
            if (bannerList != null && !bannerList.isEmpty()) {
                HomeItemInfo bannerItem = new HomeItemInfo();
                bannerItem.setBannerList(bannerList);
                bannerItem.setItemType(102);
                // The strict > means a list of exactly bannerInsertIndex rows gets the banner
                // appended, which lands on that same index.
                if (items.size() > bannerInsertIndex) {
                    items.add(bannerInsertIndex, bannerItem);
                } else {
                    items.add(bannerItem);
                }
            }
        }
        AppMethodBeat.o(27154);
        return items;
    }

    //向list中添加数据HomeItemInfo
    private void addRoomItems(HomeAggregateInfo info, List<HomeItemInfo> items) {
        AppMethodBeat.i(27156);
        // A null or empty room list adds nothing, leaving items as they were.
        if (info.getRoomList() != null && !info.getRoomList().isEmpty()) {
            for (HomeRoomInfo roomInfo : info.getRoomList()) {
                HomeItemInfo item = new HomeItemInfo();
                item.setRoomInfo(roomInfo);
                item.setItemType(101);
                items.add(item);
            }
        }
        AppMethodBeat.o(27156);

    }

    @Override
    public void onLogin(IAccountService iAccountService, LoginType loginType) {
        AppMethodBeat.i(27157);
        // A login refreshes the list unless a refresh is already running; logout and account
        // updates do nothing.
        refreshIfIdle();
        AppMethodBeat.o(27157);
    }

    @Override
    public void onLogout(IAccountService iAccountService) {

    }

    @Override
    public void onUpdated(IAccountService iAccountService) {

    }

    @Override
    public void onDestroy() {
        AppMethodBeat.i(27161);
        super.onDestroy();
        // Removes the listener added in initView and playRandomItem so the account service no
        // longer calls this fragment.
        AccountService.getInstance().removeListener(this);
        AppMethodBeat.o(27161);
    }

    @Override
    public void setupViewModel() {
        AppMethodBeat.i(27162);
        // recyclerView is null before initView; after it, the list scrolls to the top and a
        // refresh starts.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
        AppMethodBeat.o(27162);

    }

    @Override
    public void setupListeners() {
        AppMethodBeat.i(27164);
        if (layoutManager != null) {
            // Runs on every onScrolled callback, passing the first visible row and 9 to
            // notifyScrolled.
            notifyScrolled(layoutManager.findFirstVisibleItemPosition(), 9);
        }
        AppMethodBeat.o(27164);
    }

    private void addScrollListeners() {
        AppMethodBeat.i(27166);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                AppMethodBeat.i(27123);
                super.onScrolled(recyclerView, dx, dy);
                setupListeners();
                AppMethodBeat.o(27123);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                AppMethodBeat.i(27125);
                super.onScrollStateChanged(recyclerView, newState);
                // Auto-play is checked only when scrolling settles, not on each scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动停止后检测是否播放
                    checkAndPlay();
                }
                AppMethodBeat.o(27125);
            }
        });
        AppMethodBeat.o(27166);
    }

    @Override
    public void onResume() {
        AppMethodBeat.i(27168);
        super.onResume();
        // An empty list, for example after a failed first load, is refreshed on return; a null
        // adapter counts as not empty.
        if (isAdapterEmpty()) {
            refreshIfIdle();
        }
        // Each resume configures the countdown anew and onPause clears its listener, so ticks only
        // refresh while the fragment is resumed.
        startCountDown();
        if (adapter != null) {
            adapter.resumeBanner();
        }
        // When input is enabled or a current position is set, the flag is cleared and exposure is
        // skipped this time; otherwise all visible rows are reported.
        if (getInputEnabled() || getCurrentPosition() > 0) {
            setInputEnabled(false);
        } else {
            // 直接执行曝光上报
            traceVisibleItems();
        }
        AppMethodBeat.o(27168);
    }

    @Override
    protected void dispatchVisible() {
        AppMethodBeat.i(27170);
        super.dispatchVisible();
        // A set auto-play flag is consumed once and suppresses this exposure sweep.
        if (getAutoPlayEnabled()) {
            setAutoPlayEnabled(false);
            AppMethodBeat.o(27170);
            return;
        }
        traceVisibleItems();
        AppMethodBeat.o(27170);
    }

    private void traceVisibleItems() {
        AppMethodBeat.i(27172);
        if (layoutManager != null) {
            // Walks the visible range inclusively, so rows 2 to 7 report six exposures; header and
            // banner rows are reported too, with whatever getRoomInfo() returns for them.
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            for (int i = first; i <= last; i++) {
                final HomeItemInfo info = adapter.getItem(i);
                if (info != null) {
                    traceItemExposure(i, info.getRoomInfo());
                }
            }
        }
        AppMethodBeat.o(27172);
    }

    //上报直播间曝光埋点
    private void traceItemExposure(int position, Object data) {
        AppMethodBeat.i(27174);
        new HomeTraceTools("PageId-750908c0-ff00-11e9-b903-5fa2219ab13d", "ElementId-H7D23H44", "2")
                .trackRoomExposure(position, data);
        AppMethodBeat.o(27174);
    }

    private boolean isAdapterEmpty() {
        AppMethodBeat.i(27176);
        final boolean result = adapter != null && adapter.getData().size() == 0;
        AppMethodBeat.o(27176);
        return result;
    }

    private void refreshIfIdle() {
        AppMethodBeat.i(27178);
        // Skipping when already Refreshing keeps login, resume and countdown ticks from restarting
        // a refresh in progress.
        if (refreshLayout.getState() != RefreshState.Refreshing) {
            refreshLayout.autoRefresh();
        }
        AppMethodBeat.o(27178);
    }

    //开始倒计时
    private void startCountDown() {
        AppMethodBeat.i(27180);
        // Current time in whole epoch seconds is the start value given to the helper together with
        // 60 and the tick callback.
        long current = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        HomeCountDownHelper.INSTANCE.configure(current, 60, () -> onCountDownTick());
        AppMethodBeat.o(27180);
    }

    private Unit onCountDownTick() {
        AppMethodBeat.i(27184);
        refreshIfIdle();
        AppMethodBeat.o(27184);
        return null;
    }

    @Override
    public void onPause() {
        AppMethodBeat.i(27182);
        super.onPause();
        if (adapter != null) {
            adapter.pauseBanner();
        }
        // Clears the countdown listener set by startCountDown so no refresh fires while paused.
        HomeCountDownHelper.INSTANCE.clearCountDownListener();
        if (recyclerView != null) {
            //移除指定Runnable对象，将其从消息队列中移除
            recyclerView.removeCallbacks(getAutoPlayRunnable());
        }
        AppMethodBeat.o(27182);
    }
}
