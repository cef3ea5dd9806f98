/*
 * Holds the state behind a paged feed of moments and publishes each result through LiveData for
 * the screen to observe. listType picks the source: 1 loads the recommended feed plus a topic
 * list, and any other value loads the follow feed with its recommended anchors. refresh() resets
 * the paging cursor and loads the first page into funList. loadMore() continues from the cursor
 * the previous response left in pageAnchor and delivers into moreFunList, while hasMore records
 * whether the server reported the end. Like, follow, delete and reward calls each report their
 * outcome on their own LiveData, and every request is registered through addDisposable.
 */
package com.ixrovio.basemoments.fun;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.bx.soraka.MonitorSubType;
import com.bx.soraka.MonitorType;
import com.bx.soraka.Soraka;
import com.ixrovio.basemoments.R;
import com.ixrovio.basemoments.data.api.BaseMomentsApi;
import com.ixrovio.basemoments.data.response.BaseBean;
import com.ixrovio.basemoments.data.response.FunInfo;
import com.ixrovio.basemoments.data.response.FunList;
import com.ixrovio.basemoments.data.response.FunListInfo;
import com.ixrovio.basemoments.data.response.RecommendAnchor;
import com.ixrovio.basemoments.data.response.TopicInfo;
import com.ixrovio.basemoments.service.PublishDynamicManager;
import com.ixrovio.network.ApiSubscriber;
import com.ixrovio.userinfo.provider.LoginManager;
import com.mivomex.common.toastview.SnackBarUtil;
import com.mivomex.common.toastview.ToastUtil;
import com.elralix.net.exception.ApiException;
import com.elralix.ui.viewmodel.RxViewModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class MomentViewModel extends RxViewModel {
    /**
     * Page size sent with every feed request, both for the first page and for each load-more.
     */
    private static final int PAGE_SIZE = 10;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_VOICE = 99;
    /**
     * funList receives a first page after refresh and moreFunList each later page, so observers
     * can tell a replacement from an append.
     */
    private MutableLiveData<List<FunInfo>> funList=new MutableLiveData<>();
    private MutableLiveData<List<FunInfo>> moreFunList=new MutableLiveData<>();
    /**
     * Set true after a successful recommended first page, and false on failed loads or when a
     * follow response has no inner list; it is never set before a request starts.
     */
    private MutableLiveData<Boolean> loading=new MutableLiveData<>();
    private MutableLiveData<Boolean> followState=new MutableLiveData<>();
    private MutableLiveData<List<RecommendAnchor>> recommendAnchorList=new MutableLiveData<>();
    private MutableLiveData<List<TopicInfo>> topicList=new MutableLiveData<>();
    private MutableLiveData<Boolean> deleteState=new MutableLiveData<>();
    private MutableLiveData<Boolean> likeState=new MutableLiveData<>();
    private MutableLiveData<Boolean> rewardState=new MutableLiveData<>();
    /**
     * On the recommended path the total count is posted 1.5 s after the list, while the follow
     * path sets it at once.
     */
    private MutableLiveData<Integer> count=new MutableLiveData<>();
    /**
     * Cursor returned by the last page; an empty string asks for the first page, and refresh()
     * resets it to that value.
     */
    private String pageAnchor="";
    private boolean hasMore=true;
    private List<RecommendAnchor> recommendAnchors;
    public boolean hasTopics=false;
    private int listType=1;
    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructs the
     * view model and runs the delayed count post there.
     */
    private Handler handler=new Handler();
    private boolean drawTracing=true;
    public MomentViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<List<FunInfo>> getFunList() {
        return funList;
    }

    public MutableLiveData<List<FunInfo>> getMoreFunList() {
        return moreFunList;
    }

    public MutableLiveData<List<RecommendAnchor>> getRecommendAnchorList() {
        return recommendAnchorList;
    }

    public List<RecommendAnchor> getRecommendAnchors() {
        return recommendAnchors;
    }

    public MutableLiveData<Boolean> getFollowState() {
        return followState;
    }

    public MutableLiveData<Boolean> getDeleteState() {
        return deleteState;
    }

    public MutableLiveData<Boolean> getRewardState() {
        return rewardState;
    }

    public MutableLiveData<Integer> getCount() {
        return count;
    }

    public MutableLiveData<List<TopicInfo>> getTopicList() {
        return topicList;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * Only listType 1 counts here; refresh() and loadMore() send every value other than 1 to the
     * follow feed, so listType 2 also takes that branch.
     */
    public boolean isFunListMode() {
        return listType == 1;
    }

    public boolean isRecommendMode(){
        return listType == 2;
    }

    public void refresh() {
        startDrawTrace();
        // Clearing the cursor before either request makes both branches fetch the first page.
        pageAnchor="";
        if(listType==1){
            // The topic list and the first recommended page are requested in parallel with no
            // ordering between them; hasTopics reflects only the latest topic response.
            addDisposable(BaseMomentsApi.INSTANCE.getTopicList().subscribeWith(new ApiSubscriber<ArrayList<TopicInfo>>() {
                @Override
                protected void onData(ArrayList<TopicInfo> data) {
                    super.onData(data);
                    topicList.setValue(data);
                    hasTopics = !data.isEmpty();
                }
            }));
            addDisposable(BaseMomentsApi.INSTANCE.getRecommendFunList(pageAnchor, PAGE_SIZE).subscribeWith(new ApiSubscriber<FunList>() {
                @Override
                protected void onData(FunList data) {
                    super.onData(data);
                    if(data!=null){
                        // Stores the next-page cursor and derives hasMore from end, e.g. a
                        // response with end=true makes hasMoreData() return false.
                        pageAnchor=data.anchor;
                        hasMore=!data.end;
                        funList.setValue(data.list);
                        // The count reaches observers 1.5 s after the list, through the handler,
                        // and carries the same response object captured here.
                        handler.postDelayed(() -> postCount(data),1500);
                        loading.setValue(true);
                        // Closes the draw trace opened in startDrawTrace(); the first call logs
                        // the end event and disables all further traces.
                        endDrawTrace();
                    }
                }
                private void postCount(FunList data) {
                    count.postValue(data.count);
                }
                @Override
                protected void onFailure(Throwable t) {
                    super.onFailure(t);
                    loading.setValue(false);
                    Soraka.INSTANCE.logError("MOMENT","MOMENT_FAILED","XXQ:动态页加载失败",ExceptionUtils.getStackTrace(t));
                    // A failed load also closes the draw trace, so the end event is logged however
                    // the first load finishes.
                    endDrawTrace();
                }
            }));
        }else {
            // Any listType other than 1 loads the follow feed, whose single response carries the
            // count, the page and the recommended anchors together.
            addDisposable(BaseMomentsApi.INSTANCE.getFollowFunList(pageAnchor,PAGE_SIZE).subscribeWith(new ApiSubscriber<FunListInfo>() {
                @Override
                protected void onData(FunListInfo data) {
                    count.setValue(data.getCount());
                    applyFunList(data, false);
                    recommendAnchors = data.getRecommendAnchor();
                    recommendAnchorList.setValue(recommendAnchors);
                }
                @Override
                protected void onFailure(Throwable t) {
                    loading.setValue(false);
                }
            }));
        }
    }

    /**
     * Continues from the pageAnchor left by the last response without checking hasMore, so
     * hasMoreData() is the flag to read before calling.
     */
    public void loadMore() {
        if(listType == 1){
            addDisposable(BaseMomentsApi.INSTANCE.getRecommendFunList(pageAnchor, PAGE_SIZE).subscribeWith(new ApiSubscriber<FunList>() {
                @Override
                protected void onData(FunList data) {
                    if (data != null) {
                        pageAnchor = data.anchor;
                        hasMore = !data.end;
                        moreFunList.setValue(data.list);
                    }
                }
                @Override
                protected void onFailure(Throwable t) {
                    loading.setValue(false);
                }
            }));
        }else{
            addDisposable(BaseMomentsApi.INSTANCE.getFollowFunList(pageAnchor,PAGE_SIZE).subscribeWith(new ApiSubscriber<FunListInfo>() {
                @Override
                protected void onData(FunListInfo data) {
                    applyFunList(data, true);
                }
                @Override
                protected void onFailure(Throwable t) {
                    loading.setValue(false);
                }
            }));
        }
    }

    public boolean hasMoreData(){
        return hasMore;
    }

    /**
     * Serves both first-page and load-more follow responses: more=false sends the page to funList
     * and more=true to moreFunList, and both update the cursor and hasMore. A response without an
     * inner list leaves the cursor and hasMore unchanged and reports loading false instead.
     */
    private void applyFunList(FunListInfo data, boolean more) {
        FunList funListInfo = data.getFunList();
        if (funListInfo != null) {
            pageAnchor = funListInfo.anchor;
            hasMore = !funListInfo.end;
            if (more) {
                moreFunList.setValue(funListInfo.list);
            } else {
                funList.setValue(funListInfo.list);
            }
        } else {
            loading.setValue(false);
        }
    }

    /**
     * On success it shows a snackbar, notifies PublishDynamicManager and sets deleteState true;
     * failures go to the subscriber's default handling and leave deleteState untouched.
     */
    public void deleteMoment(String momentId) {
        addDisposable(BaseMomentsApi.INSTANCE.removeFun(momentId).subscribeWith(new ApiSubscriber<BaseBean>() {
            @Override
            protected void onData(BaseBean data) {
                super.onData(data);
                SnackBarUtil.show(R.string.basemoments_delete_success);
                PublishDynamicManager.notifyPublishSuccess();
                deleteState.setValue(true);
            }
        }));
    }

    public void likeMoment(FunInfo item, boolean like) {
        // With a null listener, a user who is not logged in gets no request and no later callback
        // for this like.
        if(!LoginManager.ensureLoggedIn(null)) {
            return;
        }
        addDisposable(BaseMomentsApi.INSTANCE.likeFun(item.getFunId(), like).subscribeWith(new ApiSubscriber<BaseBean>() {
            @Override
            protected void onData(BaseBean data) {
                super.onData(data);
                likeState.setValue(true);
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                // Only an ApiException whose code equals "8500" sets likeState false; every other
                // failure leaves likeState unchanged.
                if(t instanceof ApiException && TextUtils.equals(((ApiException) t).getCode(),"8500")){
                    likeState.setValue(false);
                }
            }
        }));
    }

    /**
     * Passes follow type 308; callers that need a different type use followUserWithType.
     */
    public void followUser(String uid) {
        followUserWithType(uid, 308);
    }

    public void followUserWithType(String uid, int type) {
        // The follow request is sent from onLoggedIn, so it runs only after the login manager
        // confirms a session.
        LoginManager.ensureLoggedIn(new LoginManager.SimpleLoginListener() {
            @Override
            public void onLoggedIn() {
                super.onLoggedIn();
                addDisposable(BaseMomentsApi.INSTANCE.followUser(uid, type).subscribeWith(new ApiSubscriber<BaseBean>() {
                    @Override
                    protected void onData(BaseBean data) {
                        followState.setValue(true);
                        ToastUtil.show("关注成功");
                    }
                }));
            }
        });
    }

    public void unfollowUser(String uid) {
        LoginManager.ensureLoggedIn(new LoginManager.SimpleLoginListener() {
            @Override
            public void onLoggedIn() {
                super.onLoggedIn();
                addDisposable(BaseMomentsApi.INSTANCE.unfollowUser(uid).subscribeWith(new ApiSubscriber<BaseBean>() {
                    @Override
                    protected void onData(BaseBean data) {
                        // Follow and unfollow share followState, which is true after a follow and
                        // false after an unfollow, so observers see the direction of the last
                        // successful call.
                        followState.setValue(false);
                    }
                }));
            }
        });
    }

    public void queryReward(String funId) {
        // rewardState carries the server's Boolean on success and false on any failure.
        addDisposable(BaseMomentsApi.INSTANCE.getFunCount(funId).subscribeWith(new ApiSubscriber<Boolean>() {
            @Override
            protected void onData(Boolean data) {
                super.onData(data);
                rewardState.setValue(data);
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                rewardState.setValue(false);
            }
        }));
    }

    /**
     * Logs the start event on every refresh in listType 1 until the first endDrawTrace(), and logs
     * nothing after that.
     */
    private void startDrawTrace() {
        if (listType == 1) {
            if(drawTracing) {
                Soraka.INSTANCE.logMonitor(this, MonitorType.CUSTOM, "Explore", MonitorSubType.START, "DrawStart", false);
            }
        }
    }
    private void endDrawTrace() {
        if (listType == 1) {
            if(drawTracing) {
                Soraka.INSTANCE.logMonitor(this, MonitorType.CUSTOM, "Explore", MonitorSubType.END, "DrawEnd", false);
                drawTracing = false;
            }
        }
    }
}
