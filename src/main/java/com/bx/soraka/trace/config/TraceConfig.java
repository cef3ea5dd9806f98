/*
 * Config whose debug and online flags are read from EnvironmentService on every call, while the
 * trace switch is a field set through Builder.
 */
package com.bx.soraka.trace.config;

import com.velvatra.environment.EnvironmentService;

public class TraceConfig implements IDefaultConfig {

    // 是否开启打点
    public boolean traceEnabled;

    @Override
    public boolean isDebugEnvironment() {
        return EnvironmentService.getInstance().isDebugMode();
    }

    @Override
    public boolean isOnlineEnvironment() {
        return EnvironmentService.getInstance().isLogEnabled();
    }

    @Override
    public boolean isTraceEnabled() {
        return traceEnabled;
    }

    public static class Builder {
        /**
         * One instance is made per Builder, and build returns that same object each time. Setters
         * called after build still change configs that were already returned.
         */
        private TraceConfig config;

        public Builder() {
            config = new TraceConfig();
        }

        public Builder setTraceEnabled(boolean traceEnabled) {
            config.traceEnabled = traceEnabled;
            return this;
        }

        public TraceConfig build() {
            return config;
        }
    }
}
