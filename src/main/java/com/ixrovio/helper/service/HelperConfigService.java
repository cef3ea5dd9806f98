/*
 * Implements the config service at /helper/config. reset fetches the app config from AppApi and
 * retries on error. On success it writes the config as JSON into the universe_config_center
 * preference cache, saves it to GeneralPreference and updates the unfollow URL. getConfig parses
 * that cached JSON and memoizes it in configJson, and a successful fetch clears the memo so the
 * next read parses the fresh data. The typed getters all read through getConfig and return the
 * caller's default when there is no config, when the key is absent, or when reading throws.
 */
package com.ixrovio.helper.service;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.helper.container.data.api.AppApi;
import com.ixrovio.helper.container.data.bean.HelperAppConfig;
import com.ixrovio.im.RetryWithDelay;
import com.ixrovio.userinfo.preference.GeneralPreference;
import com.mivomex.common.util.FollowLimitManager;
import com.elralix.net.lift.NetSubscriber;
import com.elralix.net.util.JsonUtil;
import com.velvatra.configservice.IConfigService;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.storage.cache.SPCacheUtil;

@Route(path = "/helper/config")
public class HelperConfigService implements IConfigService {

    /**
     * Created in init; getConfig and the fetch callback both dereference it, so neither works
     * before init.
     */
    private SPCacheUtil configCache;

    private static final String CONFIG_CENTER_NAME = "universe_config_center";
    private static final String CONFIG_KEY = "universe_config";
    /**
     * volatile because the network callback clears it while getters may read it from other
     * threads; null means not yet parsed or invalidated.
     */
    private volatile JSONObject configJson;

    @Override
    public void init(Context context) {
        AppMethodBeat.i(1);
        // Uses the context held by EnvironmentService rather than the argument, so that service
        // must already have a context.
        configCache = new SPCacheUtil(EnvironmentService.getInstance().getContext(), CONFIG_CENTER_NAME);
        // The fetch is asynchronous; until it succeeds, getConfig serves whatever an earlier run
        // left in the cache, or null on a first launch.
        reset();
        AppMethodBeat.o(1);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        AppMethodBeat.i(49);
        try {
            JSONObject jsonObject = getConfig();
            if (jsonObject != null && jsonObject.containsKey(key)) {
                // getIntValue turns a null value into 0, while the boxed getBoolean, getLong,
                // getFloat and getDouble below fail when unboxing null, land in the catch and
                // return the default.
                int result = jsonObject.getIntValue(key);
                AppMethodBeat.o(49);
                return result;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        AppMethodBeat.o(49);
        return defaultValue;
    }

    @Override
    public String getString(String key, String defaultValue) {
        AppMethodBeat.i(51);
        try {
            JSONObject jsonObject = getConfig();
            if (jsonObject != null && jsonObject.containsKey(key)) {
                String result = jsonObject.getString(key);
                AppMethodBeat.o(51);
                return result;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        AppMethodBeat.o(51);
        return defaultValue;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        AppMethodBeat.i(53);
        try {
            JSONObject jsonObject = getConfig();
            if (jsonObject != null && jsonObject.containsKey(key)) {
                boolean result = jsonObject.getBoolean(key);
                AppMethodBeat.o(53);
                return result;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        AppMethodBeat.o(53);
        return defaultValue;
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        AppMethodBeat.i(55);
        try {
            JSONObject jsonObject = getConfig();
            if (jsonObject != null && jsonObject.containsKey(key)) {
                float result = jsonObject.getFloat(key);
                AppMethodBeat.o(55);
                return result;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        AppMethodBeat.o(55);
        return defaultValue;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        AppMethodBeat.i(56);
        try {
            JSONObject jsonObject = getConfig();
            if (jsonObject != null && jsonObject.containsKey(key)) {
                long result = jsonObject.getLong(key);
                AppMethodBeat.o(56);
                return result;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        AppMethodBeat.o(56);
        return defaultValue;
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        AppMethodBeat.i(59);
        try {
            JSONObject jsonObject = getConfig();
            if (jsonObject != null && jsonObject.containsKey(key)) {
                double result = jsonObject.getDouble(key);
                AppMethodBeat.o(59);
                return result;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        AppMethodBeat.o(59);
        return defaultValue;
    }

    @Override
    public JSONObject getConfig() {
        AppMethodBeat.i(60);
        // Fast path once parsed; while the cache is empty, configJson stays null and each call
        // reads the preference again.
        if (configJson != null) {
            AppMethodBeat.o(60);
            return configJson;
        }
        // Example: an empty cached string leaves configJson null, so every typed getter returns
        // its default.
        String rawJson = configCache.get(CONFIG_KEY, "");
        if (!TextUtils.isEmpty(rawJson)) {
            configJson = JSON.parseObject(rawJson);
        }
        JSONObject result = configJson;
        AppMethodBeat.o(60);
        return result;
    }

    @Override
    public void reset() {
        AppMethodBeat.i(61);
        AppApi.INSTANCE.getAppConfig()
                .retryWhen(new RetryWithDelay(5, 2L))
                .subscribe(new NetSubscriber() {
                    @Override
                    protected void onSuccess(Object data) {
                        AppMethodBeat.i(4);
                        HelperAppConfig appConfig = (HelperAppConfig) data;
                        handleConfig(appConfig);
                        AppMethodBeat.o(4);
                    }

                    protected void handleConfig(HelperAppConfig appConfig) {
                        AppMethodBeat.i(3);
                        // A null payload leaves the cache, the memo and the stored preferences
                        // untouched.
                        if (appConfig != null) {
                            configCache.put(CONFIG_KEY, JsonUtil.toJson(appConfig));
                            // Cleared after the cache write so the next getConfig parses the new
                            // JSON instead of returning the stale object.
                            configJson = null;
                            GeneralPreference.getInstance().saveAppConfig(appConfig);
                            // An empty URL keeps whatever unfollow URL FollowLimitManager already
                            // holds.
                            if (!TextUtils.isEmpty(appConfig.xxqUnFollowBatchUrl)) {
                                FollowLimitManager.INSTANCE.updateUnfollowUrl(appConfig.xxqUnFollowBatchUrl);
                            }
                        }
                        AppMethodBeat.o(3);
                    }
                });
        AppMethodBeat.o(61);
    }
}
