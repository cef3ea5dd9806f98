/*
 * Process-wide single instance over the fixed preferences file ypp_common_config, forwarding each
 * ICacheService call to one SPCacheUtil. The instance is created by the holder class Inner, whose
 * static initializer runs the first time getInstance reads Inner.instance. Java class
 * initialization makes that creation happen once, even across threads. Like CommonSPService, reads
 * return null rather than the default if the helper is absent.
 */
package com.velvatra.storage.cache;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.storage.ICacheService;

/**
 * <p>
 * 持久存储文件服务
 */
public class SPCacheService implements ICacheService {

    protected static final String SP_NAME = "ypp_common_config";
    protected SPCacheUtil spUtil;

    /**
     * Private, so getInstance is the only way to reach the instance; EnvironmentService must
     * already supply a context when Inner is first loaded, because the helper opens the file here.
     */
    private SPCacheService() {
        AppMethodBeat.i(4052);
        spUtil = new SPCacheUtil(EnvironmentService.getInstance().getContext(), SP_NAME);
        AppMethodBeat.o(4052);
    }

    public static SPCacheService getInstance() {
        AppMethodBeat.i(4054);
        SPCacheService service = Inner.instance;
        AppMethodBeat.o(4054);
        return service;
    }

    @Override
    public <T> void put(String key, T t) {
        AppMethodBeat.i(4055);
        if (spUtil != null) {
            spUtil.put(key, t);
        }
        AppMethodBeat.o(4055);
    }

    @Override
    public <T> T get(String key, T defaultValue) {
        AppMethodBeat.i(4056);
        if (spUtil != null) {
            T t = spUtil.get(key, defaultValue);
            AppMethodBeat.o(4056);
            return t;
        }
        AppMethodBeat.o(4056);
        return null;
    }

    @Override
    public <T> T getObject(String key, Class<T> clz) {
        AppMethodBeat.i(4058);
        if (spUtil != null) {
            T t = spUtil.getObject(key, clz);
            AppMethodBeat.o(4058);
            return t;
        }
        AppMethodBeat.o(4058);
        return null;
    }

    @Override
    public void remove(String key) {
        AppMethodBeat.i(4059);
        if (spUtil != null) {
            spUtil.remove(key);
        }
        AppMethodBeat.o(4059);
    }

    @Override
    public void clear() {
        AppMethodBeat.i(4061);
        if (spUtil != null) {
            spUtil.clear();
        }
        AppMethodBeat.o(4061);
    }

    /**
     * Holding the instance in a nested class defers construction until the first getInstance call
     * instead of the moment SPCacheService itself is loaded.
     */
    private static class Inner {
        private static SPCacheService instance;

        static {
            AppMethodBeat.i(4051);
            instance = new SPCacheService();
            AppMethodBeat.o(4051);
        }
    }
}
