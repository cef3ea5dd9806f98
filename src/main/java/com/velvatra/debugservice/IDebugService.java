package com.velvatra.debugservice;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

/**
 * The debug provider (API environment, mock server, debug menu) that DebugService resolves
 * through ARouter.
 */
public interface IDebugService extends IProvider {

    void refresh();

    void openDebugMenu();

    boolean isDevEnv();

    boolean isUatEnv();

    boolean isProEnv();

    String getMockUrl();

    boolean isMockEnabled();

    void addRequestData(Map<String, Object> requestData);

    void requestDebugMode(Activity activity);

    void closeDebug();

    boolean isDebugEnabled();
}
