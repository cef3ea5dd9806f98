package com.velvatra.nimlib;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.imservice.base.BaseIMLoginInfo;
import com.velvatra.imservice.base.IIMAccountManager;
import com.velvatra.imservice.base.LoginSyncStatus;
import com.velvatra.imservice.constant.OnlineClientType;
import com.velvatra.imservice.constant.StatusCodeEnum;
import com.velvatra.imservice.login.LoginCallBack;
import com.velvatra.imservice.sdk.AbortableFuture;
import com.velvatra.imservice.sdk.IMObserver;
import com.velvatra.nimlib.bean.IMLoginInfo;
import com.velvatra.nimlib.common.AbortAbleFutureImpl;
import com.velvatra.nimlib.utils.Preferences;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Login, logout and login state of the IM account, on the IM SDK's AuthService.
 */
public class IMAccountManager implements IIMAccountManager {

    private static final IMAccountManager INSTANCE = new IMAccountManager();

    private final ConcurrentHashMap<IMObserver<StatusCodeEnum>, Observer<StatusCode>> statusObservers = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<IMObserver<LoginSyncStatus>> syncObservers = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<IMObserver<OnlineClientType>> onlineClientObservers = new CopyOnWriteArrayList<>();
    private LoginCallBack loginCallBack;

    public static IMAccountManager getInstance() {
        return INSTANCE;
    }

    private IMAccountManager() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(status -> {
            if (status == StatusCode.SYNCING) {
                for (IMObserver<LoginSyncStatus> o : syncObservers) {
                    o.onEvent(LoginSyncStatus.BEGIN_SYNC);
                }
            } else if (status == StatusCode.LOGINED) {
                for (IMObserver<LoginSyncStatus> o : syncObservers) {
                    o.onEvent(LoginSyncStatus.SYNC_COMPLETED);
                }
            }
        }, true);
    }

    /**
     * Logs in with the account and the token; the result goes to the returned future and to the
     * LoginCallBack set last.
     */
    @Override
    public AbortableFuture<BaseIMLoginInfo> login(String accid, String token) {
        AbortAbleFutureImpl<BaseIMLoginInfo> future = new AbortAbleFutureImpl<>();
        com.netease.nimlib.sdk.AbortableFuture<LoginInfo> nim = NIMClient.getService(AuthService.class)
                .login(new LoginInfo(accid, token));
        future.setAbortListener(nim::abort);
        nim.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                IMLoginInfo info = new IMLoginInfo();
                info.success = true;
                info.account = accid;
                info.token = token;
                info.errorCode = 200;
                future.onSuccess(info);
                if (loginCallBack != null) {
                    loginCallBack.onSuccess();
                }
            }

            @Override
            public void onFailed(int code) {
                future.onFailed(code);
                if (loginCallBack != null) {
                    IMLoginInfo info = new IMLoginInfo();
                    info.errorCode = code;
                    loginCallBack.onFailure(new Exception("login fail code:" + code + " " + info.getSummary()));
                }
            }

            @Override
            public void onException(Throwable exception) {
                future.onException(exception);
                if (loginCallBack != null) {
                    loginCallBack.onFailure(new Exception(exception));
                }
            }
        });
        return future;
    }

    @Override
    public void logout() {
        NIMClient.getService(AuthService.class).logout();
    }

    @Override
    public void setLoginCallback(LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    @Override
    public void observeLoginStatus(IMObserver<StatusCodeEnum> statusObserver, boolean regist) {
        if (statusObserver == null) {
            return;
        }
        if (regist) {
            if (statusObservers.containsKey(statusObserver)) {
                return;
            }
            Observer<StatusCode> nimObserver = status -> statusObserver.onEvent(StatusCodeEnum.statusOfValue(status.getValue()));
            statusObservers.put(statusObserver, nimObserver);
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(nimObserver, true);
        } else {
            Observer<StatusCode> nimObserver = statusObservers.remove(statusObserver);
            if (nimObserver != null) {
                NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(nimObserver, false);
            }
        }
    }

    @Override
    public void clearLoginData() {
        saveCredentials(null, null);
    }

    @Override
    public void observeOnlineClients(IMObserver<OnlineClientType> observer, boolean regist) {
        if (regist) {
            onlineClientObservers.addIfAbsent(observer);
        } else {
            onlineClientObservers.remove(observer);
        }
    }

    @Override
    public void saveCredentials(String accountID, String tk) {
        Context context = EnvironmentService.getInstance().getContext();
        if (context != null) {
            Preferences.saveAccount(context, accountID);
            Preferences.saveToken(context, tk);
        }
    }

    @Override
    public void observeLoginSyncStatus(IMObserver<LoginSyncStatus> observer, boolean regist) {
        if (regist) {
            syncObservers.addIfAbsent(observer);
        } else {
            syncObservers.remove(observer);
        }
    }

    @Override
    public boolean isLogined() {
        return NIMClient.getStatus() == StatusCode.LOGINED;
    }

    @Override
    public StatusCodeEnum getLoginStatus() {
        return StatusCodeEnum.statusOfValue(NIMClient.getStatus().getValue());
    }
}
