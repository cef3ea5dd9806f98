/*
 * Implements the account service that ARouter registers at /helper/account. It keeps the current
 * UserInfo in memory, mirrors each change into GeneralPreference, and routes to the login,
 * stream-start or pre-login screens as the session changes. init must run first: it loads the
 * stored user, or an empty UserInfo, and getUid dereferences that field. Login state comes only
 * from the token held by HelperUserSaveManager, so logout clears both the stored user and the
 * saved auth info. Every method pairs AppMethodBeat.i and o with the same id on each exit path.
 */
package com.ixrovio.helper.service;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.helper.R;
import com.ixrovio.helper.common.utils.HelperUserSaveManager;
import com.ixrovio.helper.common.utils.OutLoginUtils;
import com.ixrovio.login.tools.OneKeyLoginHelper;
import com.ixrovio.userinfo.api.AuthInfoStore;
import com.ixrovio.userinfo.bean.AppConfig;
import com.ixrovio.userinfo.bean.IdentityAuthInfo;
import com.ixrovio.userinfo.bean.UserInfo;
import com.ixrovio.userinfo.preference.GeneralPreference;
import com.elralix.net.util.JsonUtil;
import com.velvatra.accountservice.IAccountService;
import com.velvatra.accountservice.LoginType;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/helper/account")
public class HelperAccountService implements IAccountService {

    /**
     * Never null once init has run; both logout and a missing stored user leave an empty UserInfo
     * here rather than null.
     */
    private UserInfo userInfo;

    @Override
    public void init(Context context) {
        AppMethodBeat.i(5);
        userInfo = GeneralPreference.getInstance().getUserInfo();
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        AppMethodBeat.o(5);
    }

    @Override
    public boolean isLogin() {
        AppMethodBeat.i(6);
        // A null or empty token counts as logged out, whatever userInfo holds.
        boolean isLoggedIn = !TextUtils.isEmpty(getToken());
        AppMethodBeat.o(6);
        return isLoggedIn;
    }

    @Override
    public void refresh() {
        AppMethodBeat.i(7);
        navigateToLogin();
        AppMethodBeat.o(7);
    }

    private void navigateToLogin() {
        AppMethodBeat.i(40);
        // Example: with no stored AppConfig, config is null and the route is /login/entry; the SIM
        // page is chosen only when the switch is on and one-key pre-login has succeeded.
        AppConfig config = GeneralPreference.getInstance().getAppConfig();
        //sim登录开关打开并且运营商sdk预取号成功才进入sim登录页面
        String uri = config != null && config.simLoginSwitch && OneKeyLoginHelper.INSTANCE.isPreLoginSuccess()
                ? "/login/sim" : "/login/entry";
        // NEW_TASK with CLEAR_TASK wipes the existing activity stack, so Back cannot return to
        // screens from the old session.
        ARouter.getInstance().build(uri)
                .withTransition(R.anim.activity_down_open, R.anim.activity_hold)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation();
        AppMethodBeat.o(40);
    }

    @Override
    public void login(Object result, LoginType type) {
        AppMethodBeat.i(42);
        // The result must be a UserInfo; any other type fails the cast before anything is saved.
        userInfo = (UserInfo) result;
        GeneralPreference.getInstance().saveUserInfo(userInfo);
        ARouter.getInstance().build("/stream/start")
                .withTransition(R.anim.activity_down_open, R.anim.activity_hold)
                .navigation();
        AppMethodBeat.o(42);
    }

    @Override
    public void logout() {
        AppMethodBeat.i(43);
        // 1. 删除存储在配置中的用户信息
        GeneralPreference.getInstance().saveUserInfo((UserInfo) null);
        // 2. 删除存储的token和认证信息
        HelperUserSaveManager.getInstance().saveAuthInfo(null);
        // Reset to an empty object rather than null so getUid and getService keep working after
        // logout.
        userInfo = new UserInfo();
        // 3. 通知正在推流的页面
        OutLoginUtils.OutLoginListener outLoginListener = OutLoginUtils.INSTANCE.getListener();
        if (outLoginListener != null) {
            outLoginListener.onLogout();
        }
        ARouter.getInstance().build("/splash/prelogin")
                .withTransition(R.anim.activity_down_open, R.anim.activity_hold)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation();
        AppMethodBeat.o(43);
    }

    @Override
    public void update(Object info) {
        AppMethodBeat.i(44);
        // A UserInfo replaces the current one, and a JSONObject is merged into it; any other
        // value, null included, leaves userInfo as it is but still re-saves it.
        if (info instanceof UserInfo) {
            userInfo = (UserInfo) info;
        } else if (info instanceof JSONObject) {
            UserInfo.updateUserInfo(userInfo, (JSONObject) info);
        }
        GeneralPreference.getInstance().saveUserInfo(userInfo);
        AppMethodBeat.o(44);
    }

    @Override
    public <T> T getService(Class<? extends T> clazz) {
        AppMethodBeat.i(84);
        // The class is compared by identity, so only exactly UserInfo or JSONObject is served and
        // every other class gets null.
        if (clazz == UserInfo.class) {
            T result = (T) userInfo;
            AppMethodBeat.o(84);
            return result;
        }
        if (clazz == JSONObject.class) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(JsonUtil.toJson(userInfo));
                IdentityAuthInfo authInfo = AuthInfoStore.INSTANCE.getAuthInfo();
                // isAuth holds the auth status when AuthInfoStore has one, otherwise an empty
                // string.
                jsonObject.put("isAuth", authInfo == null ? "" : authInfo.getStatus());
            } catch (JSONException e) {
                e.printStackTrace();
                AppMethodBeat.o(84);
                return null;
            }
            T result = (T) jsonObject;
            AppMethodBeat.o(84);
            return result;
        }
        AppMethodBeat.o(84);
        return null;
    }

    @Override
    public String getToken() {
        AppMethodBeat.i(85);
        String token = HelperUserSaveManager.getInstance().getToken();
        AppMethodBeat.o(85);
        return token;
    }

    @Override
    public String getUid() {
        AppMethodBeat.i(86);
        String userId = userInfo.getUserId();
        // A user without an id, such as the empty one after logout, yields an empty string instead
        // of null.
        if (userId == null) {
            userId = "";
        }
        AppMethodBeat.o(86);
        return userId;
    }
}
