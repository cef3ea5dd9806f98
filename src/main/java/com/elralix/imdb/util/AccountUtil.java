/*
 * Reads the signed-in user from the account service on each call, so a later sign-in or sign-out
 * shows at once; a missing user or field gives "".
 */
package com.elralix.imdb.util;

import com.ixrovio.userinfo.bean.UserInfo;
import com.velvatra.accountservice.AccountService;

/**
 * The signed-in account as the IM store sees it; "" when nobody is signed in.
 */
public class AccountUtil {

    /**
     * Null when the account service holds no user info.
     */
    private static UserInfo user() {
        return AccountService.getInstance().getService(UserInfo.class);
    }

    public static String getAccId() {
        UserInfo user = user();
        return user == null || user.getAccId() == null ? "" : user.getAccId();
    }

    public static String getUid() {
        UserInfo user = user();
        return user == null || user.getUid() == null ? "" : user.getUid();
    }

    public static String getMyNickname() {
        UserInfo user = user();
        return user == null || user.getUsername() == null ? "" : user.getUsername();
    }
}
