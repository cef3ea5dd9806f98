package com.velvatra.nimlib;

import android.app.Activity;
import android.content.Context;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.velvatra.nimlib.listener.ImLoginListener;
import com.velvatra.nimlib.listener.OnlineStatusListener;

public class IMUtil extends IMUtilHelper {

    public static void init(Context context,
                            String appKey,
                            String aPush,
                            Class<? extends Activity> mentionedActivityClass,
                            int notifyIcon) {
        AppMethodBeat.i(1549);
        initWithOptions(context, appKey, aPush, mentionedActivityClass, notifyIcon, false);
        AppMethodBeat.o(1549);
    }

    public static void initWithOptions(Context context,
                                       String appKey,
                                       String aPush,
                                       Class<? extends Activity> mentionedActivityClass,
                                       int notifyIcon,
                                       boolean ignoreNotifyContent) {
        AppMethodBeat.i(1551);

        NIMClient.init(
                context,
                buildLoginInfo(appKey)
                , buildSdkOptions(context, aPush, mentionedActivityClass, notifyIcon, ignoreNotifyContent));
        AppMethodBeat.o(1551);
    }

    public static boolean isLoggedIn() {
        AppMethodBeat.i(1553);
        boolean loggedIn = NIMClient.getStatus() == StatusCode.LOGINED;
        AppMethodBeat.o(1553);
        return loggedIn;
    }

    public static void login(String account, ImLoginListener loginListener) {
        AppMethodBeat.i(1554);

        RequestCallback<
                LoginInfo> nimCallback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                AppMethodBeat.i(1543);
                handleLoginSuccess(param);
                AppMethodBeat.o(1543);
            }

            private void handleLoginSuccess(LoginInfo param) {
                AppMethodBeat.i(1538);
                if (loginListener != null) {
                    loginListener.onLoginSuccess();
                }
                AppMethodBeat.o(1538);
            }

            @Override
            public void onFailed(int code) {
                AppMethodBeat.i(1539);
                switch (code) {
                    case 301:
                    case 302:
                    case 417:
                    case 422:
                        if (loginListener != null) {
                            loginListener.onLoginInvalid();
                        }
                        break;
                    case 408:
                    case 415:
                        // retry the login with the same callback
                        NIMClient.getService(AuthService.class)
                                .login(new LoginInfo(account, "123456"))
                                .setCallback(this);
                        break;
                }
                if (loginListener != null) {
                    loginListener.onLoginFailed(code);
                }
                AppMethodBeat.o(1539);

            }

            @Override
            public void onException(Throwable exception) {
                AppMethodBeat.i(1541);
                if (loginListener != null) {
                    loginListener.onLoginException(exception);
                }
                AppMethodBeat.o(1541);
            }
        };
        NIMClient.getService(AuthService.class)
                .login(new LoginInfo(account, "123456"))
                .setCallback(nimCallback);
        AppMethodBeat.o(1554);
    }

    public static void logout() {
        AppMethodBeat.i(1555);
        NIMClient.getService(AuthService.class).logout();
        AppMethodBeat.o(1555);
    }

    public static void clearP2pUnread(String otherWideId) {
        AppMethodBeat.i(1558);
        NIMClient.getService(MsgService.class)
                .clearUnreadCount(
                        otherWideId
                        , SessionTypeEnum.P2P);
        AppMethodBeat.o(1558);
    }

    public static void observeOnlineStatus(OnlineStatusListener statusListener, boolean flag) {
        AppMethodBeat.i(1560);
        NIMClient.getService(AuthServiceObserver.class)
                .observeOnlineStatus(new Observer<StatusCode>() {
                    @Override
                    public void onEvent(StatusCode statusCode) {
                        AppMethodBeat.i(1545);
                        switch (statusCode) {
                            case FORBIDDEN:
                                if (statusListener != null) {
                                    statusListener.onForbidden();
                                }
                                break;
                            case KICKOUT:
                            case KICK_BY_OTHER_CLIENT:
                                if (statusListener != null){
                                    statusListener.onKickedOut();
                                }
                                break;
                            default:
                                break;
                        }
                        AppMethodBeat.o(1545);
                    }
                }, flag);
        AppMethodBeat.o(1560);
    }
}
