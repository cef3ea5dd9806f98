/*
 * Implements the debug service, which enables debug features either at startup in a build with
 * logging on or after a successful server access check. Enabling registers DebugLifecycleCallbacks
 * and shows the floating button. closeDebug reverses this and also turns off the network proxy and
 * the stored mock flag. Environment queries read the stored API environment only when logging is
 * on; otherwise the app counts as production. The static debugEnabled flag is read by isDebugMode,
 * which the lifecycle callbacks consult.
 */
package com.velvatra.debug.online.debug;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elralix.net.ApiServiceManager;
import com.elralix.net.lift.NetSubscriber;
import com.velvatra.debug.config.ApiEnv;
import com.velvatra.debug.debug.DebugSP;
import com.velvatra.debug.menu.request.RequestDataHelper;
import com.velvatra.debug.online.DebugLifecycleCallbacks;
import com.velvatra.debug.online.menu.floatwindow.floatingview.FloatingView;
import com.velvatra.debug.online.repository.DebugApi;
import com.velvatra.debugservice.IDebugService;
import com.velvatra.environment.EnvironmentService;

import java.util.Map;

@Route(path = "/debug/service")
public class DebugServiceImpl implements IDebugService {

    /**
     * Static so the static isDebugMode can read it; set by init or a true access check, cleared by
     * closeDebug.
     */
    private static boolean debugEnabled = false;
    private Application application;

    @Override
    public void refresh() {

    }

    @Override
    public void openDebugMenu() {
        ARouter.getInstance().build("/debug/menu").navigation();
    }

    @Override
    public boolean isDevEnv() {
        if (!EnvironmentService.getInstance().isLogEnabled()) {
            return false;
        }
        // The stored environment defaults to PRO, so with logging on but nothing stored this is
        // false.
        return TextUtils.equals(ApiEnv.DEV.getValue(), DebugSP.getString("key_api_env", ApiEnv.PRO.getValue()));
    }

    @Override
    public boolean isUatEnv() {
        if (!EnvironmentService.getInstance().isLogEnabled()) {
            return false;
        }
        return TextUtils.equals(ApiEnv.UAT.getValue(), DebugSP.getString("key_api_env", ApiEnv.PRO.getValue()));
    }

    @Override
    public boolean isProEnv() {
        // Unlike the dev and UAT checks, a build with logging off reports production whatever is
        // stored.
        if (!EnvironmentService.getInstance().isLogEnabled()) {
            return true;
        }
        return TextUtils.equals(ApiEnv.PRO.getValue(), DebugSP.getString("key_api_env", ApiEnv.PRO.getValue()));
    }

    @Override
    public String getMockUrl() {
        // With debug off, both mock getters give an empty URL or false regardless of stored
        // values.
        return isDebugEnabled() ? DebugSP.getString("key_mock_url", "") : "";
    }

    @Override
    public boolean isMockEnabled() {
        return isDebugEnabled() && DebugSP.getBoolean("key_mock", false);
    }

    @Override
    public void addRequestData(Map<String, Object> requestData) {
        // Null or empty maps are dropped before they reach RequestDataHelper.
        if (requestData == null || requestData.isEmpty()) {
            return;
        }
        RequestDataHelper.getInstance().addRequest(requestData);
    }

    @Override
    public void requestDebugMode(Activity activity) {
        // Skips the server check once debug is on, for example after init enabled it in a logging
        // build.
        if (!debugEnabled) {
            // Kept so closeDebug can later unregister the callbacks.
            application = activity.getApplication();
            DebugApi.checkDebugAccess().subscribe(new NetSubscriber() {
                @Override
                protected void onSuccess(Object o) {
                    handleResult((Boolean) o);
                }

                protected void handleResult(Boolean value) {
                    // A null or false result leaves debug off; only true enables it.
                    if (value != null && value) {
                        debugEnabled = true;
                        // The callbacks cover later activities. The current one is already created
                        // and started, so the view is built and attached to it directly.
                        application.registerActivityLifecycleCallbacks(DebugLifecycleCallbacks.getInstance());
                        FloatingView.getInstance().initOnActivity(activity);
                        FloatingView.getInstance().attachToActivity(activity);
                        // isMockEnabled can be true here because debugEnabled was just set; if the
                        // stored mock flag is on, the API proxy is turned on.
                        if (isMockEnabled()) {
                            ApiServiceManager.getInstance().setProxyEnabled(true);
                        }
                    }
                }
            });
        }
    }

    private void showFloatWindow(Activity activity) {
        // Acts only in a logging build whose stored switch is off: it turns the switch back on,
        // then builds and attaches the view.
        if (isDevEnvironment() && !FloatingView.getInstance().isFloatWindowEnabled()) {
            DebugSP.putBoolean("float_window_switch", true);
            FloatingView.getInstance().initOnActivity(activity);
            FloatingView.getInstance().attachToActivity(activity);
        }
    }

    @Override
    public void closeDebug() {
        if (debugEnabled) {
            FloatingView.getInstance().removeFloatingView();
            if (application != null) {
                application.unregisterActivityLifecycleCallbacks(DebugLifecycleCallbacks.getInstance());
            }
            debugEnabled = false;
            ApiServiceManager.getInstance().setProxyEnabled(false);
            // Clearing the mock flag stops the next enable from turning the proxy back on.
            DebugSP.putBoolean("key_mock", false);
        }
        // Runs even if debug was never enabled, so in a logging build it also stores the float
        // switch as off, which isDebugMode reads.
        if (isDevEnvironment() && FloatingView.getInstance().isFloatWindowEnabled()) {
            DebugSP.putBoolean("float_window_switch", false);
            FloatingView.getInstance().removeFloatingView();
        }
    }

    @Override
    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    @Override
    public void init(Context context) {
        // Logging builds enable debug here without the server check. The context is cast, so it
        // must be the Application.
        if (isDevEnvironment()) {
            application = (Application) context;
            application.registerActivityLifecycleCallbacks(DebugLifecycleCallbacks.getInstance());
            debugEnabled = true;
            Log.i("DebugService", "isDev");
        }
    }

    public static boolean isDebugMode() {
        // The switch reads true when nothing is stored, so this returns true until a false is
        // stored, even with debugEnabled false.
        return FloatingView.getInstance().isFloatWindowEnabled() || debugEnabled;
    }

    private static boolean isDevEnvironment() {
        return EnvironmentService.getInstance().isLogEnabled();
    }
}
