/*
 * Process-wide facade over the IConfigService provider that ARouter resolves. The provider is
 * fetched once, when the single instance is built. Each typed getter, getConfig and reset pass
 * straight through to it with the caller's key and default. init has an empty body, so this
 * wrapper itself does no setup when called as a provider.
 */
package com.velvatra.configservice;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;

public class ConfigService implements IConfigService {

    private IConfigService service;

    private ConfigService() {
        AppMethodBeat.i(18946);
        // Runs once, inside the holder's static initializer; every delegating method below
        // dereferences this field.
        service = ARouter.getInstance().navigation(IConfigService.class);
        AppMethodBeat.o(18946);
    }
    /**
     * Holder idiom: the JVM initializes Inner on the first getInstance call, so the instance is
     * created lazily and only once, with class-initialization locking giving concurrent first
     * callers the same object.
     */
    private static class Inner {
        private static ConfigService instance;
        static {
            AppMethodBeat.i(18945);
            instance = new ConfigService();
            AppMethodBeat.o(18945);
        }
    }

    public static ConfigService getInstance() {
        AppMethodBeat.i(18947);
        ConfigService configService = Inner.instance;
        AppMethodBeat.o(18947);
        return configService;
    }
    /**
     * Overrides the interface default, which returns null, and returns the delegate's value
     * instead.
     */
    @Override
    public JSONObject getConfig() {
        AppMethodBeat.i(18948);
        JSONObject config = service.getConfig();
        AppMethodBeat.o(18948);
        return config;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        AppMethodBeat.i(18949);
        int anInt = service.getInt(key, defaultValue);
        AppMethodBeat.o(18949);
        return anInt;
    }

    @Override
    public String getString(String key, String defaultValue) {
        AppMethodBeat.i(18950);
        String string = service.getString(key, defaultValue);
        AppMethodBeat.o(18950);
        return string;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        AppMethodBeat.i(18951);
        boolean aBoolean = service.getBoolean(key, defaultValue);
        AppMethodBeat.o(18951);
        return aBoolean;
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        AppMethodBeat.i(18952);
        float aFloat = service.getFloat(key, defaultValue);
        AppMethodBeat.o(18952);
        return aFloat;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        AppMethodBeat.i(18953);
        long aLong = service.getLong(key, defaultValue);
        AppMethodBeat.o(18953);
        return aLong;
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        AppMethodBeat.i(18954);
        double aDouble = service.getDouble(key, defaultValue);
        AppMethodBeat.o(18954);
        return aDouble;
    }

    @Override
    public void reset() {
        AppMethodBeat.i(18955);
        service.reset();
        AppMethodBeat.o(18955);
    }

    /**
     * Does nothing; the delegate is obtained in the constructor instead.
     */
    @Override
    public void init(Context context) {

    }
}
