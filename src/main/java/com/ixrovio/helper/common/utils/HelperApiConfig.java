/*
 * Fills the network layer's BaseApiConfig with app-specific values: the log flag from the
 * environment service as debug state, the account uid as access token, the login account, the
 * device id, the channel and the mock settings. Most methods wrap one service lookup between
 * AppMethodBeat.i and AppMethodBeat.o calls that share a number. openCat and openMock both go
 * through isDebug, so the environment's log flag decides whether cat is on and whether mocking can
 * be on. onResponseError ends the session on two error codes.
 */
package com.ixrovio.helper.common.utils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ishumei.smantifraud.SmAntiFraud;
import com.ixrovio.userinfo.provider.UserManager;
import com.elralix.net.exception.ApiException;
import com.elralix.net.retrofit.BaseApiConfig;
import com.velvatra.accountservice.AccountService;
import com.velvatra.commonlib.utils.app.AppId;
import com.velvatra.debugservice.DebugService;
import com.velvatra.environment.EnvironmentService;

import java.util.List;

/**
 * API配置
 */
public class HelperApiConfig implements BaseApiConfig {

    public static final String PACKAGE_NAME = "com.ixrovio.helper";

    @Override
    public boolean isDebug() {
        AppMethodBeat.i(657);
        boolean logEnabled = EnvironmentService.getInstance().isLogEnabled();
        AppMethodBeat.o(657);
        return logEnabled;
    }

    @Override
    public String getAccessToken(String url) {
        // The url argument is ignored; every request gets the same token, the account uid.
        AppMethodBeat.i(658);
        String uid = AccountService.getInstance().getUid();
        AppMethodBeat.o(658);
        return uid;
    }

    @Override
    public int getAppId() {
        AppMethodBeat.i(659);
        int id = AppId.XXQ.getId();
        AppMethodBeat.o(659);
        return id;
    }

    @Override
    public String userId() {
        AppMethodBeat.i(660);
        String account = UserManager.getLoginAccount();
        AppMethodBeat.o(660);
        return account;
    }

    @Override
    public List<String> getLogBlackList() {
        // Always null; no list is built here.
        return null;
    }

    @Override
    public boolean openCat() {
        AppMethodBeat.i(661);
        // Exact inverse of isDebug: cat is on only while logging is off.
        boolean openCat = !isDebug();
        AppMethodBeat.o(661);
        return openCat;
    }

    @Override
    public void showToast(String s) {

    }

    @Override
    public boolean openMock() {
        AppMethodBeat.i(663);
        // Mocking is forced off whenever logging is disabled, even if the debug service has mock
        // enabled; the trace exit is written before each return so every path closes it.
        if (!isDebug()) {
            AppMethodBeat.o(663);
            return false;
        }
        boolean openMock = DebugService.getInstance().isMockEnabled();
        AppMethodBeat.o(663);
        return openMock;
    }

    @Override
    public String mockUrl() {
        AppMethodBeat.i(665);
        // Unlike openMock, this does not check isDebug, so the debug service's URL is returned in
        // any build.
        String url = DebugService.getInstance().getMockUrl();
        AppMethodBeat.o(665);
        return url;
    }

    @Override
    public String getUDID() {
        AppMethodBeat.i(666);
        String udid = SmAntiFraud.getDeviceId();
        AppMethodBeat.o(666);
        return udid;
    }

    @Override
    public String getChannel() {
        AppMethodBeat.i(669);
        String channel = EnvironmentService.getInstance().getChannel();
        AppMethodBeat.o(669);
        return channel;
    }

    @Override
    public String getPackageName() {
        return PACKAGE_NAME;
    }

    @Override
    public void onResponseError(ApiException e) {
        AppMethodBeat.i(671);
        // Code 9001 or 41001 logs the account out; any other code is ignored here.
        if (e.getCode().equals("9001") || e.getCode().equals("41001")) {
            AccountService.getInstance().logout();
        }
        AppMethodBeat.o(671);
    }
}
