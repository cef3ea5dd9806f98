/*
 * A ViewPager that wraps both touch hooks in a catch-all: any exception from ViewPager's own touch
 * handling is printed and the event is reported as unhandled instead of propagating.
 */
package com.elralix.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * 功能：捕获触摸事件处理中的异常，避免闪退
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        AppMethodBeat.i(38584);
        try {
            boolean onTouchEvent = super.onTouchEvent(ev);
            AppMethodBeat.o(38584);
            return onTouchEvent;
        } catch (Exception e) {
            // Returning false means the pager neither consumed nor intercepted the event, so
            // dispatch goes on as if the pager had ignored it.
            e.printStackTrace();
            AppMethodBeat.o(38584);
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        AppMethodBeat.i(38585);
        try {
            boolean onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
            AppMethodBeat.o(38585);
            return onInterceptTouchEvent;
        } catch (Exception e) {
            e.printStackTrace();
            AppMethodBeat.o(38585);
            return false;
        }
    }
}
