/*
 * Sends reward and like requests for a FunInfo through BaseMomentsApi and publishes their outcomes
 * as LiveData for the screen to observe. Each request's subscription is registered with
 * addDisposable from RxViewModel. rewardUser posts true on success and false only for an
 * ApiException with code 8500, while follow posts the requested status once the request succeeds.
 */
package com.ixrovio.basemoments.video;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.ixrovio.basemoments.data.api.BaseMomentsApi;
import com.ixrovio.basemoments.data.response.BaseBean;
import com.ixrovio.basemoments.data.response.FunInfo;
import com.ixrovio.network.ApiSubscriber;
import com.ixrovio.userinfo.provider.LoginManager;
import com.mivomex.common.toastview.SnackBarUtil;
import com.elralix.net.exception.ApiException;
import com.elralix.ui.viewmodel.RxViewModel;

public class VideoPlayViewModel extends RxViewModel {

    /**
     * Neither value is set until a request completes, and failures other than the handled code
     * leave them unchanged.
     */
    private MutableLiveData<Boolean> rewardResult;
    private MutableLiveData<Boolean> followState;

    public VideoPlayViewModel(Application application) {
        super(application);
        rewardResult = new MutableLiveData<>();
        followState = new MutableLiveData<>();
    }

    public MutableLiveData<Boolean> getRewardResult() {
        return rewardResult;
    }

    public MutableLiveData<Boolean> getFollowState() {
        return followState;
    }

    public void rewardUser(FunInfo funInfo, String giftType) {
        // When ensureLoggedIn, given null, reports no login, no request is sent and nothing is
        // posted.
        if (!LoginManager.ensureLoggedIn(null)) {
            return;
        }
        addDisposable(BaseMomentsApi.INSTANCE.rewardFun(funInfo.getFunId(), giftType)
                .subscribeWith(new ApiSubscriber() {

                    @Override
                    protected void onData(Object baseBean) {
                        // onData receives an Object, so it is cast to BaseBean before the shared
                        // handling in onResult.
                        onResult((BaseBean) baseBean);
                    }

                    protected void onResult(BaseBean baseBean) {
                        super.onData(baseBean);
                        SnackBarUtil.show("打赏成功");
                        rewardResult.setValue(true);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        // Only this error code posts false; every other failure gets only the base
                        // class handling.
                        if (e instanceof ApiException && TextUtils.equals(((ApiException) e).getCode(), "8500")) {
                            rewardResult.setValue(false);
                        }
                    }
                }));
    }

    public void follow(FunInfo funInfo, boolean status) {
        // There is no login check here, unlike in rewardUser.
        addDisposable(BaseMomentsApi.INSTANCE.likeFun(funInfo.getFunId(), status).subscribeWith(new ApiSubscriber() {

            @Override
            protected void onData(Object baseBean) {
                onResult((BaseBean) baseBean);
            }

            protected void onResult(BaseBean baseBean) {
                super.onData(baseBean);
                // Posts the status that was requested, not a value read from the response.
                followState.setValue(status);
            }
        }));
    }
}
