/*
 * Wraps one SPCacheUtil, opened on a caller-chosen preferences name using the environment's
 * context, and forwards each ICacheService call to it. When the helper is null, writes are skipped
 * and both reads return null rather than the caller's default.
 */
package com.velvatra.storage.cache;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.storage.ICacheService;

/**
 * <p>
 * 以不同的name创建持久存储文件服务
 */
public class CommonSPService implements ICacheService {

    private SPCacheUtil spUtil;

    /**
     * Every instance opens its own helper, so two instances built with the same name read and
     * write the same preferences file.
     */
    public CommonSPService(String SP_NAME) {
        AppMethodBeat.i(4041);
        spUtil = new SPCacheUtil(EnvironmentService.getInstance().getContext(), SP_NAME);
        AppMethodBeat.o(4041);
    }

    @Override
    public <T> void put(String key, T t) {
        AppMethodBeat.i(4042);
        if (spUtil != null) {
            spUtil.put(key, t);
        }
        AppMethodBeat.o(4042);
    }

    @Override
    public <T> T get(String key, T defaultValue) {
        AppMethodBeat.i(4044);
        if (spUtil != null) {
            T t = spUtil.get(key, defaultValue);
            // Each return path must be preceded by AppMethodBeat.o with the same number passed to
            // AppMethodBeat.i on entry, so any new early return needs its own matching call.
            AppMethodBeat.o(4044);
            return t;
        }
        AppMethodBeat.o(4044);
        return null;
    }

    @Override
    public <T> T getObject(String key, Class<T> clz) {
        AppMethodBeat.i(4046);
        if (spUtil != null) {
            T t = spUtil.getObject(key, clz);
            AppMethodBeat.o(4046);
            return t;
        }
        AppMethodBeat.o(4046);
        return null;
    }

    @Override
    public void remove(String key) {
        AppMethodBeat.i(4047);
        if (spUtil != null) {
            spUtil.remove(key);
        }
        AppMethodBeat.o(4047);
    }

    @Override
    public void clear() {
        AppMethodBeat.i(4049);
        if (spUtil != null) {
            spUtil.clear();
        }
        AppMethodBeat.o(4049);
    }
}
