package com.ixrovio.login.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.ixrovio.helper.common.utils.HelperUserSaveManager;
import com.ixrovio.login.data.api.LoginApi;
import com.ixrovio.login.data.response.CountryListBean;
import com.ixrovio.login.data.response.CountryResult;
import com.ixrovio.login.data.response.LoginResponseModel;
import com.ixrovio.network.ApiSubscriber;
import com.ixrovio.userinfo.api.UserApi;
import com.ixrovio.userinfo.bean.AuthInfo;
import com.ixrovio.userinfo.bean.UserInfo;
import com.elralix.net.exception.ApiException;
import com.elralix.ui.viewmodel.RxViewModel;
import com.velvatra.util.base.ConvertUtils;

import java.util.ArrayList;

import io.reactivex.Flowable;

/**
 * Backs the login pages: the login forms (SMS ticket, password, carrier token, Huawei token), mobile
 * binding, the country list, and the profile of a new account. A successful login stores the
 * session token before anything else runs; the user info is then loaded and handed on through
 * userInfo (null when it can't be loaded).
 */
public class LoginViewModel extends RxViewModel {

    public enum LoginWay {
        MOBILE_LOGIN, PWD_LOGIN
    }

    private LoginWay loginWay = LoginWay.MOBILE_LOGIN;
    private final MutableLiveData<CommonResult<LoginResponseModel>> loginResult = new MutableLiveData<>();
    private final MutableLiveData<UserInfo> userInfo = new MutableLiveData<>();
    /** false when a request ends without a result for the page. */
    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    private final MutableLiveData<CountryResult> countryResult = new MutableLiveData<>();

    public LoginViewModel(Application application) {
        super(application);
    }

    public LoginWay getLoginWay() {
        return loginWay;
    }

    public void setLoginWay(LoginWay loginWay) {
        this.loginWay = loginWay;
    }

    public MutableLiveData<CommonResult<LoginResponseModel>> getLoginResult() {
        return loginResult;
    }

    public MutableLiveData<UserInfo> getUserInfo() {
        return userInfo;
    }

    public MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    /** SMS-code login: the ticket comes from the code check. */
    public void login(String nationCode, String mobileEnc, String ticket, String businessType) {
        subscribeLogin(LoginApi.instance.loginWithCode(nationCode, mobileEnc, ticket, businessType), businessType);
    }

    public void loginWithPassword(String nationCode, String mobile, String password, String businessType) {
        subscribeLogin(LoginApi.instance.loginWithPassword(nationCode, mobile, password, businessType), businessType);
    }

    /** SIM one-key login with the carrier's token. */
    public void loginWithToken(String token, String uid) {
        subscribeLogin(LoginApi.instance.loginWithCarrierToken(token, uid), "login_onekey");
    }

    /** Huawei account login with the account's id token. */
    public void setHwToken(String idToken) {
        subscribeLogin(LoginApi.instance.loginWithHuaweiToken(idToken), "login_huawei");
    }

    public void bindMobile(String mobile, String ticket, String bindMobileToken, boolean forceBind) {
        subscribeLogin(LoginApi.instance.bindMobile(mobile, ticket, bindMobileToken, forceBind), "bind_mobile");
    }

    private void subscribeLogin(Flowable<LoginResponseModel> flowable, String businessType) {
        addDisposable(flowable.subscribeWith(new ApiSubscriber<LoginResponseModel>() {
            @Override
            protected void onData(LoginResponseModel data) {
                saveToken(data);
                loginResult.setValue(new CommonResult<>(true, data, "", -1, businessType));
            }

            @Override
            protected void onApiError(ApiException e) {
                // A refusal may carry the account's numbers (e.g. the mobileEnc that a code check needs).
                LoginResponseModel data = e.getObject() instanceof LoginResponseModel ? (LoginResponseModel) e.getObject() : null;
                loginResult.setValue(new CommonResult<>(false, data, e.getMessage(),
                        ConvertUtils.toInt(e.getCode(), -1), businessType));
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                loadingState.setValue(false);
            }
        }));
    }

    static void saveToken(LoginResponseModel data) {
        if (data == null) {
            return;
        }
        String token = TextUtils.isEmpty(data.accessToken) ? data.token : data.accessToken;
        if (!TextUtils.isEmpty(token)) {
            HelperUserSaveManager.getInstance().saveAuthInfo(new AuthInfo(token, data.mobile, null));
        }
    }

    /** Loads the signed-in user's info into userInfo; null when it fails. */
    public void loadUserInfo(boolean showError) {
        addDisposable(UserApi.INSTANCE.requestUserInfo().subscribeWith(new ApiSubscriber<UserInfo>(showError) {
            @Override
            protected void onData(UserInfo data) {
                userInfo.setValue(data);
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                userInfo.setValue(null);
            }
        }));
    }

    /** The server's message shows when the nickname is taken or not allowed. */
    public void checkNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            return;
        }
        addDisposable(LoginApi.instance.checkNickname(nickname).subscribeWith(new ApiSubscriber<Boolean>(true) {
        }));
    }

    /** Saves a new account's profile, then loads its user info. */
    public void updateUserInfo(String avatar, String nickname, String birthday, int sex) {
        addDisposable(LoginApi.instance.updateUserInfo(avatar, nickname, birthday, sex)
                .subscribeWith(new ApiSubscriber<Boolean>(true) {
                    @Override
                    protected void onData(Boolean data) {
                        loadUserInfo(true);
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        super.onFailure(t);
                        loadingState.setValue(false);
                    }
                }));
    }

    public void requestCountryList() {
        addDisposable(LoginApi.instance.getCountryList().subscribeWith(new ApiSubscriber<ArrayList<CountryListBean>>(true) {
            @Override
            protected void onData(ArrayList<CountryListBean> data) {
                countryResult.setValue(new CountryResult(data));
            }
        }));
    }

    public void observeCountryResult(LifecycleOwner owner, Observer<CountryResult> observer) {
        countryResult.observe(owner, observer);
    }
}
