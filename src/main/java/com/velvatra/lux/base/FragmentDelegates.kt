/*
 * Keeps a weak reference to a fragment and a maximum height, and wraps the fragment's content view
 * in a MaxHeightFrameLayout when that height is positive.
 */
package com.velvatra.lux.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bx.soraka.trace.core.AppMethodBeat
import java.lang.ref.WeakReference

/**
 * 类说明 ：委托Fragment做一些工作
 */
class FragmentDelegates(fragment: Fragment) {

    /**
     * 使用fragment的弱引用
     */
    private var fragmentRef: WeakReference<Fragment>

    // 最大的高度
    private var maxHeight = -1

    init {
        AppMethodBeat.i(26020)
        // Weak, so this helper does not keep the fragment alive; getFragment returns null once it
        // is collected.
        fragmentRef = WeakReference(fragment)
        AppMethodBeat.o(26020)
    }

    fun getMaxHeight(): Int {
        return maxHeight
    }


    fun setMaxHeight(height: Int) {
        maxHeight = height
    }


    fun wrapContentView(view: View?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppMethodBeat.i(26018)
        if (view == null || view?.context == null) {
            AppMethodBeat.o(26018)
            return view
        }
        // Only a positive height wraps; the default -1 and 0 return the view unchanged.
        if (maxHeight > 0) {
            var maxLayout = MaxHeightFrameLayout(view!!.context)
            maxLayout.addView(view)
            maxLayout.setMaxHeight(maxHeight)
            AppMethodBeat.o(26018)
            return maxLayout
        }
        AppMethodBeat.o(26018)
        return view

    }


    fun getFragment(): Fragment? {
        AppMethodBeat.i(26019)
        val fragment = fragmentRef.get()
        AppMethodBeat.o(26019)
        return fragment
    }
}
