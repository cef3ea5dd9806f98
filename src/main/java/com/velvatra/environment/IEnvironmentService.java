/*
 * Contract for environment settings, declared as an ARouter provider so callers can resolve an
 * implementation by its type.
 */
package com.velvatra.environment;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IEnvironmentService extends IProvider {
    boolean isDebugMode();

    boolean isReleaseMode();

    boolean isLogEnabled();

    Context getContext();

    String getEnvName();

    String getBaseUrl();

    String getAppKey();

    String getChannel();

    /**
     * Default gives the current epoch time in milliseconds as decimal text; for example, 1234 ms
     * gives "1234".
     */
    default String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    String getDeviceId();
}
