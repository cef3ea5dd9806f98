/*
 * Loads one category's live-room feed page by page and exposes it through LiveData. A refresh
 * resets the paging anchor and zips a banner request, the first feed page and the second-level
 * categories into one HomeAggregateInfo for homeData. loadMore then fetches the next page from the
 * stored anchor into roomListData. The canLoad flag lets only one of these loads run at a time,
 * and each load outcome also posts true or false to loadState. Load subscriptions are kept in
 * loadDisposables, so cancelLoading can drop them without touching other subscriptions.
 */
package com.ixrovio.live.pages.api.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.bx.soraka.Soraka;
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew;
import com.ixrovio.live.pages.HomeRepository;
import com.ixrovio.live.pages.api.LiveBiXinApi;
import com.ixrovio.live.pages.api.bean.res.HomeAggregateInfo;
import com.ixrovio.live.pages.api.bean.res.LiveHomeInfo;
import com.ixrovio.network.ApiSubscriber;
import com.elralix.net.bean.ResponseResult;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import kotlin.Unit;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class TabLiveListViewModel extends HomeBaseViewModel {
    /**
     * Copied from the end flag of the latest page received by either a refresh or loadMore.
     */
    public boolean isEnd;
    private static final int PAGE_SIZE = 20;
    private final CompositeDisposable loadDisposables;
    /**
     * False while a refresh or loadMore is in flight, and both return early then; their success
     * and failure handlers and cancelLoading set it back to true.
     */
    private boolean canLoad;
    /**
     * Paging cursor sent with each feed request; startRefresh resets it to "0", and each response
     * with a non-null anchor replaces it.
     */
    private String anchor;
    private int categoryId;
    private long lastRefreshTime;
    private MutableLiveData<HomeAggregateInfo> homeData;
    private MutableLiveData<HomeAggregateInfo> roomListData;
    private MutableLiveData<Boolean> loadState;
    private MutableLiveData<Integer> countData;

    public TabLiveListViewModel(Application application) {
        super(application);
        loadDisposables = new CompositeDisposable();
        canLoad = true;
        anchor = "0";
        categoryId = 0;
        lastRefreshTime = 0L;
        homeData = new MutableLiveData();
        roomListData = new MutableLiveData();
        loadState = new MutableLiveData();
        countData = new MutableLiveData();
        // Play results from the cover tools are forwarded into countData as a total count, and the
        // success flag is ignored.
        getCoverTools().setPlayCallback(this::updateCount);
    }

    public MutableLiveData<Integer> getCountData() {
        return countData;
    }

    private Unit updateCount(Boolean success, Integer totalCount) {
        countData.setValue(totalCount);
        return null;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void cancelAll() {
        this.cancelLoading();
    }

    public void cancelLoading() {
        // clear() disposes the tracked loads but keeps the container usable for later loads, and
        // reopening canLoad lets the next refresh or loadMore start.
        loadDisposables.clear();
        canLoad = true;
    }

    public MutableLiveData<HomeAggregateInfo> getHomeData() {
        return homeData;
    }

    public MutableLiveData<HomeAggregateInfo> getRoomListData() {
        return roomListData;
    }

    public MutableLiveData<Boolean> getLoadState() {
        return loadState;
    }

    public void refreshIfNeeded() {
        if (!canLoad) {
            return;
        }
        canLoad = false;
        startRefresh();
    }

    private void startRefresh() {
        // The anchor must be reset before the aggregate request is built, because that request
        // reads it as its paging cursor.
        anchor = "0";
        loadAggregateData();
        // The timestamp is taken when the request starts, not when it completes, so isStale counts
        // from the start of the last refresh.
        lastRefreshTime = System.currentTimeMillis();
    }

    public void loadMore() {
        if (!canLoad) {
            return;
        }
        canLoad = false;
        addDisposable(track(LiveApiNew.INSTANCE
                .fetchLiveHome(categoryId, 0, anchor, PAGE_SIZE, getFeedType(), HomeRepository.Companion.getInstance().getPositionX(), HomeRepository.Companion.getInstance().getPositionY())
                .subscribeWith(new ApiSubscriber<ResponseResult<LiveHomeInfo>>() {
                    @Override
                    protected void onData(ResponseResult<LiveHomeInfo> data) {
                        super.onData(data);
                        canLoad = true;
                        // A null anchor leaves the previous cursor in place for the next loadMore.
                        if (data.getData().anchor != null) {
                            anchor = data.getData().anchor;
                        }
                        isEnd = data.getData().end;
                        // Only the new page is posted, wrapped in a HomeAggregateInfo with just
                        // its room list set; homeData keeps what the refresh produced.
                        HomeAggregateInfo roomInfo = new HomeAggregateInfo();
                        roomInfo.setRoomList(data.getData().list);
                        roomListData.setValue(roomInfo);
                        loadState.setValue(true);
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        super.onFailure(t);
                        canLoad = true;
                        loadState.setValue(false);
                        // 加入到Soraka的监控统计里
                        Soraka.INSTANCE.logError("HOME", "HOME_FAILED", "XXQ:\u9996\u9875\u52a0\u8f7d\u5931\u8d25",
                                ExceptionUtils.getStackTrace(t));
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        canLoad = true;
                        loadState.setValue(false);
                        // 加入到Soraka的监控统计里
                        Soraka.INSTANCE.logError("HOME", "HOME_FAILED", "XXQ:\u9996\u9875\u52a0\u8f7d\u5931\u8d25",
                                ExceptionUtils.getStackTrace(t));
                    }
                })));
    }

    private void loadAggregateData() {
        // 合并分类下二级分类及直播间列表
        addDisposable(track(
                Flowable.zip(
                        LiveBiXinApi.INSTANCE.getBannerByCategory(categoryId),
                        LiveApiNew.INSTANCE
                        .fetchLiveHome(categoryId,
                                0, anchor, PAGE_SIZE, getFeedType(), HomeRepository.Companion.getInstance().getPositionX(), HomeRepository.Companion.getInstance().getPositionY()),
                        LiveApiNew.INSTANCE.fetchCategorySeconds(false, categoryId + ""),
                        this::combineHomeData
                ).subscribeWith(new ApiSubscriber<HomeAggregateInfo>() {


                    @Override
                    protected void onData(HomeAggregateInfo data) {
                        super.onData(data);
                        canLoad = true;
                        homeData.setValue(data);
                        loadState.setValue(true);
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        super.onFailure(t);
                        canLoad = true;
                        loadState.setValue(false);
                        // 加入到Soraka的监控统计里
                        Soraka.INSTANCE.logError("HOME", "HOME_FAILED", "XXQ:\u9996\u9875\u52a0\u8f7d\u5931\u8d25",
                                ExceptionUtils.getStackTrace(t));
                    }
                }))
        );
    }

    /**
     * Runs inside the zip before the subscriber sees the result, so anchor and isEnd are already
     * updated when homeData is posted. The raw ResponseResult data is cast to LiveHomeInfo for the
     * feed and to lists for categories and banners.
     */
    private HomeAggregateInfo combineHomeData(ResponseResult bannerList,
                                              ResponseResult liveHomeInfoResult,
                                              ResponseResult categorySecondInfoResult
    ) throws Exception {
        HomeAggregateInfo aggregateInfo = new HomeAggregateInfo();
        // 直播间list数据
        aggregateInfo.setRoomList(((LiveHomeInfo) liveHomeInfoResult.getData()).list);
        // 二级分类list数据
        aggregateInfo.setCategorySecondInfoList((List) categorySecondInfoResult.getData());
        // 设置banner条
        aggregateInfo.setBanner((List) bannerList.getData());
        if (((LiveHomeInfo) liveHomeInfoResult.getData()).anchor != null) {
            anchor = ((LiveHomeInfo) liveHomeInfoResult.getData()).anchor;
        }
        isEnd = ((LiveHomeInfo) liveHomeInfoResult.getData()).end;
        return aggregateInfo;
    }

    // 分类被动刷新时的策略为 3分钟后的使用时候重新刷新一次数据
    public boolean isStale() {
        // Integer division rounds down to whole minutes: 179 seconds after the last refresh gives
        // 2 and false, while 180 seconds gives 3 and true. Before any refresh lastRefreshTime is
        // still 0, so the difference is the full clock time and it reports stale.
        return ((System.currentTimeMillis() - lastRefreshTime) / 1000 / 60) >= 3;
    }

    private int getFeedType(){
        return 102;
    }

    /**
     * Adds the disposable to loadDisposables and returns it, so the same subscription can also go
     * to addDisposable while cancelLoading can dispose it separately.
     */
    private <T extends Disposable> T track(T disposable) {
        loadDisposables.add(disposable);
        return disposable;
    }
}
