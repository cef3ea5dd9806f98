/*
 * Static helpers for the current account. They read the token, uid and accid from AccountService
 * and compare given ids against them. They also read the stored pass result and save or clear
 * stored login info in preferences. The id getters turn missing user info or a missing id into an
 * empty string, and the is* checks compare against those getters.
 */
package com.ixrovio.userinfo.provider;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.userinfo.bean.AuthInfo;
import com.ixrovio.userinfo.bean.PassResponse;
import com.ixrovio.userinfo.bean.UserInfo;
import com.ixrovio.userinfo.preference.AccountPreference;
import com.ixrovio.userinfo.preference.GeneralPreference;
import com.velvatra.accountservice.AccountService;

public class UserManager {

    /**
     * 持久化登录信息
     *
     * @param authInfo 登录信息
     */
    public static void saveAuthInfo(AuthInfo authInfo) {
        AppMethodBeat.i(5603);
        GeneralPreference.getInstance().saveAuthInfo(authInfo);
        AppMethodBeat.o(5603);
    }

    /**
     * 是否显示推荐item
     */
    public static boolean isShowRecommend() {
        AppMethodBeat.i(5604);
        PassResponse result = AccountPreference.Companion.getInstance().getPassResult();
        // A missing pass result counts as not showing the recommendation item.
        boolean showRecommend = result != null && result.isPassShowRecommend();
        AppMethodBeat.o(5604);
        return showRecommend;
    }

    /**
     * 获取登陆帐号
     *
     * @return 登录账号
     */
    public static String getLoginAccount() {
        AppMethodBeat.i(5605);
        // Returns the AccountService token directly, without the empty-string fallback that getUid
        // and getAccId use.
        String account = AccountService.getInstance().getToken();
        AppMethodBeat.o(5605);
        return account;
    }

    /**
     * 获取用户accid
     *
     * @return accid
     */
    public static String getAccId() {
        AppMethodBeat.i(5606);
        // A missing UserInfo service and a null accid both return an empty string.
        UserInfo userInfo = AccountService.getInstance().getService(UserInfo.class);
        if (userInfo == null) {
            AppMethodBeat.o(5606);
            return "";
        }
        if (userInfo.getAccId() == null) {
            AppMethodBeat.o(5606);
            return "";
        }
        String accid = userInfo.getAccId();
        AppMethodBeat.o(5606);
        return accid;
    }

    /**
     * 获取用户uid
     *
     * @return uid
     */
    public static String getUid() {
        AppMethodBeat.i(5607);
        UserInfo userInfo = AccountService.getInstance().getService(UserInfo.class);
        if (userInfo == null) {
            AppMethodBeat.o(5607);
            return "";
        }

        if (userInfo.getUid() == null) {
            AppMethodBeat.o(5607);
            return "";
        }
        String uid = userInfo.getUid();
        AppMethodBeat.o(5607);
        return uid;
    }

    /**
     * 是否是Uid
     *
     * @param uid 待验证的Uid
     * @return true: uid一致, false: uid不一致
     */
    public static boolean isUid(String uid) {
        AppMethodBeat.i(5608);
        // TextUtils.equals handles nulls. When no user info is present, getUid gives "", so
        // isUid("") is true and isUid(null) is false.
        boolean equals = TextUtils.equals(uid, getUid());
        AppMethodBeat.o(5608);
        return equals;
    }

    /**
     * 是否是AccId
     *
     * @param accId 待验证的AccId
     * @return true: accId一致, false: accId不一致
     */
    public static boolean isAccId(String accId) {
        AppMethodBeat.i(5609);
        boolean equals = TextUtils.equals(accId, getAccId());
        AppMethodBeat.o(5609);
        return equals;
    }

    /**
     * 是否为登录帐号
     *
     * @param account 帐号
     * @return 是否为登录帐号
     */
    public static boolean isLoginAccount(String account) {
        AppMethodBeat.i(5610);
        // Because the token has no fallback, the result when logged out depends on what
        // AccountService.getToken returns.
        boolean equals = TextUtils.equals(account, getLoginAccount());
        AppMethodBeat.o(5610);
        return equals;
    }

    /**
     * 清理登录状态
     */
    public static void clearLoginState() {
        AppMethodBeat.i(5611);
        // This acts only while a registration is in progress: it saves null auth info and resets
        // the registering flag. Otherwise nothing is cleared.
        boolean isRegister = GeneralPreference.getInstance().isRegistering();
        if (isRegister) {
            saveAuthInfo(null);
            GeneralPreference.getInstance().setRegistering(false);
        }
        AppMethodBeat.o(5611);
    }
}
