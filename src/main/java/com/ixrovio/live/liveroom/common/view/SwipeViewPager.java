/*
 * ViewPager whose page swiping can be turned off with setSwipeable. While it is off,
 * onInterceptTouchEvent and onTouchEvent both return false without calling ViewPager's handlers,
 * so children keep the touch stream. An IllegalArgumentException thrown from ViewPager's handling
 * is caught and treated as not handled. Every result passes through
 * EventDebugUtil.checkFlagWithMessage before it is returned.
 */
package com.ixrovio.live.liveroom.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.utils.EventDebugUtil;

public class SwipeViewPager extends ViewPager {

    private boolean swipeable = true;

    public SwipeViewPager(Context context) {
        super(context);
    }

    public SwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        AppMethodBeat.i(24202);
        boolean suc = EventDebugUtil.INSTANCE.checkFlagWithMessage(super.dispatchTouchEvent(ev), "");
        AppMethodBeat.o(24202);
        return suc;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppMethodBeat.i(24203);
        try {
            // && short-circuits, so with swipeable false ViewPager never sees the event.
            boolean b = EventDebugUtil.INSTANCE.checkFlagWithMessage(swipeable && super.onTouchEvent(event), "");
            AppMethodBeat.o(24203);
            return b;
        } catch (IllegalArgumentException ex) {
        }
        // Reached only when ViewPager threw IllegalArgumentException; the event counts as not
        // handled.
        boolean b = EventDebugUtil.INSTANCE.checkFlagWithMessage(false, "");
        AppMethodBeat.o(24203);
        return b;
    }

    // Return false when swiping is disabled so that
    // touch events pass through to our subviews
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        AppMethodBeat.i(24204);
        try {
            boolean b = EventDebugUtil.INSTANCE.checkFlagWithMessage(swipeable && super.onInterceptTouchEvent(event), "");
            AppMethodBeat.o(24204);
            return b;
        } catch (IllegalArgumentException ex) {
        }
        boolean b = EventDebugUtil.INSTANCE.checkFlagWithMessage(false, "");
        AppMethodBeat.o(24204);
        return b;
    }
}
