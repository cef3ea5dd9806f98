/*
 * Keeps the signed-in account's uid and userId for analytics and updates them through an account
 * listener. registerListener reads the current values once and then subscribes. Login and update
 * events re-read the values, and logout resets both to empty strings. A read overwrites a field
 * only when the account service supplies a non-empty value, so a missing key keeps the previous
 * one.
 */
package com.velvatra.yppanalytic.sdk.cache;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.accountservice.AccountListener;
import com.velvatra.accountservice.AccountService;
import com.velvatra.accountservice.IAccountService;
import com.velvatra.accountservice.LoginType;

import org.json.JSONObject;

public class AnalyticUserManager {
    /**
     * Both ids start and reset as empty strings rather than null.
     */
    private String uid;
    private String userId;
    public AccountListener accountListener;
    private AnalyticUserManager(){
        AppMethodBeat.i(32656);
        uid = "";
        userId = "";
        accountListener = new AccountListener(){

            @Override
            public void onLogin(IAccountService accountService, LoginType loginType) {
                AppMethodBeat.i(32651);
                fetchUserInfo();
                AppMethodBeat.o(32651);
            }

            @Override
            public void onLogout(IAccountService accountService) {
                AppMethodBeat.i(32652);
                uid = "";
                userId = "";
                AppMethodBeat.o(32652);
            }

            @Override
            public void onUpdated(IAccountService accountService) {
                AppMethodBeat.i(32653);
                fetchUserInfo();
                AppMethodBeat.o(32653);
            }
        };
        AppMethodBeat.o(32656);
    }

    public static AnalyticUserManager getInstance() {
        AppMethodBeat.i(32657);
        AnalyticUserManager instance = SingletonHolder.instance;
        AppMethodBeat.o(32657);
        return instance;
    }

    private static class SingletonHolder {
        private static final AnalyticUserManager instance;

        static {
            AppMethodBeat.i(32655);
            instance = new AnalyticUserManager();
            AppMethodBeat.o(32655);
        }
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Fetching before subscribing fills the ids even if no account event arrives afterwards.
     */
    public void registerListener(){
        AppMethodBeat.i(32658);
        fetchUserInfo();
        AccountService.getInstance().addListener(accountListener);
        AppMethodBeat.o(32658);
    }

    /**
     * A null info object leaves both ids unchanged; optString returns an empty string for an
     * absent key, which the isEmpty checks treat as no value.
     */
    public void fetchUserInfo() {
        AppMethodBeat.i(32660);
        JSONObject userInfo = AccountService.getInstance().getService(JSONObject.class);
        if (userInfo == null) {
            AppMethodBeat.o(32660);
            return;
        }
        if (!TextUtils.isEmpty(userInfo.optString("userId"))) {
            userId = userInfo.optString("userId");
        }
        if (!TextUtils.isEmpty(userInfo.optString("uid"))) {
            uid = userInfo.optString("uid");
        }
        AppMethodBeat.o(32660);
    }
}
