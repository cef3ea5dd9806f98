/*
 * Provides one shared object that answers environment queries: debug or release mode, logging,
 * context, environment name, base URL, app key, channel, timestamp and device id. Each query is
 * forwarded to an IEnvironmentService implementation that ARouter looks up by interface type. The
 * lookup happens once, when the holder class builds the instance on the first getInstance call,
 * and every later query reuses that delegate. Each forwarding method sits between paired
 * AppMethodBeat calls, each with its own numeric argument.
 */
package com.velvatra.environment;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;

public class EnvironmentService implements IEnvironmentService {
    /**
     * Provider that ARouter resolves in the constructor; each getter calls straight through to it.
     */
    private IEnvironmentService delegate;

    /**
     * Holder idiom: the JVM initialises this nested class, and so builds the instance, only when
     * getInstance first reads Inner.instance. Class initialisation runs once, under the JVM's
     * lock, so concurrent first callers get the same object.
     */
    private static class Inner {
        private static EnvironmentService instance;

        static {
            AppMethodBeat.i(107);
            instance = new EnvironmentService();
            AppMethodBeat.o(107);
        }
    }

    /**
     * Private, so Inner is the only place an instance is created; the ARouter lookup therefore
     * runs once per process.
     */
    private EnvironmentService() {
        AppMethodBeat.i(108);
        delegate = ARouter.getInstance().navigation(IEnvironmentService.class);
        AppMethodBeat.o(108);
    }

    public static EnvironmentService getInstance() {
        AppMethodBeat.i(109);
        EnvironmentService environmentService = Inner.instance;
        AppMethodBeat.o(109);
        return environmentService;
    }

    /**
     * Does nothing, because the delegate is already obtained in the constructor.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isDebugMode() {
        AppMethodBeat.i(110);
        boolean debugMode = delegate.isDebugMode();
        AppMethodBeat.o(110);
        return debugMode;
    }

    @Override
    public boolean isReleaseMode() {
        AppMethodBeat.i(111);
        boolean releaseMode = delegate.isReleaseMode();
        AppMethodBeat.o(111);
        return releaseMode;
    }

    @Override
    public boolean isLogEnabled() {
        AppMethodBeat.i(112);
        boolean logEnabled = delegate.isLogEnabled();
        AppMethodBeat.o(112);
        return logEnabled;
    }

    @Override
    public Context getContext() {
        AppMethodBeat.i(113);
        Context context = delegate.getContext();
        AppMethodBeat.o(113);
        return context;
    }

    @Override
    public String getEnvName() {
        AppMethodBeat.i(114);
        String envName = delegate.getEnvName();
        AppMethodBeat.o(114);
        return envName;
    }

    @Override
    public String getBaseUrl() {
        AppMethodBeat.i(115);
        String baseUrl = delegate.getBaseUrl();
        AppMethodBeat.o(115);
        return baseUrl;
    }

    @Override
    public String getAppKey() {
        AppMethodBeat.i(116);
        String appKey = delegate.getAppKey();
        AppMethodBeat.o(116);
        return appKey;
    }

    @Override
    public String getChannel() {
        AppMethodBeat.i(117);
        String channel = delegate.getChannel();
        AppMethodBeat.o(117);
        return channel;
    }

    /**
     * Forwards rather than relying on the interface default, so a delegate that overrides
     * getTimestamp is used.
     */
    @Override
    public String getTimestamp() {
        AppMethodBeat.i(118);
        String timestamp = delegate.getTimestamp();
        AppMethodBeat.o(118);
        return timestamp;
    }

    @Override
    public String getDeviceId() {
        AppMethodBeat.i(119);
        String deviceId = delegate.getDeviceId();
        AppMethodBeat.o(119);
        return deviceId;
    }
}
