/*
 * Holds the settings for restarting the app after a caught crash. Builder collects a recover
 * switch, a restart target (a URI or an Activity class) and two gating flags, and build() copies
 * them into a config whose only field still changeable afterwards is recoverEnabled.
 */
package com.elralix.crashcatch.core;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * @desc 捕获异常后恢复App的配置
 */

public class CatchRecoverConfig {

    //是否开启重新启动app的开关
    private boolean recoverEnabled;
    //重新启动要跳转到的uri
    private final String uri;
    //为false时只有在主线程的异常才重启
    private final boolean mainThreadOnly;
    //为false时应用在后台不重启
    private final boolean ignoreBackground;
    //要启动的activity
    private final Class<?> activityClass;


    /**
     * Copies each Builder field once; later changes to the same Builder do not reach this config.
     */
    private CatchRecoverConfig(Builder builder) {
        AppMethodBeat.i(26699);
        this.recoverEnabled = builder.recoverEnabled;
        this.uri = builder.uri;
        this.ignoreBackground = builder.ignoreBackground;
        this.mainThreadOnly = builder.mainThreadOnly;
        this.activityClass = builder.activityClass;
        AppMethodBeat.o(26699);
    }

    public boolean getRecoverEnabled() {
        return recoverEnabled;
    }

    /**
     * The only setting that can change after build(), so recovery can be switched on or off at run
     * time without rebuilding.
     */
    public void setRecoverEnabled(boolean recoverEnabled) {
        this.recoverEnabled = recoverEnabled;
    }

    public String getUri() {
        return uri;
    }

    public boolean getIgnoreBackground() {
        return ignoreBackground;
    }

    public boolean getMainThreadOnly() {
        return mainThreadOnly;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public static class Builder{

        /**
         * Defaults are recovery off, an empty URI, no Activity class and both flags false, so a
         * bare build() has recovery disabled and no explicit target.
         */
        private boolean recoverEnabled = false;
        private String uri = "";
        private boolean ignoreBackground = false;
        private boolean mainThreadOnly = false;
        private Class<?> activityClass = null;

        public Builder setRecoverEnabled(boolean enabled){
            this.recoverEnabled = enabled;
            return this;
        }

        /**
         * The URI and the Activity class exclude each other, and whichever setter is called last
         * wins; this one clears activityClass to null.
         */
        public Builder setUri(String uri){
            this.uri = uri;
            this.activityClass = null;
            return this;
        }

        public Builder setIgnoreBackground(boolean ignoreBackground){
            this.ignoreBackground = ignoreBackground;
            return this;
        }

        public Builder setMainThreadOnly(boolean mainThreadOnly){
            this.mainThreadOnly = mainThreadOnly;
            return this;
        }

        /**
         * Clears uri to null rather than to an empty string, so a later getUri() on the config
         * returns null.
         */
        public Builder setActivityClass(Class<?> activityClass){
            this.activityClass = activityClass;
            this.uri = null;
            return this;
        }

        public CatchRecoverConfig build(){
            AppMethodBeat.i(26693);
            CatchRecoverConfig config = new CatchRecoverConfig(this);
            AppMethodBeat.o(26693);
            return config;
        }
    }
}
