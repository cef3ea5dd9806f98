package com.ixrovio.streaming.screen.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * The screen room's barrage overlay window: hosts one child view in a window of its own, can be
 * dragged anywhere on the screen at least {@link #EDGE_MARGIN} away from its edges, and reports
 * where it was dropped.
 */
public class ScreenDragFloatWindow<T extends View> extends FrameLayout {

    /** Gap kept between the window and the screen edges, in px; also the default position. */
    public static final int EDGE_MARGIN = (int) (10 * Resources.getSystem().getDisplayMetrics().density);

    public interface PositionChangeListener {
        /** The window was dropped at x, y. */
        void onPositionChanged(int x, int y);
    }

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    private final int touchSlop;
    private T customView;
    private int windowWidth;
    private int windowHeight;
    private PositionChangeListener positionChangeListener;
    private float downRawX;
    private float downRawY;
    private float lastRawX;
    private float lastRawY;

    public ScreenDragFloatWindow(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public T getCustomView() {
        return customView;
    }

    public void setCustomView(T customView) {
        this.customView = customView;
        removeAllViews();
        addView(customView);
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public void setPositionChangeListener(PositionChangeListener listener) {
        positionChangeListener = listener;
    }

    /**
     * Takes the window's size from the content: a fixed size set on this window or the content
     * wins over the content's measured size.
     */
    public void updateSizeFromContent() {
        if (customView == null) return;
        ViewGroup.LayoutParams own = getLayoutParams();
        ViewGroup.LayoutParams child = customView.getLayoutParams();
        windowWidth = own != null && own.width > 0 ? own.width
                : child != null && child.width > 0 ? child.width : customView.getMeasuredWidth();
        windowHeight = own != null && own.height > 0 ? own.height
                : child != null && child.height > 0 ? child.height : customView.getMeasuredHeight();
        windowParams.width = windowWidth;
        windowParams.height = windowHeight;
    }

    /** Moves the window back inside the screen when it lies partly outside. */
    public void moveInsideScreen() {
        windowParams.x = clampX(windowParams.x);
        windowParams.y = clampY(windowParams.y);
        updateWindowLayout();
    }

    /** Applies the window's parameters when it is on screen. */
    public void updateWindowLayout() {
        if (isAttachedToWindow()) {
            windowManager.updateViewLayout(this, windowParams);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = lastRawX = ev.getRawX();
                downRawY = lastRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move past the slop is a drag, so the content's buttons do not take it as a tap.
                if (Math.abs(ev.getRawX() - downRawX) > touchSlop || Math.abs(ev.getRawY() - downRawY) > touchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                windowParams.x = clampX((int) (windowParams.x + event.getRawX() - lastRawX));
                windowParams.y = clampY((int) (windowParams.y + event.getRawY() - lastRawY));
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                updateWindowLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (positionChangeListener != null) {
                    positionChangeListener.onPositionChanged(windowParams.x, windowParams.y);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int clampX(int x) {
        int max = getResources().getDisplayMetrics().widthPixels - EDGE_MARGIN - windowWidth;
        return Math.max(EDGE_MARGIN, Math.min(x, max));
    }

    private int clampY(int y) {
        int max = getResources().getDisplayMetrics().heightPixels - EDGE_MARGIN - windowHeight;
        return Math.max(EDGE_MARGIN, Math.min(y, max));
    }
}
