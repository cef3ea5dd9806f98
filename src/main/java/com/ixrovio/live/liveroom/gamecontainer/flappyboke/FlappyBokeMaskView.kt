/*
 * Shows black bands across the top and bottom of the screen over other content. The view inflates
 * its mask layout into itself and starts hidden. Callers size each band in pixels. Both setters
 * fetch their band through a per-instance cache of child views, then set it to full screen width
 * and the given height. They then pin it to the parent's top or bottom edge.
 */
package com.ixrovio.live.liveroom.gamecontainer.flappyboke

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.velvatra.util.base.ScreenUtil

class FlappyBokeMaskView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : androidx.constraintlayout.widget.ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        AppMethodBeat.i(45670); //method:BeginTime
        // 生成黑色mask容器
        LayoutInflater.from(context).inflate(R.layout.live_layout_flappyboke_mask, this, true)
        // Starts hidden, and nothing in this class shows it, so the owner must change visibility
        // after sizing the bands.
        visibility = View.GONE
        AppMethodBeat.o(45670); //method:EndTime
    }

    fun setTopMaskHeight(pixel: Int) {
        AppMethodBeat.i(45668); //method:BeginTime
        var topLayoutParams: ConstraintLayout.LayoutParams = ((findCachedView(R.id.topBlackMask) as FrameLayout).layoutParams as ConstraintLayout.LayoutParams).apply {
            width = ScreenUtil.getScreenWidth()
            height = pixel
            startToStart = 0
            endToEnd = 0
            topToTop = 0
            // In ConstraintLayout, 0 is PARENT_ID and -1 is UNSET, so this clears any bottom
            // anchor and the band hangs from the top only.
            bottomToBottom = -1
        }
        (findCachedView(R.id.topBlackMask) as FrameLayout).layoutParams = topLayoutParams
        AppMethodBeat.o(45668); //method:EndTime
    }

    fun setBottomMaskHeight(pixel: Int) {
        AppMethodBeat.i(45669); //method:BeginTime
        var bottomLayoutParams: ConstraintLayout.LayoutParams = ((findCachedView(R.id.bottomBlackMask) as FrameLayout).layoutParams as ConstraintLayout.LayoutParams).apply {
            height = pixel
            width = ScreenUtil.getScreenWidth()
            startToStart = 0
            endToEnd = 0
            bottomToBottom = 0
            // This mirrors the top band: the band is anchored to the parent's bottom with its top
            // anchor unset, so a height of 120 fills the last 120 pixels.
            topToTop = -1
        }
        (findCachedView(R.id.bottomBlackMask) as FrameLayout).layoutParams = bottomLayoutParams
        AppMethodBeat.o(45669); //method:EndTime
    }

    private var viewCache: HashMap<Int, View>? = null
    /**
     * Walks the hierarchy once per id and keeps the result in a lazily created map; later calls
     * return the stored view until clearFindViewCache empties it.
     */
    open fun findCachedView(id: Int): View? {
        AppMethodBeat.i(45672); //method:BeginTime
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!!.get(id)
        if (view == null) {
            view = this.findViewById(id)
            viewCache!![id] = view
        }
        AppMethodBeat.o(45672); //method:EndTime
        return view
    }

    open fun clearFindViewCache() {
        AppMethodBeat.i(45673); //method:BeginTime
        viewCache?.clear()
        AppMethodBeat.o(45673); //method:EndTime
    }
}
