/*
 * Drives a category's home live list. refresh fetches rooms, banners and second-level categories
 * together and publishes one HomeAggregateInfo. loadMore fetches further room pages by anchor. The
 * canRequest flag keeps refresh and loadMore from overlapping, and calls made while one runs are
 * dropped. Both paths use the categoryId set beforehand and register subscriptions through
 * addDisposable. A draw monitor logs a start on refreshes until the first end, and play callbacks
 * from the cover tools are forwarded into categoryData.
 */
package com.ixrovio.live.pages.api.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.bx.soraka.MonitorSubType;
import com.bx.soraka.MonitorType;
import com.bx.soraka.Soraka;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew;
import com.ixrovio.live.liveroom.common.data.beannew.CategorySecondInfo;
import com.ixrovio.live.pages.HomeRepository;
import com.ixrovio.live.pages.api.LiveBiXinApi;
import com.ixrovio.live.pages.api.bean.res.HomeAggregateInfo;
import com.ixrovio.live.pages.api.bean.res.LiveBannerInfo;
import com.ixrovio.live.pages.api.bean.res.LiveHomeInfo;
import com.ixrovio.network.ApiSubscriber;
import com.ixrovio.network.XxqResultSubscriber;
import com.elralix.net.bean.ResponseResult;

import io.reactivex.Flowable;

import java.util.List;

