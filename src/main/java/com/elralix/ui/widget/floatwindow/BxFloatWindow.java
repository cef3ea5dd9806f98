/*
 * Draggable floating icon that never moves itself. It reports top-left coordinates through
 * OnFloatListener, and the listener positions the window. A touch whose up point stays within
 * touch slop of its down point counts as a click. A longer drag starts an overshoot animation
 * toward the nearer side edge, and each frame is reported through the same listener. Touches are
 * ignored while that animation runs. Coordinates are raw screen positions with the status bar
 * height taken from y.
 */
package com.elralix.ui.widget.floatwindow;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velvatra.lux.utils.LuxStatusBarHelper;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;
import com.velvatra.util.base.ScreenUtil;

public class BxFloatWindow extends FrameLayout implements View.OnClickListener {
    /**
     * 图标的宽高
     */
    public static final int ICON_SIZE = 74;

    /**
     * Amount in dp that the icon sits past the screen edge after snapping.
     */
    public static final int EDGE_MARGIN = 8;

    /**
     * 位置回调
     */
    private OnFloatListener floatListener;

    /**
     * 点击回调
     */
    private OnFloatClickListener floatClickListener;

    /**
     * 上一次位置的x坐标
     */
    private float lastRawX;

    /**
     * 上一次位置的y坐标
     */
    private float lastRawY;

    /**
     * 按下的x坐标
     */
    private float downRawX;

    /**
     * 按下的y坐标
     */
    private float downRawY;

    /**
     * 触摸的x偏移值
     */
    private float touchOffsetX;

    /**
     * 触摸的y偏移值
     */
    private float touchOffsetY;

    /**
     * 位置动画
     */
    private ValueAnimator animator;

    /**
     * Every frame writes into one shared PointF. dispatchPosition reads it at once, so no frame
     * value outlives its callback.
     */
    private PointFEvaluator evaluator = new PointFEvaluator(new PointF());

    private PointF startPoint = new PointF();

    private PointF endPoint = new PointF();

    /**
     * 触摸的像素值
     */
    private int touchSlop;

    /**
     * 状态栏高度
     */
    private int statusBarHeight;

    public interface OnFloatClickListener {
        void onFloatClick();
    }

    public interface OnFloatListener {
        void onPositionChanged(float x, float y);
    }

    public BxFloatWindow(Context context, int icon) {
        super(context);
        initView(context, icon);
        // Slop in pixels, used by the click test on ACTION_UP.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        statusBarHeight = LuxStatusBarHelper.getStatusBarHeight(context);
        animator = new ValueAnimator();
        animator.setDuration(500L);
        animator.setInterpolator(new OvershootInterpolator());
        // Each animation frame is sent through dispatchPosition, just like a drag.
        animator.addUpdateListener(this::onAnimationUpdate);
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        PointF value = (PointF) animation.getAnimatedValue();
        if (value != null) {
            dispatchPosition(value.x, value.y);
        }
    }

    /**
     * 初始化图标
     *
     * @param context  上下文
     * @param iconRes 图标资源
     */
    private void initView(Context context, int iconRes) {
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        addView(icon, new LayoutParams(ScreenUtil.dp2px(ICON_SIZE), ScreenUtil.dp2px(ICON_SIZE)));
        setOnClickListener(this);
    }

    /**
     * 点击事件处理
     *
     * @param v 点击视图
     */
    @Override
    public void onClick(View v) {
        if (floatClickListener != null) {
            floatClickListener.onFloatClick();
        }
        AutoTrackerHelper.trackViewSelected(v);
    }

    public void setFloatListener(OnFloatListener floatListener) {
        this.floatListener = floatListener;
    }

    public void setFloatClickListener(OnFloatClickListener floatClickListener) {
        this.floatClickListener = floatClickListener;
    }

    /**
     * 滑动处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 如果正在动画中，不再响应触摸事件
        if (animator != null && animator.isRunning()) {
            return false;
        }
        float rawX = event.getRawX();
        // 扣除状态栏高度
        float rawY = event.getRawY() - statusBarHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Finger offset inside the view, which keeps the finger on the same spot of the
                // icon. A touch at (30,40) inside the view with raw (500,900) gives a top-left of
                // (470,860).
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = rawX;
                downRawY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Saved for ACTION_UP, which starts the snap from the last move rather than from
                // the up event.
                lastRawX = rawX;
                lastRawY = rawY;
                dispatchPosition(rawX - touchOffsetX, rawY - touchOffsetY);
                break;
            case MotionEvent.ACTION_UP:
                // Both axes must stay within slop. With slop 24, a down at x 500 and an up at x
                // 515 is a click.
                if (Math.abs(downRawX - rawX) <= touchSlop && Math.abs(downRawY - rawY) <= touchSlop) {
                    if (floatClickListener != null) {
                        floatClickListener.onFloatClick();
                    }
                } else {
                    // 如果没有点击事件，则需要自动位移到两边
                    if (animator != null) {
                        startPoint.set(lastRawX - touchOffsetX, lastRawY - touchOffsetY);
                        // Compares the icon's left edge with half the screen width. On a 1080 px
                        // screen, a left edge of 600 snaps right to 1080 minus 66 dp. The 74 dp
                        // icon then overhangs the edge by 8 dp, just as it does on the left at -8
                        // dp. y is kept unchanged.
                        if (lastRawX - touchOffsetX > ScreenUtil.getScreenWidth() / 2) {
                            endPoint.set(ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(ICON_SIZE - EDGE_MARGIN), lastRawY - touchOffsetY);
                            animator.setObjectValues(startPoint, endPoint);
                        } else {
                            endPoint.set(-ScreenUtil.dp2px(EDGE_MARGIN), lastRawY - touchOffsetY);
                            animator.setObjectValues(startPoint, endPoint);
                        }
                        animator.setEvaluator(evaluator);
                        animator.start();
                    }
                }
                break;
            default:
                break;
        }
        // Returning true keeps the move and up events of this gesture coming to this view.
        return true;
    }

    private void dispatchPosition(float l, float t) {
        if (floatListener != null) {
            floatListener.onPositionChanged(l, t);
        }
    }
}
