package com.velvatra.kassui.guide

import android.view.LayoutInflater
import android.view.View

/**
 * A view shown on the guide mask next to a bright rect.
 */
interface MaskComponent {

    fun getView(inflater: LayoutInflater): View

    /**
     * Id of the view in getView() that closes the guide, or -1 for none.
     */
    fun getCloseViewId(): Int

    /**
     * Offsets from the placed position, in dp.
     */
    fun getXOffset(): Int

    fun getYOffset(): Int

    /**
     * One of MaskBrightView.MaskLayoutParams.SIDE_*.
     */
    fun getSide(): Int

    /**
     * One of MaskBrightView.MaskLayoutParams.GRAVITY_*.
     */
    fun getGravity(): Int
}
