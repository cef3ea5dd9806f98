/*
 * Supplies environment values at /helper/environment: debug mode from EnvUtil, the application
 * context captured in init, the SmAntiFraud device id as the app key, and the packaging channel
 * read with Walle, which is computed lazily and cached; the remaining getters return fixed values
 * or null.
 */
package com.ixrovio.helper.service;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ishumei.smantifraud.SmAntiFraud;
import com.meituan.android.walle.WalleChannelReader;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.environment.IEnvironmentService;
import com.velvatra.util.base.EnvUtil;

@Route(path = "/helper/environment")
public class HelperEnvironmentService implements IEnvironmentService {

    private Context context;
    private String channel;

    @Override
    public boolean isDebugMode() {
        AppMethodBeat.i(2);
        boolean isDebug = EnvUtil.isDebug();
        AppMethodBeat.o(2);
        return isDebug;
    }

    @Override
    public boolean isReleaseMode() {
        return false;
    }

    @Override
    public boolean isLogEnabled() {
        return false;
    }

    @Override
    public String getEnvName() {
        return "2.7.0(940)";
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getAppKey() {
        AppMethodBeat.i(23);
        String appKey = SmAntiFraud.getDeviceId();
        AppMethodBeat.o(23);
        return appKey;
    }

    @Override
    public String getBaseUrl() {
        return "3";
    }

    @Override
    public String getChannel() {
        AppMethodBeat.i(24);
        // Cached after the first lookup, so the package is read for a channel only once per
        // instance.
        if (!TextUtils.isEmpty(channel)) {
            AppMethodBeat.o(24);
            return channel;
        }
        // Reads through EnvironmentService's context rather than the field, so it depends on that
        // service holding a context.
        String tempPackageName = WalleChannelReader.getChannel(EnvironmentService.getInstance().getContext());
        if (TextUtils.isEmpty(tempPackageName)) {
            // Example: a package with no channel entry gives an empty read, and the stored channel
            // becomes go-default.
            tempPackageName = "go-default";
        }
        channel = tempPackageName;
        AppMethodBeat.o(24);
        return this.channel;
    }

    @Override
    public String getTimestamp() {
        return null;
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public void init(Context context) {
        AppMethodBeat.i(25);
        // Keeps the application context rather than the given one so no activity is held alive;
        // getContext returns null until this runs.
        this.context = context.getApplicationContext();
        AppMethodBeat.o(25);
    }

}
