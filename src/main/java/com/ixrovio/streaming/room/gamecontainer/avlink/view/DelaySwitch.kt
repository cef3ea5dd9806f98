/*
 * A Switch that can route a user's toggle through a listener before the state changes. When
 * checkedStatePreStateListener is set, a tap or a horizontal drag calls onPreStateChange with the
 * wanted state instead of flipping the switch, and toggleReady then blocks further input.
 * setCheckedDebounced re-arms the switch and applies the outcome. Without a listener, the view
 * behaves like a plain Switch.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.Switch
import com.bx.soraka.trace.core.AppMethodBeat

class DelaySwitch : Switch {

    constructor(context: Context?) : super(context) {
        // The false initializer of toggleReady runs before this body, so it is this assignment
        // that arms the switch.
        toggleReady = true
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        AppMethodBeat.i(40866)
        toggleReady = true
        initAttributes(context, attrs)
        AppMethodBeat.o(40866)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        AppMethodBeat.i(40867)
        toggleReady = true
        initAttributes(context, attrs)
        AppMethodBeat.o(40867)
    }

    /**
     * The x position where a drag starts; 0 means no start has been recorded yet.
     */
    private var lastTouchX = 0f

    fun setCheckedDebounced(checked : Boolean){
        AppMethodBeat.i(40861)
        lastTouchX = 0f
        toggleReady = true
        val currentTime = System.currentTimeMillis()
        // 300ms 内的重复调用只记录时间，不切换状态
        if (Math.abs(currentTime - lastToggleTime) > 300) {
            lastToggleTime = currentTime
            if (checked){
                super.toggle()
            }
        } else {
            lastToggleTime = currentTime
        }
        AppMethodBeat.o(40861)
    }

    interface CheckedStatePreStateListener {
        fun onPreStateChange(targetState : Boolean)
    }

    var checkedStatePreStateListener : CheckedStatePreStateListener? = null

    private var lastToggleTime : Long = 0
    private var toggleReady = false
    /**
     * With a listener, the first click consumes toggleReady and reports the opposite of the
     * current state without changing it. Further clicks are ignored until setCheckedDebounced
     * re-arms the switch.
     */
    override fun toggle() {
        AppMethodBeat.i(40863)
        checkedStatePreStateListener?.let {
            if(!toggleReady){
                AppMethodBeat.o(40863)
                return
            }
            toggleReady = false
            it.onPreStateChange(!isChecked)
        } ?: run {
            super.toggle()
        }
        AppMethodBeat.o(40863)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        AppMethodBeat.i(40865)
        // A null event also takes this branch, so ev is non-null below. While the switch is
        // disarmed it returns false even for ACTION_DOWN, so the rest of that gesture is never
        // delivered to this view.
        if(checkedStatePreStateListener == null || ev?.action != MotionEvent.ACTION_MOVE) {
            val handled = if(toggleReady) {
                super.onTouchEvent(ev)
            } else {
                false
            }
            AppMethodBeat.o(40865)
            return handled
        }
        // The first move only records the start point; a move with no change in x is ignored.
        if(lastTouchX == 0f) {
            lastTouchX = ev.x
        }
        if(lastTouchX == ev.x) {
            AppMethodBeat.o(40865)
            return false
        }
        // Moving right means on: a start at 100 and a move to 130 gives -30 < 0, so true; moving
        // left gives false.
        val targetState = ((lastTouchX - ev.x)< 0)
        // Only the first move that changes x reports a target state. Later moves return false
        // until the switch is re-armed.
        if(toggleReady){
            toggleReady = false
            lastTouchX = 0f
            checkedStatePreStateListener?.onPreStateChange(targetState)
            AppMethodBeat.o(40865)
            return false
        }
        AppMethodBeat.o(40865)
        return false
    }
    private fun initAttributes(context: Context, attrs: AttributeSet) {

    }

    private var viewCache: HashMap<Int, View?>? = null

    fun getCachedView(resId: Int): View? {
        AppMethodBeat.i(40868)
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![resId]
        if (view == null) {
            view = this.findViewById(resId)
            viewCache!![resId] = view
        }
        AppMethodBeat.o(40868)
        return view
    }

    fun clearCache() {
        AppMethodBeat.i(40869)
        viewCache?.clear()
        AppMethodBeat.o(40869)
    }
}
