package com.velvatra.android.statemanager.manager

import android.view.View

/** Told which state a StateLayout shows, with its view. */
interface StateEventListener {
    fun onStateChanged(state: String, view: View)
}
