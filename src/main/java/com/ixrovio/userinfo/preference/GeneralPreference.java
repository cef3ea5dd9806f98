/*
 * Keeps app-wide state in one named preference store through BaseSPUtil's get, put and remove.
 * Object values (user, auth info, app config, auto-play setting) are stored as Gson JSON strings
 * under their own keys, while flags, the agreement version and closing times are stored as plain
 * values. All object access goes through the private read and write pair, so every object getter
 * and saver shares the same rules: an empty or unparsable entry reads back as null, and saving
 * null deletes the key. The store is a lazily created singleton built on the context that
 * EnvironmentService returns, so all callers share one instance and one set of keys.
 */
package com.ixrovio.userinfo.preference;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixrovio.userinfo.bean.AppConfig;
import com.ixrovio.userinfo.bean.AuthInfo;
import com.ixrovio.userinfo.bean.UserInfo;
import com.ixrovio.userinfo.bean.VideoAutoInfo;
import com.velvatra.commonlib.utils.sp.BaseSPUtil;
import com.velvatra.environment.EnvironmentService;

/**
 * 通用本地存储: the signed-in user, its auth info, the app config from the server, the agreement
 * state and the app-wide switches and times, in one preference file shared by all accounts.
 */
public class GeneralPreference extends BaseSPUtil {

    private static final String PREFS_NAME = "xxq_general";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_AUTH_INFO = "auth_info";
    private static final String KEY_APP_CONFIG = "app_config";
    private static final String KEY_VIDEO_AUTO = "video_auto_info";
    private static final String KEY_REGISTERING = "registering";
    private static final String KEY_SHOW_LOCATION = "show_location";
    private static final String KEY_LIVE_VIDEO_CONFIGURED = "live_video_configured";
    private static final String KEY_LIVE_VIDEO_SCHEDULED = "live_video_scheduled";
    private static final String KEY_AGREEMENT_VERSION = "agreement_version";
    private static final String KEY_ACTIVE_NOTIFY_CLOSE = "active_notify_close_time";
    private static final String KEY_ANCHOR_NOTIFY_CLOSE = "anchor_notify_close_time";
    private static final String KEY_LAST_NOTIFY = "union_notify_time";
    private static final String KEY_BARRAGE_OPEN = "barrage_open";

    /**
     * One Gson instance serves every read and write; the class passes it no settings, so JSON
     * field names follow the Java field names of each bean.
     */
    private static final Gson GSON = new Gson();

    /**
     * volatile makes the instance written inside the lock visible to threads that pass the
     * unlocked first check in getInstance.
     */
    private static volatile GeneralPreference instance;

    private GeneralPreference() {
        super(EnvironmentService.getInstance().getContext(), PREFS_NAME);
    }

    public static GeneralPreference getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from building two stores.
        if (instance == null) {
            synchronized (GeneralPreference.class) {
                if (instance == null) {
                    instance = new GeneralPreference();
                }
            }
        }
        return instance;
    }

    /**
     * An empty string is passed as the default, and an empty result becomes null. A parse failure
     * also returns null instead of throwing, so a stored shape that no longer matches the class
     * reads as if nothing were saved.
     */
    private <T> T read(String key, Class<T> clazz) {
        String json = get(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /** A null value removes the entry. */
    private void write(String key, Object value) {
        // Removing the key, rather than storing the JSON text of null, keeps a later read on its
        // empty-entry path.
        if (value == null) {
            remove(key);
        } else {
            put(key, GSON.toJson(value));
        }
    }

    public UserInfo getUserInfo() {
        return read(KEY_USER_INFO, UserInfo.class);
    }

    public void saveUserInfo(UserInfo userInfo) {
        write(KEY_USER_INFO, userInfo);
    }

    public AuthInfo getAuthInfo() {
        return read(KEY_AUTH_INFO, AuthInfo.class);
    }

    public void saveAuthInfo(AuthInfo authInfo) {
        write(KEY_AUTH_INFO, authInfo);
    }

    public AppConfig getAppConfig() {
        return read(KEY_APP_CONFIG, AppConfig.class);
    }

    public void saveAppConfig(AppConfig appConfig) {
        write(KEY_APP_CONFIG, appConfig);
    }

    /** The auto-play setting, null until one is stored. */
    public VideoAutoInfo getVideoAutoInfo() {
        return read(KEY_VIDEO_AUTO, VideoAutoInfo.class);
    }

    /** The auto-play setting, or the default one (status 0) while none is stored. */
    public VideoAutoInfo getVideoAuto() {
        VideoAutoInfo info = getVideoAutoInfo();
        // A fresh VideoAutoInfo is built on each call while nothing is stored, and it is not
        // saved, so callers never get null from this method.
        return info != null ? info : new VideoAutoInfo();
    }

    /** Set while a new user fills in the profile; a login state left with it set is cleared. */
    public boolean isRegistering() {
        return get(KEY_REGISTERING, false);
    }

    public void setRegistering(boolean registering) {
        put(KEY_REGISTERING, registering);
    }

    public boolean isShowLocation() {
        // true is passed as the default, so location display is on until the user turns it off.
        return get(KEY_SHOW_LOCATION, true);
    }

    public void setShowLocation(boolean show) {
        put(KEY_SHOW_LOCATION, show);
    }

    public void markLiveVideoConfigured() {
        put(KEY_LIVE_VIDEO_CONFIGURED, true);
    }

    public void markLiveVideoScheduled() {
        put(KEY_LIVE_VIDEO_SCHEDULED, true);
    }

    /** The replay reminder shows until the replays have been configured or scheduled once. */
    public boolean shouldShowVideoRemind() {
        // Each flag is passed false as its default, so the reminder shows on a fresh install; once
        // either mark method has run, it returns false for good, since nothing here clears those
        // keys.
        return !get(KEY_LIVE_VIDEO_CONFIGURED, false) && !get(KEY_LIVE_VIDEO_SCHEDULED, false);
    }

    /** 0 until the user agreement has been accepted, then the accepted version. */
    public int getAgreementStatus() {
        return get(KEY_AGREEMENT_VERSION, 0);
    }

    public void setAgreementVersion(int version) {
        put(KEY_AGREEMENT_VERSION, version);
    }

    public long getActiveNotifyCloseTime() {
        // The close and notify times share 0L as their default, meaning no time is stored yet.
        return get(KEY_ACTIVE_NOTIFY_CLOSE, 0L);
    }

    public void setActiveNotifyCloseTime(long time) {
        put(KEY_ACTIVE_NOTIFY_CLOSE, time);
    }

    public long getAnchorNotifyCloseTime() {
        return get(KEY_ANCHOR_NOTIFY_CLOSE, 0L);
    }

    public void setAnchorNotifyCloseTime(long time) {
        put(KEY_ANCHOR_NOTIFY_CLOSE, time);
    }

    public long getLastNotifyTime() {
        return get(KEY_LAST_NOTIFY, 0L);
    }

    public void setLastNotifyTime(long time) {
        put(KEY_LAST_NOTIFY, time);
    }

    public boolean isBarrageOpen() {
        // Barrage is on until a false is stored.
        return get(KEY_BARRAGE_OPEN, true);
    }

    public void setBarrageOpen(boolean open) {
        put(KEY_BARRAGE_OPEN, open);
    }
}
