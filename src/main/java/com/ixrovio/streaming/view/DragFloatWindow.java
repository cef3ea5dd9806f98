/*
 * Hosts one child view inside a window managed by WindowManager and lets the user drag that
 * window. onInterceptTouchEvent remembers where a touch went down and takes over the gesture only
 * once the finger moves past a 2 dp slop, so taps still reach the child. onTouchEvent then moves
 * the window by each raw-coordinate delta, clamped so the child stays inside the screen minus the
 * moveZoneRect margins. The view must already be added to the window manager with windowParams
 * before moves are applied, and setCustomView must run first so the clamps know the child's size.
 */
package com.ixrovio.streaming.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.liveroom.corecontainer.slide.widget.DisplayHelper;
import com.velvatra.lux.utils.LuxDeviceUtil;
import com.velvatra.lux.utils.LuxScreenUtil;
import com.velvatra.lux.utils.LuxStatusBarHelper;
import com.velvatra.util.base.ScreenUtil;

public class DragFloatWindow<T extends View> extends LinearLayout {
    private Rect moveZoneRect;
    private WindowManager.LayoutParams windowParams;
    private WindowManager windowManager;
    private int customViewWidth;
    private int customViewHeight;
    private T customView;
    private int cachedScreenHeight;

    private float lastRawX;
    private float lastRawY;
    private final float touchSlop;

    public DragFloatWindow(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DragFloatWindow(Context context) {
        this(context, null);
    }

    public DragFloatWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(22852);
        // Movements smaller than this in both axes count as a tap rather than a drag.
        touchSlop = ScreenUtil.dp2px(getContext(), 2.0F);
        lastRawY = 0;
        if (moveZoneRect == null) {
            moveZoneRect = new Rect();
            // Default margins: 20 dp left and right, 55 dp top, 50 dp bottom; setMoveZoneRect can
            // replace them.
            moveZoneRect.left = ScreenUtil.dp2px(context, 20.0F);
            moveZoneRect.right = ScreenUtil.dp2px(context, 20.0F);
            moveZoneRect.top = ScreenUtil.dp2px(context, 55.0F);
            moveZoneRect.bottom = ScreenUtil.dp2px(context, 50.0F);
        }
        windowManager = getWindowManager();
        // A fresh params object starts at x = 0 and y = 0; the drag code only ever changes x and
        // y.
        windowParams = new WindowManager.LayoutParams();
        AppMethodBeat.o(22852);
    }

    public T getCustomView() {
        return customView;
    }

    public void setCustomView(T customView) {
        AppMethodBeat.i(22854);
        this.customView = customView;
        this.removeAllViews();
        addView(customView);

        ViewGroup.LayoutParams params = customView.getLayoutParams();
        // The child's layout params must already be set, or this throws; the values are used as
        // pixel sizes in clampX and clampY.
        customViewWidth = params.width;
        customViewHeight = params.height;
        AppMethodBeat.o(22854);
    }

    /**
     * 移动范围Rect left, top, right, bottom视为margin值，分别对应childView的上下左右边距，用于指定展示窗口只能在此边距范围内移动。
     */
    public Rect getMoveZoneRect() {
        return moveZoneRect;
    }

    public void setMoveZoneRect(Rect moveZoneRect) {
        this.moveZoneRect = moveZoneRect;
    }

    /**
     * 设置DragView位置
     */
    public void setWindowPosition(float x, float y) {
        AppMethodBeat.i(22855);
        // The float position is truncated toward zero, so 120.9 becomes 120.
        windowParams.x = (int) x;
        windowParams.y = (int) y;
        Log.d(this.getClass().getSimpleName(), "setWindowPosition****X:" + x + "Y:" + y);
        // updateViewLayout fails if this view is not attached to the window manager.
        windowManager.updateViewLayout(this, windowParams);
        AppMethodBeat.o(22855);
    }

    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

    public int getWindowWidth() {
        return customViewWidth;
    }

    public int getWindowHeight() {
        return customViewHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        AppMethodBeat.i(22856);
        int action = ev.getAction();
        final float eventRawX = ev.getRawX();
        final float eventRawY = ev.getRawY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only records the start point; falling through to super does not intercept, so
                // the child receives the down event.
                lastRawX = eventRawX;
                lastRawY = eventRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = eventRawX - lastRawX;
                float deltaY = eventRawY - lastRawY;

                // lastRawX and lastRawY are not updated while under the slop, so the distance is
                // always measured from the down point.
                if (Math.abs(deltaX) < touchSlop && Math.abs(deltaY) < touchSlop) {
                    //两个方向移动均小于最小滑动距离，视为点击事件
                    break;
                }
                // Once intercepted, later events go to onTouchEvent, whose first move applies the
                // whole distance accumulated since the down point.
                AppMethodBeat.o(22856);
                //假如移动距离大于最小滑动距离拦截此事件
                return true;
        }
        boolean res = super.onInterceptTouchEvent(ev);
        AppMethodBeat.o(22856);
        return res;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppMethodBeat.i(22857);
        int action = event.getAction();
        float eventRawX = event.getRawX();
        float eventRawY = event.getRawY();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                float deltaX = eventRawX - lastRawX;
                float deltaY = eventRawY - lastRawY;

