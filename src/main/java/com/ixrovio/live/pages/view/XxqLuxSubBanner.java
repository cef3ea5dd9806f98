/*
 * Applies the same touch handling as XxqBoardListBanner on top of LuxBanner: it pauses on touch,
 * keeps horizontal drags from the parent and resumes on release. It adds setters for the image
 * list, the indicator's bottom margin and a lifecycle fragment, each returning this so the calls
 * can be chained.
 */
package com.ixrovio.live.pages.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.lux.component.banner.LuxBanner;

import java.util.List;

public class XxqLuxSubBanner extends LuxBanner {

    /**
     * Coordinates of the previous DOWN or MOVE event; each move compares its step against them.
     */
    private float lastTouchX;
    private float lastTouchY;

    public XxqLuxSubBanner(@NonNull Context context) {
        this(context, null);
    }

    public XxqLuxSubBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XxqLuxSubBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Pauses the carousel for the length of a touch and resumes it on ACTION_UP or
     * ACTION_CANCEL.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        AppMethodBeat.i(28407);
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
                // A step with dx 12 and dy 5 keeps the parent from intercepting until UP or
                // CANCEL, while dx 5 and dy 12 leaves the parent free.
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
        // Every event still reaches LuxBanner's dispatch, whose result is returned unchanged.
        boolean result = super.dispatchTouchEvent(ev);
        AppMethodBeat.o(28407);
        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        AppMethodBeat.i(28408);
        super.onAttachedToWindow();
        startCarousel();
        AppMethodBeat.o(28408);
    }

    public XxqLuxSubBanner setImages(List<String> images) {
        // The list goes to setData as it is.
        setData(images);
        return this;
    }

    /** Bottom margin of the page indicator, the banner's last child. */
    public XxqLuxSubBanner setIndicatorMargin(int bottomMargin) {
        // Assumes the banner has at least one child and that the last child is the indicator. With
        // no children, getChildAt(-1) returns null and the next line throws NullPointerException.
        View indicator = getChildAt(getChildCount() - 1);
        ((LayoutParams) indicator.getLayoutParams()).bottomMargin = bottomMargin;
        // requestLayout is needed because changing the margin field alone does not trigger a new
        // layout pass.
        indicator.requestLayout();
        return this;
    }

    /** The carousel plays while the fragment is resumed. */
    public XxqLuxSubBanner setLifecycleFragment(Fragment fragment) {
        start(fragment);
        return this;
    }
}
