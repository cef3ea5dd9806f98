package com.velvatra.lux.base.state;

import com.velvatra.android.statemanager.state.BaseState;
import com.velvatra.android.statemanager.state.StateProperty;

public abstract class BaseLoadingState<T extends BaseLoadingState.BaseLoadingMo> extends BaseState<T> {

    /**
     * getStateName(), BaseLoadingMo.getStateName() and Lux.registerStates all use this one value, so changing it changes
     * all three together.
     */
    public static final String STATE_NAME = "LuxLoadingState";

    @Override
    public String getStateName() {
        return STATE_NAME;
    }

    public static class BaseLoadingMo implements StateProperty {

        @Override
        public String getStateName() {
            return STATE_NAME;
        }
    }
}
