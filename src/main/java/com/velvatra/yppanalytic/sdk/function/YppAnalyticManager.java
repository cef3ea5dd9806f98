/*
 * Configures and starts the analytics SDK. A caller creates a Builder, whose fields start from the
 * current Constant values, overrides some of them and calls apply, which writes every field back
 * into Constant and then runs init. init keeps the Application for getContext and repeats the
 * user-listener, tools and HTTP setup on every call. Only the first call sets the readiness flags
 * that AnalyticProvider and AnalyticNetPushImp check, starts the timer service and registers the
 * lifecycle listener.
 */
package com.velvatra.yppanalytic.sdk.function;

import android.app.Application;
import android.content.Context;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.yppanalytic.sdk.bean.AppInfoEntity;
import com.velvatra.yppanalytic.sdk.cache.AnalyticUserManager;
import com.velvatra.yppanalytic.sdk.http.AnalyticHttp;
import com.velvatra.yppanalytic.sdk.timer.YppTimerService;
import com.velvatra.yppanalytic.sdk.utils.AnalyticLogUtils;
import com.velvatra.yppanalytic.sdk.utils.AnalyticTools;
import com.velvatra.yppanalytic.sdk.utils.Constant;

public class YppAnalyticManager {

    private static Application application;
    /**
     * Volatile so that readiness checks on other threads see the write made by init.
     */
    public static volatile boolean initialized = false;
    private static final String logTag = "YppCustomAnalytic";

    /**
     * Returns null before init has stored an application, logging a hint first.
     */
    public static Context getContext() {
        AppMethodBeat.i(32758);
        if (YppAnalyticManager.application == null) {
            AnalyticLogUtils.logDebug(logTag, "请先初始化");
        }
        Application application = YppAnalyticManager.application;
        AppMethodBeat.o(32758);
        return application;
    }

    private static void init(Application application) {
        AppMethodBeat.i(32760);
        if (application == null) {
            AnalyticLogUtils.logDebug(logTag, "application not init");
            AppMethodBeat.o(32760);
            return;
        }
        YppAnalyticManager.application = application;
        AnalyticUserManager.getInstance().registerListener();
        AnalyticTools.init(application);
        AnalyticHttp.init();
        // Later calls still replace the application and redo the setup above, but return here so
        // the timer and lifecycle callbacks start only once.
        if (initialized) {
            AnalyticLogUtils.logInfo(logTag, "YppAnalytic has been initialized");
            AppMethodBeat.o(32760);
            return;
        }
        // Both flags must change before saves and pushes pass their checks.
        initialized = true;
        Constant.notInitialized = false;
        YppTimerService.getInstance().start();
        AnalyticLifecycleListener.getInstance(application).registerLifecycleCallbacks();
        AppMethodBeat.o(32760);
    }

    public static Builder builder(Application application) {
        AppMethodBeat.i(32761);
        Builder builder = new Builder(application);
        AppMethodBeat.o(32761);
        return builder;
    }

    /**
     * Defaults are read from Constant when the builder is created, so a second builder starts from
     * whatever an earlier apply wrote.
     */
    public static class Builder {
        private Application application;
        // 允许最大的缓存条数

        private int maxCacheCount = Constant.maxCacheCount;
        // 采样率
        private float sampleRate = Constant.sampleRate;
        // 上报阈值
        private float threshold = Constant.threshold;
        // app信息
        private AppInfoEntity appInfo = Constant.appInfo;
        private String appKey = Constant.appKey;

        private String extra = "";

        private String endpoint = Constant.endpoint;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setMaxCacheCount(int maxCacheCount) {
            this.maxCacheCount = maxCacheCount;
            return this;
        }

        public Builder setSampleRate(float sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setThreshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        /**
         * A null appInfo is ignored and the current value kept, while the other setters store
         * whatever they are given, null included.
         */
        public Builder setAppInfo(AppInfoEntity appInfo) {
            if (appInfo == null) {
                return this;
            }
            this.appInfo = appInfo;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        /**
         * With a null application nothing is written to Constant; otherwise every field is copied,
         * unchanged defaults included.
         */
        public void apply() {
            AppMethodBeat.i(32753);
            if (application == null) {
                AnalyticLogUtils.logDebug(logTag, "application not init");
                AppMethodBeat.o(32753);
                return;
            }

            Constant.maxCacheCount = this.maxCacheCount;
            Constant.sampleRate = this.sampleRate;
            Constant.threshold = this.threshold;
            Constant.appInfo = this.appInfo;
            Constant.appKey = this.appKey;
            Constant.extra = this.extra;
            Constant.endpoint = this.endpoint;
            // Constant is filled before init runs, so the readiness flags turn on only after the
            // new settings are in place.
            YppAnalyticManager.init(application);
            AppMethodBeat.o(32753);
        }
    }
}
