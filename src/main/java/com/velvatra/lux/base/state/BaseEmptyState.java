package com.velvatra.lux.base.state;

import com.velvatra.android.statemanager.state.BaseState;
import com.velvatra.android.statemanager.state.StateProperty;

public abstract class BaseEmptyState<T extends BaseEmptyState.BaseEmptyMo> extends BaseState<T> {

    /**
     * getStateName(), BaseEmptyMo.getStateName() and Lux.registerStates all use this one value, so changing it changes
     * all three together.
     */
    public static final String STATE_NAME = "LuxEmptyState";

    @Override
    public String getStateName() {
        return STATE_NAME;
    }


    public static class BaseEmptyMo implements StateProperty {

        @Override
        public String getStateName() {
            return STATE_NAME;
        }
    }
}
