/*
 * Detaches a view from its parent and reports whether the view ends up off that parent. It returns
 * true when the view had no parent or was removed. It returns false for null, or for a parent that
 * does not list the view among its children.
 */
package com.ixrovio.lego.util

import android.view.View
import android.view.ViewGroup
import com.bx.soraka.trace.core.AppMethodBeat

object LegoCommonUtils {
    /**
     * 移除子View
     */
    fun removeViewFromParent(view: View?): Boolean {
        AppMethodBeat.i(19768);
        if (view != null) {
            //已经移除了
            if (view.parent == null) {
                AppMethodBeat.o(19768);
                return true
            }

            // Animation is cleared and any pending transition for the view is ended before the
            // child check and removal.
            view.clearAnimation()
            // 结束该 View 在 parent 中的过渡动画
            (view.parent as ViewGroup?)?.endViewTransition(view)

            //非当前控件的子控件
            if ((view.parent as ViewGroup?)?.indexOfChild(view) ?: -1 < 0) {
                // indexOfChild gave -1, or the elvis supplied -1 for a missing parent, so the view
                // is left untouched.
                AppMethodBeat.o(19768);
                return false
            }

            (view.parent as ViewGroup?)?.removeView(view)
            AppMethodBeat.o(19768);
            return true
        } else {
            AppMethodBeat.o(19768);
            return false
        }
    }
}
