/*
 * A process-wide singleton that passes each IDebugService call except init to a provider found
 * through ARouter, and gives a fallback answer when there is none. Every method asks the
 * synchronized delegate() for the provider; the first lookup that returns without throwing is
 * kept, even when it yields null, and later calls reuse it.
 */
package com.velvatra.debugservice;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;

/**
 * Forwards to the IDebugService that ARouter resolves. Without one (a build with no debug
 * module) it answers as a production build: the pro environment, no mock, debug off.
 */
public class DebugService implements IDebugService {

    /**
     * Holder idiom: class initialisation creates the instance once, on the first getInstance()
     * call.
     */
    private static class Inner {
        private static final DebugService instance = new DebugService();
    }

    private IDebugService delegate;
    /**
     * Guards the lookup so that a completed one runs at most once per process.
     */
    private boolean resolved;

    public static DebugService getInstance() {
        return Inner.instance;
    }

    private synchronized IDebugService delegate() {
        if (!resolved) {
            try {
                delegate = ARouter.getInstance().navigation(IDebugService.class);
                // Resolved once the router answers: a call before the router starts asks again later.
                resolved = true;
            } catch (Exception e) {
                // A throwing lookup leaves resolved false, so the next call tries the router
                // again.
                delegate = null;
            }
        }
        return delegate;
    }

    /**
     * Empty: the provider is found on first use by delegate(), not here.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void refresh() {
        if (delegate() != null) {
            delegate().refresh();
        }
    }

    @Override
    public void openDebugMenu() {
        if (delegate() != null) {
            delegate().openDebugMenu();
        }
    }

    @Override
    public boolean isDevEnv() {
        return delegate() != null && delegate().isDevEnv();
    }

    @Override
    public boolean isUatEnv() {
        return delegate() != null && delegate().isUatEnv();
    }

    @Override
    public boolean isProEnv() {
        // The fallback here is true, unlike the other checks, because || returns true when the
        // delegate is null.
        return delegate() == null || delegate().isProEnv();
    }

    @Override
    public String getMockUrl() {
        return delegate() == null ? null : delegate().getMockUrl();
    }

    @Override
    public boolean isMockEnabled() {
        return delegate() != null && delegate().isMockEnabled();
    }

    @Override
    public void addRequestData(Map<String, Object> requestData) {
        if (delegate() != null) {
            delegate().addRequestData(requestData);
        }
    }

    @Override
    public void requestDebugMode(Activity activity) {
        if (delegate() != null) {
            delegate().requestDebugMode(activity);
        }
    }

    @Override
    public void closeDebug() {
        if (delegate() != null) {
            delegate().closeDebug();
        }
    }

    @Override
    public boolean isDebugEnabled() {
        return delegate() != null && delegate().isDebugEnabled();
    }
}
