/*
 * Linearly interpolates between two PointF values for ValueAnimator. When given a reuse point, it
 * writes each result into that one object instead of allocating a new one. Start (0,100), end
 * (200,100) and fraction 0.5 give (100,100). With an overshoot interpolator the fraction can
 * exceed 1, and the point passes the end.
 */
package com.elralix.ui.widget.floatwindow;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 只进行点位移动画的Evaluator
 */
public class PointFEvaluator implements TypeEvaluator {

    private PointF reusePoint;

    /**
     * 使用reusePoint时线程不安全，用于防止内存抖动
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (PointF) startValue, (PointF) endValue);
    }

    public PointFEvaluator() {

    }

    public PointFEvaluator(PointF reusePoint) {
        this.reusePoint = reusePoint;

    }

    /**
     * 变换算法：
     * start + fraction * (end - start)
     */
    public PointF interpolate(float fraction, PointF startPoint, PointF endPoint) {

        float x = startPoint.x + (fraction * (endPoint.x - startPoint.x));

        float y = startPoint.y + (fraction * (endPoint.y - startPoint.y));

        if (reusePoint != null) {
            reusePoint.set(x, y);
            return reusePoint;
        } else {
            return new PointF(x, y);
        }
    }
}
