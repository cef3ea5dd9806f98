/*
 * Adjusts layout properties of one view: constraint bias and dimension ratio through a
 * ConstraintSet applied to its parent, and a single relative padding side at a time. Each method
 * is static and keeps no state. Each body is wrapped by matching AppMethodBeat.i and
 * AppMethodBeat.o calls that carry the same number.
 */
package com.velvatra.lux.widget.dialog

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bx.soraka.trace.core.AppMethodBeat

class Utils {
    companion object {

        @JvmStatic
        fun setBias(view: View, horizontalBias: Float, verticalBias: Float) {
            AppMethodBeat.i(30524)
            (view.parent as? ConstraintLayout)?.let {
                ConstraintSet().apply {
                    // Cloning copies the parent's current constraints first, so applyTo changes
                    // only this view's biases and keeps every other constraint.
                    clone(it)
                    setHorizontalBias(view.id, horizontalBias)
                    setVerticalBias(view.id, verticalBias)
                }.applyTo(it)
            }
            AppMethodBeat.o(30524)
        }

        @JvmStatic
        fun setDimensionRatio(view: View, ratio: String) {
            AppMethodBeat.i(30527)
            (view.parent as? ConstraintLayout)?.let {
                ConstraintSet().apply {
                    clone(it)
                    setDimensionRatio(view.id, ratio)
                }.applyTo(it)
            }
            AppMethodBeat.o(30527)
        }

        /**
         *  方便的设置padding的方法，
         *  只会重新设置value不相同的padding，否则不会，这样可以保证view的layout也不会被触发
         */
        @JvmStatic
        fun setPaddingStart(view: View, paddingStart: Int) {
            AppMethodBeat.i(30528)
            // When the value already matches, no padding setter is called at all.
            if (paddingStart != view.paddingStart) {
                // The other three sides are read back from the view, so only the start side
                // changes; start and end follow the layout direction.
                view.setPaddingRelative(paddingStart, view.paddingTop, view.paddingEnd, view.paddingBottom)
            }
            AppMethodBeat.o(30528)
        }

        @JvmStatic
        fun setPaddingEnd(view: View, paddingEnd: Int) {
            AppMethodBeat.i(30530)
            if (paddingEnd != view.paddingEnd) {
                view.setPaddingRelative(view.paddingStart, view.paddingTop, paddingEnd, view.paddingBottom)
            }
            AppMethodBeat.o(30530)
        }

        @JvmStatic
        fun setPaddingTop(view: View, paddingTop: Int) {
            AppMethodBeat.i(30532)
            if (paddingTop != view.paddingTop) {
                view.setPaddingRelative(view.paddingStart, paddingTop, view.paddingEnd, view.paddingBottom)
            }
            AppMethodBeat.o(30532)
        }

        @JvmStatic
        fun setPaddingBottom(view: View, paddingBottom: Int) {
            AppMethodBeat.i(30534)
            if (paddingBottom != view.paddingBottom) {
                view.setPaddingRelative(view.paddingStart, view.paddingTop, view.paddingEnd, paddingBottom)
            }
            AppMethodBeat.o(30534)
        }

    }
}
