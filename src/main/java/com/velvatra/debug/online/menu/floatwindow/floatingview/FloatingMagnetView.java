/*
 * Draggable frame that follows the finger and, on release, glides to the nearer horizontal screen
 * edge. A touch down records the view and finger positions, refreshes screen bounds and stops any
 * running glide. Moves shift the view by the finger's travel, clamped vertically. Release starts
 * the glide and treats a short press as a click that opens the debug menu. The glide runs on the
 * main looper, each frame covering a growing share of the remaining distance.
 */
package com.velvatra.debug.online.menu.floatwindow.floatingview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.velvatra.debugservice.DebugService;
import com.velvatra.util.base.ScreenUtil;

public class FloatingMagnetView extends FrameLayout {
    public static final int EDGE_MARGIN = 13;
    private static final int CLICK_THRESHOLD_MS = 150;

    /**
     * Status bar height; a drag cannot place the view above it.
     */
    private int topBoundary;
    /**
     * Rightmost x at which the view still fits. Width is 0 during construction, so this is
     * refreshed on each touch down.
     */
    protected int maxX;
    private int screenHeight;

    private float downX;
    private float downY;
    private float downRawX;
    private float downRawY;
    private long downTime;
    protected MoveAnimator animator;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        animator = new MoveAnimator();
        topBoundary = ScreenUtil.getStatusBarHeight(getContext());
        setClickable(true);
        updateBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordTouchDown(event);
                // Picks up the measured width and any change in screen size since construction.
                updateBounds();
                // Halts a glide in progress so it does not fight the drag.
                animator.stop();
                break;
            case MotionEvent.ACTION_MOVE:
                updatePosition(event);
                break;
            case MotionEvent.ACTION_UP:
                snapToEdge();
                if (isClick()) {
                    onClick();
                }
                break;

        }
        return false;
    }

    protected void onClick() {
        DebugService.getInstance().openDebugMenu();
    }

    protected boolean isClick() {
        return System.currentTimeMillis() - downTime < CLICK_THRESHOLD_MS;
    }

    private void updatePosition(MotionEvent event) {
        // Example: view at x 100 and finger down at raw x 300, then moved to 350, gives newX 150.
        float newX = downX + event.getRawX() - downRawX;
        float newY = downY + event.getRawY() - downRawY;
        if (newY < topBoundary) {
            newY = topBoundary;
        }
        // The bottom clamp keeps the whole view visible: screen height 1920 with a 120 px view
        // caps y at 1800. x is not clamped here; snapToEdge pulls it back on release.
        if (newY > screenHeight - getHeight()) {
            newY = screenHeight - getHeight();
        }
        setX(newX);
        setY(newY);
    }

    private void recordTouchDown(MotionEvent event) {
        downX = getX();
        downY = getY();
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        downTime = System.currentTimeMillis();
    }

    protected void updateBounds() {
        maxX = ScreenUtil.getScreenWidth(getContext()) - getWidth();
        screenHeight = ScreenUtil.getScreenHeight(getContext());
    }

    public void snapToEdge() {
        // Screen width 1080 and view width 120 give maxX 960, so the target is 13 on the left or
        // 947 on the right.
        float newX = isOnLeftSide() ? EDGE_MARGIN : maxX - EDGE_MARGIN;
        animator.moveTo(newX, getY());
    }

    protected boolean isOnLeftSide() {
        // Integer halving of maxX: 960 gives a midpoint of 480, compared with the view's left x.
        return getX() < maxX / 2;
    }

    /**
     * Reposts itself on the main handler each frame until 400 ms have passed since moveTo.
     */
    protected class MoveAnimator implements Runnable {
        private Handler handler = new Handler(Looper.getMainLooper());
        private float destinationX;
        private float destinationY;
        private long startingTime;

        void moveTo(float x, float y) {
            destinationX = x;
            destinationY = y;
            startingTime = System.currentTimeMillis();
            handler.post(this);
        }

        @Override
        public void run() {
            // Stops once the view is no longer inside a parented hierarchy, for example after it
            // has been removed.
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }

            // progress rises from 0 to 1 over 400 ms, and each frame covers that fraction of the
            // remaining gap. At 100 ms, a 200 px gap moves 50 px; at 1 the view lands exactly.
            float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
            float deltaX = (destinationX - getX()) * progress;
            float deltaY = (destinationY - getY()) * progress;
            moveBy(deltaX, deltaY);
            if (progress < 1) {
                handler.post(this);
            }
        }

        private void stop() {
            handler.removeCallbacks(this);
        }
    }

    private void moveBy(float byX, float byY) {
        setX(getX() + byX);
        setY(getY() + byY);
    }
}
