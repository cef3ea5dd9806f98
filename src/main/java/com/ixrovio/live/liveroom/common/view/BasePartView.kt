/*
 * Gives LinearLayout subclasses setVisible and setHidden, which both route to one helper that
 * toggles between VISIBLE and INVISIBLE. The view therefore keeps its layout space while hidden.
 */
package com.ixrovio.live.liveroom.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

open class BasePartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    fun setVisible(visible: Boolean) {
        applyVisibility(visible)
    }

    fun setHidden(hidden: Boolean) {
        applyVisibility(!hidden)
    }

    // Switches only between VISIBLE and INVISIBLE; a GONE view stays as it is
    private fun applyVisibility(visible: Boolean) {
        if (!visible) {
            if (visibility == View.VISIBLE) visibility = View.INVISIBLE
        } else if (visibility == View.INVISIBLE) visibility = View.VISIBLE
    }

}
