/*
 * An animation interpolator for a cubic Bézier curve with fixed ends at (0,0) and (1,1) and two
 * caller-given control points. For each input it scans 4096 evenly spaced curve parameters for the
 * first whose x reaches the input, then returns the curve's y at that parameter.
 */
package com.elralix.ui.widget;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * 三次贝塞尔动画插值器
 */
public class EaseCubicInterpolator implements Interpolator {

    private static final int SAMPLE_COUNT = 4096;
    /**
     * Index of the last match, kept between calls on this instance so rising inputs resume the
     * scan there instead of at 0.
     */
    private int lastIndex = 0;
    private final PointF controlPoint1 = new PointF();
    private final PointF controlPoint2 = new PointF();

    public EaseCubicInterpolator(float x1, float y1, float x2, float y2) {
        AppMethodBeat.i(36197);
        controlPoint1.x = x1;
        controlPoint1.y = y1;
        controlPoint2.x = x2;
        controlPoint2.y = y2;
        AppMethodBeat.o(36197);
    }

    @Override
    public float getInterpolation(float input) {
        AppMethodBeat.i(36198);
        float t = input;
        // The scan resumes at lastIndex, or starts again at index 0 when the sample there already
        // reaches input. If no sample reaches input, t ends at 4095/4096.
        if (cubicBezier(1.0f * lastIndex / SAMPLE_COUNT, 0f, controlPoint1.x, controlPoint2.x, 1f) >= input) {
            lastIndex = 0;
        }
        for (int i = lastIndex; i < SAMPLE_COUNT; i++) {
            t = 1.0f * i / SAMPLE_COUNT;
            double x = cubicBezier(t, 0f, controlPoint1.x, controlPoint2.x, 1f);
            if (x >= input) {
                lastIndex = i;
                break;
            }
        }
        double y = cubicBezier(t, 0f, controlPoint1.y, controlPoint2.y, 1f);
        // A y above 0.999 snaps to exactly 1 and resets the scan, so the animation ends on 1 and
        // the next run starts from index 0.
        if (y > 0.999d) {
            y = 1d;
            lastIndex = 0;
        }
        float result = (float) y;
        AppMethodBeat.o(36198);
        return result;
    }

    public static double cubicBezier(double t, double p0, double p1, double p2, double p3) {
        double u = 1d - t;
        // Bernstein form of the cubic. Example with p0=0 and p3=1 at t=0.5: u=0.5, giving 0.375*p1
        // + 0.375*p2 + 0.125.
        return p0 * u * u * u + 3 * p1 * u * u * t + 3 * p2 * u * t * t + p3 * t * t * t;
    }

}
