/*
 * Loads followed live rooms in anchor-paged chunks of 10, plus a separate set of 6 pinned rooms,
 * and publishes results through LiveData for observers. One canRequest flag gates first-page,
 * next-page and pinned loads alike. Only one request runs at a time, and a call made meanwhile is
 * dropped, not queued. Each subscription joins a CompositeDisposable that cancelRequests clears.
 * The anchor string decides whether a main-list response is published as a first page or a next
 * page.
 */
package com.ixrovio.live.pages.api.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.bx.soraka.Soraka;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew;
import com.ixrovio.live.pages.HomeRepository;
import com.ixrovio.live.pages.api.bean.res.HomeRoomInfo;
import com.ixrovio.live.pages.api.bean.res.LiveHomeInfo;
import com.ixrovio.live.pages.api.bean.res.LiveNowRes;
import com.ixrovio.network.XxqResultSubscriber;
import com.elralix.net.bean.ResponseResult;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * 关注直播间列表
 */
public class ConcernLiveListViewModel {
    /**
     * Rooms per main-list page; the pinned request uses its own fixed size of 6.
     */
    private static final int PAGE_SIZE = 10;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Paging cursor. "0" means start over, and each successful main-list response replaces it with
     * the server's anchor.
     */
    private String anchor = "0";
    /**
     * Gender from the last loadFirstPage, reused by loadMore; it stays 1 until then.
     */
    private int currentGender = 1;
    /**
     * Taken from the last main-list response's end flag; pinned loads leave it alone. loadMore
     * does not consult it.
     */
    public boolean endReached;
    /**
     * Single in-flight guard shared by all three loaders. Every success, failure and error
     * callback sets it back to true.
     */
    private boolean canRequest = true;
    /**
     * Stamped when a first page is requested, not when it arrives. Its initial 0 makes
     * isDataExpired true until the first load.
     */
    private long lastRefreshTime = 0;

    private MutableLiveData<LiveNowRes> firstPageData = new MutableLiveData<>();
    private MutableLiveData<LiveNowRes> nextPageData = new MutableLiveData<>();
    private MutableLiveData<Boolean> loadState = new MutableLiveData<>();

    // 置顶推荐相关数据
    private MutableLiveData<List<HomeRoomInfo>> topRoomsData = new MutableLiveData<>();
    /**
     * Only ever set to false, on a failed pinned load; a successful load publishes to topRoomsData
     * instead.
     */
    private MutableLiveData<Boolean> topRoomsState = new MutableLiveData<>();

    public void addDisposable(Disposable disposable) {
        AppMethodBeat.i(27801);
        disposables.add(disposable);
        AppMethodBeat.o(27801);
    }

    /**
     * Same as cancelRequests. The anchor and gender are kept, so paging restarts only with the
     * next loadFirstPage.
     */
    public void reset() {
        AppMethodBeat.i(27802);
        cancelRequests();
        AppMethodBeat.o(27802);
    }

    /**
     * Clearing disposes pending requests, so their callbacks, which would normally reopen the
     * guard, never run. Resetting canRequest here keeps the view model from staying blocked.
     */
    public void cancelRequests() {
        AppMethodBeat.i(27803);
        canRequest = true;
        disposables.clear();
        AppMethodBeat.o(27803);
    }

    public MutableLiveData<LiveNowRes> getFirstPageData() {
        return firstPageData;
    }

    public MutableLiveData<LiveNowRes> getNextPageData() {
        return nextPageData;
    }

    public MutableLiveData<Boolean> getLoadState() {
        return loadState;
    }

    public MutableLiveData<List<HomeRoomInfo>> getTopRoomsData() {
        return topRoomsData;
    }

    public MutableLiveData<Boolean> getTopRoomsState() {
        return topRoomsState;
    }

    public void loadFirstPage(int gender) {
        AppMethodBeat.i(27804);
        if (!canRequest) {
            AppMethodBeat.o(27804);
            return;
        }
        // The anchor is reset to "0" before the request so that onSuccess routes this response to
        // firstPageData.
        canRequest = false;
        anchor = "0";
        currentGender = gender;
        requestLiveList(gender);
        // 更新最后刷新时间
        lastRefreshTime = System.currentTimeMillis();
        AppMethodBeat.o(27804);
    }