import kotlin.Unit;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class LiveListViewModel extends HomeBaseViewModel {
    /**
     * Rooms per request, for both the first page and later pages.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Paging cursor. refresh resets it to "0", and each room response sets the next one.
     */
    private String anchor = "0";
    public boolean endReached;

    private boolean canRequest = true;
    /**
     * Sent as the first fetchLiveHome argument and to the banner and category requests (as text
     * for the latter). It is 0 until setCategoryId runs, and changing it does not refetch by
     * itself.
     */
    private int categoryId = 0;

    private MutableLiveData<HomeAggregateInfo> firstPageData = new MutableLiveData<>();
    private MutableLiveData<HomeAggregateInfo> nextPageData = new MutableLiveData<>();
    private MutableLiveData<Boolean> loadState = new MutableLiveData<>();
    /**
     * True until the first endDrawMonitor turns it off for good, so the draw timing is logged once
     * per instance.
     */
    private boolean isTracking = true;
    /**
     * Set only on a successful refresh. Its initial 0 makes isDataExpired true until then.
     */
    private Long lastLoadTime = 0L;

    /**
     * Receives the Integer from the cover tools' play callback; the Boolean is ignored.
     */
    private MutableLiveData<Integer> categoryData = new MutableLiveData<>();

    public MutableLiveData<Integer> getCategoryData() {
        return categoryData;
    }
    
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public LiveListViewModel(Application application) {
        super(application);
        AppMethodBeat.i(27816);
        getCoverTools().setPlayCallback((b, integer) -> LiveListViewModel.this.onCategoryChanged(b, integer));
        AppMethodBeat.o(27816);
    }

    /**
     * Returns null to satisfy the Kotlin Unit-returning callback. LiveData.setValue only works on
     * the main thread, so the callback must arrive there.
     */
    private Unit onCategoryChanged(Boolean b, Integer integer) {
        AppMethodBeat.i(27826);
        categoryData.setValue(integer);
        AppMethodBeat.o(27826);
        return null;
    }

    @Override
    protected void onCleared() {
        AppMethodBeat.i(27817);
        super.onCleared();
        // Reopens the request guard so a load cut off by clearing does not leave it closed.
        canRequest = true;
        AppMethodBeat.o(27817);
    }

    public MutableLiveData<HomeAggregateInfo> getFirstPageData() {
        return firstPageData;
    }

    public MutableLiveData<HomeAggregateInfo> getNextPageData() {
        return nextPageData;
    }

    public MutableLiveData<Boolean> getLoadState() {
        return loadState;
    }

    public void refresh() {
        AppMethodBeat.i(27818);
        // The start mark is logged before the guard check, so a refresh dropped because a load is
        // running still logs a start while tracking is on.
        startDrawMonitor();
        if (!canRequest) {
            AppMethodBeat.o(27818);
            return;
        }
        canRequest = false;
        loadHomeAggregate();
        AppMethodBeat.o(27818);
    }

    /**
     * The anchor is reset before createHomeRoomsFlowable reads it, so the rooms call fetches the
     * first page. zip waits for all three responses and emits one combined result; if any of them
     * fails, the whole refresh goes to onFailure.
     */
    private void loadHomeAggregate() {
        AppMethodBeat.i(27819);
        anchor = "0";
        addDisposable(Flowable.zip(createHomeRoomsFlowable(),
                LiveBiXinApi.INSTANCE.getBannerByCategory(categoryId),
                LiveApiNew.INSTANCE.fetchCategorySeconds(false, categoryId + ""),
                (roomsResult, bannerResult, categoryResult) -> combineHomeResults(roomsResult, bannerResult, categoryResult)
        ).subscribeWith(new ApiSubscriber<HomeAggregateInfo>() {
            @Override
            protected void onData(HomeAggregateInfo homeAggregateInfo) {
                AppMethodBeat.i(27811);
                handleHomeAggregate(homeAggregateInfo);
                AppMethodBeat.o(27811);
            }

            // Success reopens the guard, publishes the aggregate and ends the draw monitor. It
            // stamps lastLoadTime only here, so a failed refresh leaves the data counted as
            // expired.
            protected void handleHomeAggregate(HomeAggregateInfo homeAggregateInfo) {
                AppMethodBeat.i(27809);
                super.onData(homeAggregateInfo);
                canRequest = true;
                firstPageData.setValue(homeAggregateInfo);
                loadState.setValue(true);
                endDrawMonitor();
                lastLoadTime = System.currentTimeMillis();
                AppMethodBeat.o(27809);
            }

            @Override
            protected void onFailure(Throwable e) {
                AppMethodBeat.i(27810);
                super.onFailure(e);
                canRequest = true;
                loadState.setValue(false);
                endDrawMonitor();
                Soraka.INSTANCE.logError("HOME", "HOME_FAILED", "XXQ:首页加载失败", ExceptionUtils.getStackTrace(e));
                AppMethodBeat.o(27810);
            }
        }));
        AppMethodBeat.o(27819);
    }

    /**
     * Runs inside zip before the subscriber sees anything, so anchor and endReached update here
     * even if later handling fails. Banner and category lists pass through unchanged. The board
     * list stays null, so getHomeItemList adds no board row.
     */
    private HomeAggregateInfo combineHomeResults(ResponseResult<LiveHomeInfo> roomsResult, ResponseResult<List<LiveBannerInfo>> bannerResult, ResponseResult<List<CategorySecondInfo>> categoryResult) throws Exception {
        AppMethodBeat.i(27825);
        HomeAggregateInfo aggregateInfo = new HomeAggregateInfo();

        aggregateInfo.setBanner(bannerResult.getData());
        aggregateInfo.setRoomList(roomsResult.getData().list);
        aggregateInfo.setCategorySecondInfoList(categoryResult.getData());

        anchor = roomsResult.getData().anchor;
        endReached = roomsResult.getData().end;
        AppMethodBeat.o(27825);
        return aggregateInfo;
    }

    /**
     * Reads anchor when called. A refresh, which sets it to "0" first, therefore gets the first
     * page, and loadMore gets the next one. The second argument is fixed at 0.
     */
    private Flowable<ResponseResult<LiveHomeInfo>> createHomeRoomsFlowable() {
        AppMethodBeat.i(27820);
        Flowable<ResponseResult<LiveHomeInfo>> responseResultFlowable = LiveApiNew.INSTANCE.fetchLiveHome(categoryId,
                0,
                anchor,
                PAGE_SIZE,
                getPageSource(),
                HomeRepository.Companion.getInstance().getPositionX(),
                HomeRepository.Companion.getInstance().getPositionY());
        AppMethodBeat.o(27820);
        return responseResultFlowable;
    }

    public void loadMore() {
        AppMethodBeat.i(27821);
        if (!canRequest) {
            AppMethodBeat.o(27821);
            return;
        }
        canRequest = false;
        // Fetches rooms only, so the published HomeAggregateInfo has no banners or categories.
        addDisposable(createHomeRoomsFlowable().subscribeWith(new XxqResultSubscriber<LiveHomeInfo>() {
            @Override
            protected void onSuccess(LiveHomeInfo result) {
                AppMethodBeat.i(27815);
                handleLiveHome(result);
                AppMethodBeat.o(27815);
            }

            protected void handleLiveHome(LiveHomeInfo result) {
                AppMethodBeat.i(27812);
                super.onSuccess(result);
                canRequest = true;
                // A null anchor keeps the previous cursor, whereas refresh stores whatever anchor
                // the server returns.
                if (result.anchor != null) {
                    anchor = result.anchor;
                }
                endReached = result.end;

                HomeAggregateInfo nextPageData = new HomeAggregateInfo();
                nextPageData.setRoomList(result.list);
                LiveListViewModel.this.nextPageData.setValue(nextPageData);
                AppMethodBeat.o(27812);
            }

            @Override
            protected void onFailure(String code, String msg) {
                AppMethodBeat.i(27813);
                super.onFailure(code, msg);
                canRequest = true;
                // Failure is reported through loadState, but a successful next page never sets it
                // to true.
                loadState.setValue(false);
                Soraka.INSTANCE.logError("HOME", "HOME_FAILED", "XXQ:首页加载失败", msg);
                AppMethodBeat.o(27813);
            }

            @Override
            public void onError(Throwable e) {
                AppMethodBeat.i(27814);
                super.onError(e);
                canRequest = true;
                loadState.setValue(false);
                Soraka.INSTANCE.logError("HOME", "HOME_FAILED", "XXQ:首页加载失败", ExceptionUtils.getStackTrace(e));
                AppMethodBeat.o(27814);
            }
        }));
        AppMethodBeat.o(27821);
    }

    private void startDrawMonitor() {
        AppMethodBeat.i(27822);
        if (isTracking) {
            Soraka.INSTANCE.logMonitor(this, MonitorType.CUSTOM, "XXQ:Home", MonitorSubType.START, "DrawStart", false);
        }
        AppMethodBeat.o(27822);
    }

    /**
     * Public, so callers can also end the monitor. After the first call it does nothing.
     */
    public void endDrawMonitor() {
        AppMethodBeat.i(27823);
        if (isTracking) {
            Soraka.INSTANCE.logMonitor(this, MonitorType.CUSTOM, "XXQ:Home", MonitorSubType.END, "DrawEnd", false);
            isTracking = false;
        }
        AppMethodBeat.o(27823);
    }

    /**
     * 检查数据是否过期（超过3分钟）
     */
    public boolean isDataExpired() {
        AppMethodBeat.i(27824);
        // Whole minutes come from integer division: 2 min 59 s counts as 2 (not expired), and 3
        // min counts as expired.
        boolean isExpired = (System.currentTimeMillis() - lastLoadTime) / 1000 / 60 >= 3;
        AppMethodBeat.o(27824);
        return isExpired;
    }

    /**
     * Fixed value sent with every fetchLiveHome call here.
     */
    private int getPageSource() {
        return 102;
    }
}
