/*
 * Runs two keyword searches through LiveBiXinApi and publishes the results as LiveData for a UI to
 * observe. search feeds searchResult and posts null on any failure, so observers get an answer
 * either way. searchLiveRooms feeds roomResults only on success. Each request is registered with
 * addDisposable from RxViewModel, which ties its subscription to this view model.
 */
package com.ixrovio.live.pages.api.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.ixrovio.baselive.utils.StringUtil;
import com.ixrovio.live.pages.api.LiveBiXinApi;
import com.ixrovio.live.pages.api.bean.res.Search;
import com.ixrovio.live.pages.api.bean.res.SearchLiveRoomItemInfo;
import com.ixrovio.live.utils.SingleLiveData;
import com.ixrovio.network.XxqResultSubscriber;
import com.elralix.ui.viewmodel.RxViewModel;

import java.util.List;

/***
 * 搜索
 */
public class SearchViewModel extends RxViewModel {
    private MutableLiveData<Search> searchResult;
    private MutableLiveData<List<SearchLiveRoomItemInfo>> roomResults;

    public SearchViewModel(Application application) {
        super(application);

        searchResult = new MutableLiveData<>();
        // Room results go into a SingleLiveData, unlike searchResult, which is a plain
        // MutableLiveData.
        roomResults = new SingleLiveData<>();
    }

    public MutableLiveData<Search> getSearchResult() {
        return searchResult;
    }

    public MutableLiveData<List<SearchLiveRoomItemInfo>> getRoomResults() {
        return roomResults;
    }

    public void search(int type, String keyword, int page) {
        // Blank keywords and the literal text "null" (checked after trimming, so " null " counts
        // too) are rejected without posting anything, so observers keep their previous value.
        if(StringUtil.isBlank(keyword) || StringUtil.isEqual("null", StringUtil.trimOrNull(keyword))) {
            return;
        }
        addDisposable(LiveBiXinApi.INSTANCE.searchBixin(keyword, type, page)
                .subscribeWith(new XxqResultSubscriber<Search>() {

            @Override
            protected void onSuccess(Search result) {
                super.onSuccess(result);
                if(result == null) {
                    searchResult.setValue(null);
                } else {
                    searchResult.setValue(result);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // Errors and server failures both post null, the same value a null successful
                // result posts.
                searchResult.setValue(null);
            }

            @Override
            protected void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                searchResult.setValue(null);
            }
        }));
    }

    public void searchLiveRooms(String key) {
        addDisposable(LiveBiXinApi.INSTANCE.searchLives(key, 0, 20, 3)
                .subscribeWith(new XxqResultSubscriber<Search>() {
                    @Override
                    protected void onSuccess(Search result) {
                        super.onSuccess(result);
                        // Only a non-null success posts; on failure roomResults is left unchanged.
                        if(result != null) {
                            roomResults.setValue(result.liveRoom.liveRoomResults);
                        }
                    }
                }));
    }
}
