/*
 * Keeps process-wide static settings: the Application and an int config value, both filled in by
 * init and read back through static getters. registerStates hands three state classes to
 * StateRepository, each under its base class's STATE_NAME.
 */
package com.velvatra.lux;

import android.app.Application;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.statemanager.loader.StateRepository;
import com.velvatra.lux.base.state.BaseEmptyState;
import com.velvatra.lux.base.state.BaseLoadingState;
import com.velvatra.lux.base.state.BaseNetErrorState;

public class Lux {

    private static Application application;
    private static int configValue;

    public static void setApplication(Application application) {
        Lux.application = application;
    }


    /**
     * A null builder leaves configValue as it was (0 if never set), but the application is still
     * replaced.
     */
    public static void init(Application application, Builder builder) {
        AppMethodBeat.i(18204);
        setApplication(application);
        if (builder != null) {
            configValue = builder.configValue;
        }
        AppMethodBeat.o(18204);
    }

    public static Application getApplication() {
        return application;
    }

    public static int getConfigValue() {
        return configValue;
    }

    /**
     * Each subclass is registered under the name its base getStateName() returns, linking that
     * name to the subclass.
     */
    public static void registerStates(Class<? extends BaseEmptyState<?>> emptyState,
                                      Class<? extends BaseLoadingState<?>> loadingState,
                                      Class<? extends BaseNetErrorState<?>> netErrorState) {
        AppMethodBeat.i(18206);
        StateRepository.register(BaseEmptyState.STATE_NAME, emptyState);
        StateRepository.register(BaseLoadingState.STATE_NAME, loadingState);
        StateRepository.register(BaseNetErrorState.STATE_NAME, netErrorState);
        AppMethodBeat.o(18206);
    }


    public static class Builder {

        int configValue;

        /**
         * Returns this so calls can be chained before the builder is passed to init.
         */
        public Builder setConfigValue(int configValue) {
            this.configValue = configValue;
            return this;
        }
    }


}
