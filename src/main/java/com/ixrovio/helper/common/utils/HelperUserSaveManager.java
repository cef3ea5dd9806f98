/*
 * Caches the user token in memory, backed by the AuthInfo that GeneralPreference stores. One
 * instance is created on the first getInstance call, using double-checked locking on a volatile
 * field. saveAuthInfo updates the cache and the preference together under the instance lock.
 * getToken reads from the preference whenever the cache is empty, so the first read after start-up
 * fills the cache.
 */
package com.ixrovio.helper.common.utils;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.userinfo.bean.AuthInfo;
import com.ixrovio.userinfo.preference.GeneralPreference;

/**
 * description : 数据存储管理
 */
public class HelperUserSaveManager {
    /**
     * The field is volatile so that a thread passing the unlocked null check sees a fully built
     * instance.
     */
    private static volatile HelperUserSaveManager sInstance;
    /**
     * An empty string marks the cache as not yet loaded.
     */
    private String token = "";    // 用户Token

    public static HelperUserSaveManager getInstance() {
        AppMethodBeat.i(318);
        if (sInstance == null) {
            synchronized (HelperUserSaveManager.class) {
                if (sInstance == null) {
                    sInstance = new HelperUserSaveManager();
                }
            }
        }
        AppMethodBeat.o(318);
        return sInstance;
    }

    /**
     * 保存用户认证信息
     *
     * @param authInfo 用户认证信息
     */
    public void saveAuthInfo(AuthInfo authInfo) {
        AppMethodBeat.i(319);
        synchronized (this) {
            // A null authInfo clears the token to empty, and null is still passed on to the
            // preference.
            if (authInfo == null) {
                this.token = "";
            } else {
                this.token = authInfo.getToken();
            }
            GeneralPreference.getInstance().saveAuthInfo(authInfo);
        }
        AppMethodBeat.o(319);
    }

    /**
     * 获取token
     *
     * @return token
     */
    public String getToken() {
        AppMethodBeat.i(320);
        synchronized (this) {
            // An empty cache causes a reload on every call, so a stored AuthInfo with an empty
            // token is read from the preference again each time.
            if (TextUtils.isEmpty(token)) {
                AuthInfo authInfo = GeneralPreference.getInstance().getAuthInfo();
                if (authInfo == null) {
                    this.token = "";
                } else {
                    this.token = authInfo.getToken();
                }
                AppMethodBeat.o(320);
                return token;
            } else {
                AppMethodBeat.o(320);
                return token;
            }
        }
    }

}
