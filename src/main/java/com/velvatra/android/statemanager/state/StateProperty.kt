package com.velvatra.android.statemanager.state

/** The data a state is shown with; its name selects the state. */
interface StateProperty {
    fun getStateName(): String
}
