/*
 * Declares two callbacks, one with no arguments and one that receives a nullable View.
 */
package com.ixrovio.live.liveroom.headercontainer.secondarytoppanel

import android.view.View

interface ContributeViewListener {
    fun onContribute()
    fun onContributeView(view: View?)
}
