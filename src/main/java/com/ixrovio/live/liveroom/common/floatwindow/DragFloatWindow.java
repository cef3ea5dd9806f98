/*
 * Hosts one custom view in a LinearLayout that is shown as a WindowManager window and dragged by
 * touch. onInterceptTouchEvent records the press point and takes over the gesture once the finger
 * moves by touchSlop. onTouchEvent then moves the window by each raw-coordinate delta, limited by
 * clampX and clampY. Clamping keeps the window inside the screen minus the moveZoneRect margins,
 * using windowWidth and windowHeight from setCustomView and the cached height from
 * getFixScreenHeight. Callers must add this view to windowManager with windowParams before
 * dragging, because setWindowPosition updates the layout unconditionally.
 */
package com.ixrovio.live.liveroom.common.floatwindow;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.velvatra.lux.utils.LuxDeviceUtil;
import com.velvatra.lux.utils.LuxScreenUtil;
import com.velvatra.lux.utils.LuxStatusBarHelper;
import com.velvatra.util.base.ScreenUtil;

/**
 * 可拖动悬浮窗
 */
public class DragFloatWindow<T extends View> extends LinearLayout {

    /**
     * Obtained from this view's context in the constructor and used for every position update.
     */
    private WindowManager windowManager;

    /**
     * New params whose x and y hold the window offset; callers fill in the rest when adding the
     * view.
     */
    private WindowManager.LayoutParams windowParams;

    private T customView;

    /**
     * Copied from the custom view's layout params in setCustomView and used as the window size
     * when clamping. Both are zero until a view is set.
     */
    private int windowWidth;
    private int windowHeight;

    /**
     * 不可滑动区域
     */
    private Rect moveZoneRect;

    /**
     * Two dp converted to pixels. Smaller moves stay with the children, so taps still reach them.
     */
    private final float touchSlop;

    /**
     * Last raw touch point. It is set on ACTION_DOWN during interception and advanced on each
     * move, so each move applies only the delta since the previous event.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Cached result of getFixScreenHeight; zero means it has not been computed yet.
     */
    private int fixScreenHeight;

    public DragFloatWindow(Context context) {
        this(context, null);
    }

    public DragFloatWindow(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DragFloatWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ScreenUtil.dp2px(getContext(), 2);

        downRawY = 0;

        // clampX and clampY use the four fields as inset margins, not as coordinates: 20 dp on the
        // left and right, 55 dp at the top and 50 dp at the bottom.
        if (moveZoneRect == null) {
            moveZoneRect = new Rect();
            moveZoneRect.left = ScreenUtil.dp2px(context, 20);
            moveZoneRect.right = ScreenUtil.dp2px(context, 20);
            moveZoneRect.top = ScreenUtil.dp2px(context, 55);
            moveZoneRect.bottom = ScreenUtil.dp2px(context, 50);
        }

        windowManager = getWindowManager();
        windowParams = new WindowManager.LayoutParams();
    }


    public T getCustomView() {
        return customView;
    }

    /**
     * The view must already have layout params, because its width and height are read from them.
     * Any earlier custom view is removed first.
     */
    public void setCustomView(T view) {
        customView = view;
        removeAllViews();
        addView(view);

        windowWidth = view.getLayoutParams().width;
        windowHeight = view.getLayoutParams().height;
    }

    /**
     * 获取不可滑动区域
     */
    public Rect getMoveZoneRect() {
        return moveZoneRect;
    }

    /**
     * 设置不可滑动区域
     *
     * @param rect view rect
     */
    public void setMoveZoneRect(Rect rect) {
        // The rect is stored by reference, so later changes to it change the clamping.
        moveZoneRect = rect;
    }


