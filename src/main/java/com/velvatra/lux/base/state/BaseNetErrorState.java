package com.velvatra.lux.base.state;

import com.velvatra.android.statemanager.state.BaseState;
import com.velvatra.android.statemanager.state.StateProperty;

public abstract class BaseNetErrorState<T extends BaseNetErrorState.BaseNetErrorMo> extends BaseState<T> {

    /**
     * getStateName(), BaseNetErrorMo.getStateName() and Lux.registerStates all use this one value, so changing it
     * changes all three together.
     */
    public static final String STATE_NAME = "LuxNetErrorState";

    @Override
    public String getStateName() {
        return STATE_NAME;
    }


    public static class BaseNetErrorMo implements StateProperty {

        @Override
        public String getStateName() {
            return STATE_NAME;
        }
    }
}
