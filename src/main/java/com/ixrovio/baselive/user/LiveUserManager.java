/*
 * Keeps the logged-in user's live profile in a lazily created singleton. The constructor loads the
 * saved profile when logged in and registers one account listener. On logout the listener clears
 * the profile, the saved copy and the follow set, and on an account update it rebuilds the profile
 * from the account service's JSONObject. getUserInfo refreshes whenever the cached profile is
 * missing or has an empty uid. The level and noble updates write only the cached object, which
 * reaches LivePreference the next time refreshUserInfo saves it.
 */
package com.ixrovio.baselive.user;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.baselive.LivePreference;
import com.ixrovio.baselive.im.msg.LiveExtensionKeys;
import com.ixrovio.baselive.user.model.LiveUserInfo;
import com.ixrovio.baselive.utils.CommonUtils;
import com.velvatra.accountservice.AccountListener;
import com.velvatra.accountservice.AccountService;
import com.velvatra.accountservice.IAccountService;
import com.velvatra.accountservice.LoginType;

import org.json.JSONObject;

public class LiveUserManager {

    /**
     * Null until it is loaded from preferences, refreshed or created, and set back to null on
     * logout.
     */
    private LiveUserInfo userInfo;

    private LiveUserManager() {
        AppMethodBeat.i(17319);
        // When logged out, the field stays null until the first getUserInfo or update call.
        if (AccountService.getInstance().isLogin()) {
            userInfo = LivePreference.getInstance().getUserInfo();
        }
        // Registered once, because the constructor runs only once through Inner.
        AccountService.getInstance().addListener(new AccountListener() {
            @Override
            public void onLogin(IAccountService accountService, LoginType loginType) {}

            @Override
            public void onLogout(IAccountService accountService) {
                AppMethodBeat.i(17316);
                userInfo = null;
                // The cast picks the saveUserInfo overload that takes LiveUserInfo for the null
                // argument.
                LivePreference.getInstance().saveUserInfo((LiveUserInfo) null);
                // Empties the follow set, which is static and shared by every UserRelationManager.
                UserRelationManager.getInstance().clear();
                AppMethodBeat.o(17316);
            }

            @Override
            public void onUpdated(IAccountService accountService) {
                AppMethodBeat.i(17317);
                refreshUserInfo();
                AppMethodBeat.o(17317);
            }
        });
        AppMethodBeat.o(17319);
    }

    public static LiveUserManager getInstance() {
        AppMethodBeat.i(17320);
        LiveUserManager instance = LiveUserManager.Inner.INSTANCE;
        AppMethodBeat.o(17320);
        return instance;
    }

    private void refreshUserInfo() {
        AppMethodBeat.i(17321);
        // Creating the object before the login check means the field is non-null after any
        // refresh, so getUserInfo does not return null. When logged out, this empty object is
        // neither filled nor saved.
        if (userInfo == null) {
            userInfo = new LiveUserInfo();
        }

        if (!AccountService.getInstance().isLogin()) {
            AppMethodBeat.o(17321);
            return;
        }
        JSONObject response = AccountService.getInstance().getService(JSONObject.class);

        // The main app reads "username", "universeNo" and also "avatarFrame". The other branch
        // reads "nickname" and "yppNo" and leaves the avatar frame as it was.
        if (CommonUtils.instance.isMainApp()) {
            try {
                // optString returns "" and optInt returns 0 for a missing key, so an absent field
                // overwrites the earlier value with an empty one. If response is null, the
                // NullPointerException from the first call is caught and printed.
                userInfo.setUid(response.optString("uid"));
                userInfo.setUserId(response.optString("userId"));
                userInfo.setUsername(response.optString("username"));
                userInfo.setAvatar(response.optString("avatar"));
                userInfo.setGender(response.optInt("gender"));
                userInfo.setUniverseNo(response.optString("universeNo"));
                userInfo.setAvatarFrame(response.optString("avatarFrame"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //如果是内接登录，一些字段的key不一样
            try {
                userInfo.setUid(response.optString("uid"));
                userInfo.setUserId(response.optString("userId"));
                userInfo.setUsername(response.optString("nickname"));
                userInfo.setAvatar(response.optString("avatar"));
                userInfo.setGender(response.optInt("gender"));
                userInfo.setUniverseNo(response.optString("yppNo"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even after an exception partway through, so a partly filled profile is saved.
        LivePreference.getInstance().saveUserInfo(userInfo);
        AppMethodBeat.o(17321);
    }

    public String getUid() {
        AppMethodBeat.i(17322);
        // Goes through getUserInfo, so reading the uid can trigger a refresh.
        String uid = getUserInfo().getUid();
        AppMethodBeat.o(17322);
        return uid;
    }

    public LiveUserInfo getUserInfo() {
        AppMethodBeat.i(17323);
        // While logged out the uid stays empty, so every call reruns refreshUserInfo, which
        // returns at the login check each time.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUid())) {
            refreshUserInfo();
        }
        LiveUserInfo user = userInfo;
        AppMethodBeat.o(17323);
        return user;
    }

    public boolean isCurrentUser(String userId) {
        AppMethodBeat.i(17324);
        // A null or empty id returns false before any comparison, so it never matches a profile
        // with an empty uid.
        if (TextUtils.isEmpty(userId)) {
            AppMethodBeat.o(17324);
            return false;
        }
        boolean equals = TextUtils.equals(userId, getUserInfo().getUid());
        AppMethodBeat.o(17324);
        return equals;
    }


    public void updateUserLevel(JSONObject jsonObject) {
        AppMethodBeat.i(17325);
        if (!AccountService.getInstance().isLogin()) {
            AppMethodBeat.o(17325);
            return;
        }
        if (userInfo == null) {
            refreshUserInfo();
        }
        // A missing level reads as 0 and is ignored, as is an empty name colour. For example,
        // {"level":5} sets level 5 and keeps the current colour.
        int level = jsonObject.optInt(LiveExtensionKeys.LEVEL, 0);
        if(level > 0){
            userInfo.setLevel(level);
        }
        String nameColor = jsonObject.optString(LiveExtensionKeys.NAME_COLOR);
        if(!TextUtils.isEmpty(nameColor)){
            userInfo.setNameColor(nameColor);
        }
        AppMethodBeat.o(17325);
    }

    /**
     * Unlike updateUserLevel, this overwrites all five fields unconditionally, including with 0 or
     * null.
     */
    public void updateNobleInfo(int level, String nameColor, String enterSpecial, boolean nobleHiding, String nobleCenterScheme) {
        AppMethodBeat.i(17326);
        if (!AccountService.getInstance().isLogin()) {
            AppMethodBeat.o(17326);
            return;
        }
        if (userInfo == null) {
            refreshUserInfo();
        }
        userInfo.setLevel(level);
        userInfo.setNameColor(nameColor);
        userInfo.setEnterSpecial(enterSpecial);
        userInfo.setNobleHiding(nobleHiding);
        userInfo.setNobleCenterScheme(nobleCenterScheme);
        AppMethodBeat.o(17326);
    }

    /**
     * Has an empty body. The logout listener clears the profile instead.
     */
    public void clear() {

    }

    /**
     * Holder class: INSTANCE is created when Inner is first initialised by getInstance. JVM class
     * initialisation runs this once, even across threads.
     */
    private static class Inner {
        private static final LiveUserManager INSTANCE;

        static {
            AppMethodBeat.i(17318);
            INSTANCE = new LiveUserManager();
            AppMethodBeat.o(17318);
        }
    }
}