    /**
     * Shared by first-page and next-page loads. It sends the current anchor, and on success
     * compares that anchor with "0" to pick firstPageData or nextPageData before overwriting it
     * with the server's anchor.
     */
    private void requestLiveList(int gender) {
        AppMethodBeat.i(27805);
        addDisposable(LiveApiNew.INSTANCE.fetchLiveHome(1,
                gender,
                anchor,
                PAGE_SIZE,
                getPageSource(),
                HomeRepository.Companion.getInstance().getPositionX(),
                HomeRepository.Companion.getInstance().getPositionY()).subscribeWith(new XxqResultSubscriber<LiveHomeInfo>() {
            @Override
            protected void onSuccess(ResponseResult<LiveHomeInfo> result) {
                AppMethodBeat.i(27794);
                super.onSuccess(result);
                canRequest = true;
                endReached = result.getData().end;

                LiveNowRes aggregateInfo = new LiveNowRes(result.getData().count, result.getData().end, result.getData().anchor, result.getData().emptyMsg, result.getData().list);
                // This check must come before the anchor is overwritten below. Swapping the order
                // would route responses by the server's next anchor instead of by the request that
                // was sent.
                if (anchor.equals("0")) {
                    firstPageData.setValue(aggregateInfo);
                } else {
                    nextPageData.setValue(aggregateInfo);
                }
                anchor = result.getData().anchor;
                // Set true for both first and next pages, so it only says the last main-list load
                // succeeded.
                loadState.setValue(true);
                AppMethodBeat.o(27794);
            }

            @Override
            protected void onFailure(String code, String msg) {
                AppMethodBeat.i(27795);
                super.onFailure(code, msg);
                // The anchor is unchanged on failure, so a retry asks for the same page again.
                canRequest = true;
                loadState.setValue(false);
                Soraka.INSTANCE.logError("HOME", "HOME_FAILED", "XXQ:首页加载失败", msg);
                AppMethodBeat.o(27795);
            }

            @Override
            public void onError(Throwable e) {
                AppMethodBeat.i(27796);
                super.onError(e);
                canRequest = true;
                loadState.setValue(false);
                Soraka.INSTANCE.logError("HOME", "HOME_FAILED", "XXQ:首页加载失败", ExceptionUtils.getStackTrace(e));
                AppMethodBeat.o(27796);
            }
        }));
        AppMethodBeat.o(27805);
    }

    public void loadMore() {
        AppMethodBeat.i(27806);
        if (!canRequest) {
            AppMethodBeat.o(27806);
            return;
        }
        canRequest = false;
        // Sends the gender that loadFirstPage was given, or 1 before any first page load.
        requestLiveList(currentGender); // Load next page
        AppMethodBeat.o(27806);
    }

    // 加载置顶推荐房间
    public void loadTopRooms() {
        // Uses the shared guard: it is skipped while a list page is loading, and it blocks list
        // loads until it finishes. The second argument is fixed at 2, the anchor at "0" and the
        // size at 6. It never touches anchor, endReached or lastRefreshTime.
        AppMethodBeat.i(27807);
        if (!canRequest) {
            AppMethodBeat.o(27807);
            return;
        }
        canRequest = false;
        addDisposable(LiveApiNew.INSTANCE.fetchLiveHome(1,
                2, // 置顶房间固定type为2
                "0",
                6, // 置顶房间数量固定为6
                getPageSource(),
                HomeRepository.Companion.getInstance().getPositionX(),
                HomeRepository.Companion.getInstance().getPositionY()).subscribeWith(new XxqResultSubscriber<LiveHomeInfo>() {
            @Override
            protected void onSuccess(ResponseResult<LiveHomeInfo> result) {
                AppMethodBeat.i(27797);
                super.onSuccess(result);
                canRequest = true;
                // Success publishes only the room list; topRoomsState is not set here.
                topRoomsData.setValue(result.getData().list);
                AppMethodBeat.o(27797);
            }

            @Override
            protected void onFailure(String code, String msg) {
                AppMethodBeat.i(27798);
                super.onFailure(code, msg);
                canRequest = true;
                topRoomsState.setValue(false);
                Soraka.INSTANCE.logError("HOME", "HOME_FAILED", "XXQ:首页加载失败", msg);
                AppMethodBeat.o(27798);
            }

            @Override
            public void onError(Throwable e) {
                AppMethodBeat.i(27799);
                super.onError(e);
                canRequest = true;
                topRoomsState.setValue(false);
                Soraka.INSTANCE.logError("HOME", "HOME_FAILED", "XXQ:首页加载失败", ExceptionUtils.getStackTrace(e));
                AppMethodBeat.o(27799);
            }
        }));
        AppMethodBeat.o(27807);
    }

    /**
     * 检查数据是否过期（超过3分钟）
     */
    public boolean isDataExpired() {
        AppMethodBeat.i(27808);
        // Whole minutes come from integer division. For example, 179 seconds gives 2 (not expired)
        // and 180 seconds gives 3 (expired).
        boolean isExpired = (System.currentTimeMillis() - lastRefreshTime) / 1000 / 60 >= 3;
        AppMethodBeat.o(27808);
        return isExpired;
    }

    /**
     * Fixed value sent with both fetchLiveHome calls.
     */
    private int getPageSource() {
        return 102;
    }
}
