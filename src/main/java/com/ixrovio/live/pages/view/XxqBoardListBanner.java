/*
 * Carousel banner that also decides when its parent may steal the gesture. On each move it asks
 * the parent not to intercept if the step was more horizontal than vertical, and it hands
 * interception back when the touch ends. The carousel also starts each time the view is attached.
 */
package com.ixrovio.live.pages.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.widget.banner.Banner;

public class XxqBoardListBanner extends Banner {

    /**
     * Coordinates of the previous DOWN or MOVE event, so each move is compared with the last step
     * rather than with the first press.
     */
    private float lastTouchX;
    private float lastTouchY;

    public XxqBoardListBanner(Context context) {
        this(context, null);
    }

    public XxqBoardListBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XxqBoardListBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Auto-scroll stops while a finger is down and restarts on ACTION_UP. CANCEL releases the
     * parent and restarts the carousel as well.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        AppMethodBeat.i(28405);
        // getAction keeps the pointer index bits, so secondary-pointer actions match no case and
        // pass straight through.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopCarousel();
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                startCarousel();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a step with dx 12 and dy 5 requests disallow, while dx 5 and dy 12 does
                // not, which leaves the parent free to take vertical scrolls. Once requested, the
                // disallow stays in force until UP or CANCEL, even if later steps are vertical.
                if (Math.abs(ev.getX() - lastTouchX) > Math.abs(ev.getY() - lastTouchY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                startCarousel();
                break;
        }
        // The switch only does side work; every event still goes through Banner's dispatch, and
        // its result is returned unchanged.
        boolean result = super.dispatchTouchEvent(ev);
        AppMethodBeat.o(28405);
        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        AppMethodBeat.i(28406);
        super.onAttachedToWindow();
        // The carousel starts on every attach, after the superclass has finished its own attach
        // work.
        startCarousel();
        AppMethodBeat.o(28406);
    }
}