                // Example at 1080 px screen width, a 60 px right margin and a 300 px child: x may
                // go up to 720, so 750 is clamped to 720.
                float newX = clampX(windowParams.x + deltaX);
                float newY = clampY(windowParams.y + deltaY);
                setWindowPosition(newX, newY);

                // Resetting the reference point makes each move apply only the change since the
                // previous event.
                lastRawX = eventRawX;
                lastRawY = eventRawY;
                break;
        }

        boolean res = super.onTouchEvent(event);
        AppMethodBeat.o(22857);
        return res;
    }

    /**
     * 约束X方向上的坐标值
     */
    private float clampX(float x) {
        AppMethodBeat.i(22858);
        // The upper bound is tested first, so if the screen is too narrow for both margins the
        // right-hand limit wins over the left margin.
        if (x > ScreenUtil.getScreenWidth(getContext()) - moveZoneRect.right - customViewWidth) {
            x = ScreenUtil.getScreenWidth(getContext()) - moveZoneRect.right - customViewWidth;
        } else if (x < moveZoneRect.left) {
            x = moveZoneRect.left;
        }
        AppMethodBeat.o(22858);
        return x;
    }

    /**
     * 约束Y方向上的坐标值
     */
    private float clampY(float y) {
        AppMethodBeat.i(22859);
        // Uses the adjusted height from getFixScreenHeight instead of the raw screen height, with
        // the same upper-bound-first order as clampX.
        if (y > (getFixScreenHeight() - moveZoneRect.bottom - customViewHeight)) {
            y = getFixScreenHeight() - moveZoneRect.bottom - customViewHeight;
        } else if (y < moveZoneRect.top) {
            y = moveZoneRect.top;
        }
        AppMethodBeat.o(22859);
        return y;
    }

    private void setWindowX(float x) {
        AppMethodBeat.i(22860);
        windowParams.x = (int) x;
        // Unlike setWindowPosition, this only pushes the layout change while the view is shown;
        // otherwise the value waits in windowParams.
        if (isShown()) {
            windowManager.updateViewLayout(this, windowParams);
        }
        AppMethodBeat.o(22860);
    }

    private void setWindowY(float y) {
        AppMethodBeat.i(22861);
        windowParams.y = (int) y;
        // Same shown-only update as setWindowX, for the vertical axis.
        if (isShown()) {
            windowManager.updateViewLayout(this, windowParams);
        }
        AppMethodBeat.o(22861);
    }

    public int getFixScreenHeight() {
        AppMethodBeat.i(22862);
        // Computed on the first call and reused afterwards; a zero or negative result is
        // recomputed on the next call.
        if (cachedScreenHeight <= 0) {
            cachedScreenHeight = LuxScreenUtil.getScreenHeight(getContext());
            // When the screen height is smaller than the real screen height, the status bar or
            // navigation bar height may be added under each device check; the status bar height is
            // then subtracted once in every case.
            if (cachedScreenHeight < LuxScreenUtil.getRealScreenHeight(getContext())) {
                if (LuxDeviceUtil.isFullScreenDevice() && LuxScreenUtil.isFullScreen(getContext())) {
                    cachedScreenHeight += LuxStatusBarHelper.getStatusBarHeight(getContext());
                }
                if (LuxDeviceUtil.isNavBarDevice() && LuxScreenUtil.isNavigationBarHidden(getContext())) {
                    cachedScreenHeight += DisplayHelper.getNavigationBarHeight(getContext());
                }
            }
            // Example: height 2200, real height 2340 on a full-screen device in full-screen mode
            // with an 80 px status bar gives 2280, then 2200 after this subtraction.
            cachedScreenHeight -= LuxStatusBarHelper.getStatusBarHeight(getContext());
        }
        int res = cachedScreenHeight;
        AppMethodBeat.o(22862);
        return res;
    }

    public WindowManager getWindowManager() {
        AppMethodBeat.i(22863);
        // Looked up from this view's own context on every call; the constructor keeps the result
        // in windowManager.
        WindowManager res = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        AppMethodBeat.o(22863);
        return res;
    }
}