    /**
     * Refreshes the window immediately, so the view must already be attached to windowManager.
     */
    public void setWindowPosition(float x, float y) {
        // 调整悬浮窗显示的坐标
        windowParams.x = (int) x;
        windowParams.y = (int) y;
        Log.d(getClass().getSimpleName(), "setWindowPosition****X:" + x + "Y:" + y);
        // 刷新显示
        windowManager.updateViewLayout(this, windowParams);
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

    /**
     * 移动超过 touchSlop 时拦截事件，交给自身处理拖动
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Only raw screen coordinates are used because the window itself moves during the drag,
        // which would shift view-local coordinates.
        int action = e.getAction();
        float rawX = e.getRawX();
        float rawY = e.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downRawX = rawX;
                downRawY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = rawX - downRawX;
                float dy = rawY - downRawY;
                // Example: with a touchSlop of 6 px, a 4 px move leaves the event with the
                // children. A 7 px move on either axis returns true, and the rest of the gesture
                // goes to onTouchEvent.
                if (Math.abs(dx) >= touchSlop || Math.abs(dy) >= touchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float rawX = event.getRawX();
        float rawY = event.getRawY();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                float dx = rawX - downRawX;
                float dy = rawY - downRawY;
                // Example: with the window at x 100 and the finger moving 30 px right, x becomes
                // clampX(130). The stored point then advances to the current point.
                setWindowPosition(clampX(windowParams.x + dx), clampY(windowParams.y + dy));
                downRawX = rawX;
                downRawY = rawY;
                break;
        }
        // ACTION_DOWN is not handled here, because downRawX and downRawY were already set during
        // interception.
        return super.onTouchEvent(event);
    }

    public float clampX(float x) {
        // Example: with a screen width of 1080, a 60 px right margin and a window width of 300,
        // the maximum x is 720 and the minimum is the 60 px left margin. The upper bound is
        // checked first, so it wins when the window cannot fit.
        if (x > ScreenUtil.getScreenWidth(getContext()) - moveZoneRect.right - windowWidth) {
            x = ScreenUtil.getScreenWidth(getContext()) - moveZoneRect.right - windowWidth;
        } else if (x < moveZoneRect.left) {
            x = moveZoneRect.left;
        }
        return x;
    }

    public float clampY(float y) {
        // Same clamping vertically against getFixScreenHeight: the top margin is the minimum, and
        // the bottom margin plus the window height are subtracted to get the maximum.
        if (y > getFixScreenHeight() - moveZoneRect.bottom - windowHeight) {
            y = getFixScreenHeight() - moveZoneRect.bottom - windowHeight;
        } else if (y < moveZoneRect.top) {
            y = moveZoneRect.top;
        }
        return y;
    }

    /**
     * Unlike setWindowPosition, these setters refresh the layout only while the view is shown, so
     * a position can be prepared before the window is added.
     */
    public void setWindowX(float xpos) {
        windowParams.x = (int) xpos;
        if (isShown()) {
            windowManager.updateViewLayout(this, windowParams);
        }
    }

    public void setWindowY(float ypos) {
        windowParams.y = (int) ypos;
        if (isShown()) {
            windowManager.updateViewLayout(this, windowParams);
        }
    }

    /**
     * 获取修复之后的屏幕高度
     */
    public int getFixScreenHeight() {
        // Computed once and cached; a result of zero or less is recomputed on the next call.
        if (fixScreenHeight <= 0) {
            fixScreenHeight = LuxScreenUtil.getScreenHeight(getContext());

            // When the reported height is below the real display height, hidden status or
            // navigation bars are added back before the status bar height is subtracted. Example:
            // reported 2160, status bar 80, full-screen device in full-screen mode gives 2240 - 80
            // = 2160.
            if (fixScreenHeight < LuxScreenUtil.getRealScreenHeight(getContext())) {
                if (LuxDeviceUtil.isFullScreenDevice() && LuxScreenUtil.isFullScreen(getContext()))
                    fixScreenHeight += LuxStatusBarHelper.getStatusBarHeight(getContext());
                if (LuxDeviceUtil.isNavBarDevice() && LuxScreenUtil.isNavigationBarHidden(getContext()))
                    fixScreenHeight += getNavigationBarHeight();
            }
            fixScreenHeight -= LuxStatusBarHelper.getStatusBarHeight(getContext());
        }
        return fixScreenHeight;
    }


    public WindowManager getWindowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    private int getNavigationBarHeight() {
        // Looks up the framework navigation bar dimension and returns 0 when the resource is
        // absent.
        int resId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }


}
