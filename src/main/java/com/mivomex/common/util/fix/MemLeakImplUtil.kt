/*
 * Walks a view tree and detaches drawables, drawable callbacks, text and listeners from each view,
 * so the tree holds fewer references once it is discarded. clearView and stopView share the same
 * depth-first walk in forEachView and differ only in the per-view step. clearSingle strips
 * everything. stopSingle only drops image, compound, background and foreground drawables and calls
 * recycle on views that implement MemLeakRecyclerListener, leaving text, listeners and layout
 * drawables in place. Each walk is wrapped in a catch that logs and gives up, so one failing view
 * ends the rest of that walk.
 */
package com.mivomex.common.util.fix

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.mivomex.common.util.CommonUtils
import com.velvatra.util.log.LogUtil

object MemLeakImplUtil {

    fun clearView(view: View?, filterSet: Set<Class<out View>>?) {
        try {
            forEachView(view) {
                // The filter compares exact runtime classes, so a subclass of a filtered type is
                // still cleared. A filtered view's children are still visited, because forEachView
                // recurses whatever the callback does.
                if (filterSet == null || !filterSet.contains(it.javaClass)) {
                    clearSingle(it)
                }
            }
        } catch (throwable: Throwable) {
            LogUtil.error("MemLeakImplUtil", "clearView failed", throwable)
        }
    }

    fun stopView(view: View?, filterSet: Set<Class<out View>>?) {
        try {
            forEachView(view) {
                if (filterSet == null || !filterSet.contains(it.javaClass)) {
                    stopSingle(it)
                }
            }
        } catch (throwable: Throwable) {
            LogUtil.error("MemLeakImplUtil", "stopView failed", throwable)
        }
    }

    private fun clearSingle(view: View) {
        // ImageView is tested before TextView, and a view runs only the first branch it matches,
        // so an EditText or Button is handled as a TextView.
        when (view) {
            is ImageView -> clearImageView(view)
            is TextView -> {
                clearCompoundDrawables(view)
                clearTextView(view)
            }
            is ProgressBar -> clearProgressBar(view)
            is LinearLayout -> clearLinearLayout(view)
        }

        if (view is MemLeakRecyclerListener) {
            view.recycle()
        }
        clearBackground(view)
        clearListeners(view)
    }

    private fun stopSingle(view: View) {
        when (view) {
            is ImageView -> clearImageView(view)
            is TextView -> clearCompoundDrawables(view)
        }

        if (view is MemLeakRecyclerListener) {
            view.recycle()
        }
        clearBackground(view)
    }

    /**
     * Pre-order and depth-first: the callback sees a parent before any of its children, and a null
     * root does nothing.
     */
    private fun forEachView(view: View?, function: (View) -> Unit) {
        if (view == null) {
            return
        }
        function(view)

        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                forEachView(view.getChildAt(i), function)
            }
        }
    }

    private fun clearImageView(view: ImageView) {
        if (view.drawable != null) {
            // The animation is stopped while the drawable is still attached, and only then is its
            // callback cut so it can no longer reach this view.
            CommonUtils.stopAnimation(view.drawable)
            view.drawable.callback = null
            view.setImageDrawable(null)
            view.setImageBitmap(null)
        }
    }

    private fun clearTextView(view: TextView) {
        view.isCursorVisible = false
        view.clearAnimation()
        view.text = ""
    }

    private fun clearCompoundDrawables(view: TextView) {
        for (drawable in view.compoundDrawables) {
            CommonUtils.stopAnimation(drawable)
            drawable?.callback = null
        }
        view.setCompoundDrawables(null, null, null, null)
    }

    private fun clearProgressBar(bar: ProgressBar) {
        if (bar.indeterminateDrawable != null) {
            bar.indeterminateDrawable = null
        }
        if (bar.progressDrawable != null) {
            bar.progressDrawable = null
        }
    }

    private fun clearLinearLayout(layout: LinearLayout) {
        if (layout.dividerDrawable != null) {
            layout.dividerDrawable = null
        }
    }

    private fun clearListeners(view: View) {
        view.setOnClickListener(null)
        view.setOnLongClickListener(null)
        view.setOnTouchListener(null)
        view.setOnDragListener(null)
    }

    private fun clearBackground(view: View) {
        view.background?.callback = null
        CommonUtils.stopAnimation(view.background)
        view.background = null
        // View.getForeground and setForeground exist only from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            view.foreground?.callback = null
            CommonUtils.stopAnimation(view.foreground)
            view.foreground = null
        }
    }

}
