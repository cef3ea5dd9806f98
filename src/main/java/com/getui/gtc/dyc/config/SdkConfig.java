/*
 * Holds the settings for an SDK client: app id, key and secret, a file name, a server address, a
 * token, an interval, a callback and an extra string. The constructor is private, so an instance
 * can only be made by the nested builder, whose values are copied once at build time; after that,
 * each field can still be changed through its setter. Unless overridden, the builder sets the file
 * name to APP_FILE_NAME and the interval to twelve hours in milliseconds, and leaves every other
 * field null.
 */
package com.getui.gtc.dyc.config;

import com.bx.soraka.trace.core.AppMethodBeat;

public class SdkConfig {

    public static final String APP_FILE_NAME = "sdkconfig";
    private String appId;
    private String appKey;
    private String appSecret;
    private String fileName;
    private String serverAddress;
    /**
     * The builder has no field for this, so it stays null until setExtra is called.
     */
    private String extra;
    private String token;
    private long interval;
    private ConfigCallback listener;

    /**
     * Copies the builder's values one by one; later changes to the builder do not reach this
     * instance, although the listener reference is shared.
     */
    private SdkConfig(SdkConfigBuilder builder) {
        AppMethodBeat.i(36280);
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.appSecret = builder.appSecret;
        this.fileName = builder.fileName;
        this.serverAddress = builder.serverAddress;
        this.token = builder.token;
        this.interval = builder.interval;
        this.listener = builder.listener;
        AppMethodBeat.o(36280);
    }

    public String getAppId() {
        return appId;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setListener(ConfigCallback listener) {
        this.listener = listener;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getInterval() {
        return interval;
    }

    public ConfigCallback getListener() {
        return listener;
    }

    /**
     * Fluent builder: each with* method stores its argument and returns this so that calls can be
     * chained before build().
     */
    public static class SdkConfigBuilder {

        private String appId;
        private String appKey;
        private String appSecret;
        /**
         * Defaults to APP_FILE_NAME, so build() without withFileName yields "sdkconfig".
         */
        private String fileName = APP_FILE_NAME;
        private String token;
        private String serverAddress;
        /**
         * 3600 * 12 * 1000 = 43,200,000 ms, twelve hours; the product is computed in int
         * arithmetic, fits well below Integer.MAX_VALUE, and is then widened to long.
         */
        private long interval = 3600 * 12 * 1000;
        private ConfigCallback listener;

        public SdkConfigBuilder withInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public SdkConfigBuilder withListener(ConfigCallback listener) {
            this.listener = listener;
            return this;
        }

        public SdkConfigBuilder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Each call makes a new SdkConfig from the builder's current values, so one builder can
         * produce several configs, and later with* calls do not change configs that were already
         * built.
         */
        public SdkConfig build() {
            AppMethodBeat.i(36281);
            SdkConfig config = new SdkConfig(this);
            AppMethodBeat.o(36281);
            return config;
        }

        public SdkConfigBuilder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public SdkConfigBuilder withAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public SdkConfigBuilder withToken(String token) {
            this.token = token;
            return this;
        }

        public SdkConfigBuilder withFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public SdkConfigBuilder withServerAddress(String serverAddress) {
            this.serverAddress = serverAddress;
            return this;
        }
    }
}
