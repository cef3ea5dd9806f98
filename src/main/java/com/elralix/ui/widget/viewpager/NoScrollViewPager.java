/*
 * A ViewPager whose swiping can be switched off with setPagingEnabled. While paging is off, both
 * touch hooks report every event as unhandled so it passes on to other views; while it is on they
 * defer to ViewPager. Each hook also catches an IllegalArgumentException from ViewPager's touch
 * handling and reports the event as not handled.
 */
package com.elralix.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * 不能滚动的ViewPager
 */
public class NoScrollViewPager extends ViewPager {
    /** 是否可以进行滑动 默认可以*/
    private boolean pagingEnabled = true;

    public NoScrollViewPager(Context context) {
        this(context, null);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ViewPager asks this while deciding whether to intercept a drag, and a true answer lets a
     * scrollable child keep the gesture. Answering false for any other ViewPager nested inside
     * means this pager never yields to it on that check.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        AppMethodBeat.i(38578);
        // 嵌套的其他 ViewPager 不参与滚动判断
        if ((v instanceof ViewPager) && v != this) {
            AppMethodBeat.o(38578);
            return false;
        }
        boolean canScroll = super.canScroll(v, checkV, dx, x, y);
        AppMethodBeat.o(38578);
        return canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppMethodBeat.i(38579);
        try {
            if (this.pagingEnabled) {
                boolean onTouchEvent = super.onTouchEvent(event);
                AppMethodBeat.o(38579);
                return onTouchEvent;
            }
            AppMethodBeat.o(38579);
            return false;
        } catch (IllegalArgumentException e) {
            AppMethodBeat.o(38579);
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        AppMethodBeat.i(38581);
        try {
            if (this.pagingEnabled) {
                boolean onInterceptTouchEvent = super.onInterceptTouchEvent(event);
                AppMethodBeat.o(38581);
                return onInterceptTouchEvent;
            }
            AppMethodBeat.o(38581);
            return false;
        } catch (IllegalArgumentException e) {
            AppMethodBeat.o(38581);
            return false;
        }
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
