/*
 * Draws a ring that empties as a countdown runs, with a bitmap scaled inside it, and calls a
 * listener when the countdown runs out. startCountdown builds a linear ValueAnimator from 0 to 100
 * lasting countdownTime seconds. On each frame, updateSweepAngle turns the value into degrees in
 * sweepAngle and invalidates, and onDraw reads sweepAngle to draw the remaining arc. onLayout must
 * run before drawing so that ringRect matches the view size. Detaching cancels the animation,
 * which suppresses the finish callback.
 */
package com.mivomex.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.mivomex.common.R;

public class CountDownView extends View {
    private Paint ringPaint;
    private int viewWidth;
    private int viewHeight;
    private int ringWidth;

    private float sweepAngle;
    private RectF ringRect = new RectF();
    private int ringColor;

    private ValueAnimator countdownAnimator;
    /**
     * Set by a cancel and read in the end callback that follows, so an end reached through
     * cancel() does not count as finishing; it is reset after every end.
     */
    private boolean animationCancelled;
    private OnCountDownFinishListener finishListener;

    private int countdownTime;
    private Paint bitmapPaint;
    private Bitmap centerBitmap;
    private Rect bitmapSrcRect = new Rect();
    private Rect bitmapDstRect = new Rect();

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountDownView);
        // 初始化默认值
        ringColor = a.getColor(R.styleable.CountDownView_ringColor,
                ContextCompat.getColor(context, R.color.cursor_color));
        // Stroke width in pixels, 40 when the attribute is absent; half of it insets the ring so
        // the stroke stays inside the view.
        ringWidth = a.getDimensionPixelOffset(R.styleable.CountDownView_ringWidth, 40);
        // Duration in whole seconds; startCountdown multiplies it by 1000 to get milliseconds.
        countdownTime = a.getInteger(R.styleable.CountDownView_countdownTime, 10);
        a.recycle();

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setAntiAlias(true);
        setWillNotDraw(false);

        // Decoded once here and reused on every draw.
        centerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_combo);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
    }

    public void setCountdownTime(int countdownTime) {
        // Takes effect on the next startCountdown; a running animation keeps its duration.
        this.countdownTime = countdownTime;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // The stroke is centred on the arc path, so insetting by half its width keeps it inside
        // the bounds; e.g. a 200x200 view with ringWidth 40 gives 20,20 to 180,180.
        ringRect.set(0 + ringWidth / 2, 0 + ringWidth / 2,
                viewWidth - ringWidth / 2, viewHeight - ringWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        // Starts at 12 o'clock (-90 degrees) with a negative sweep, which is drawn
        // counterclockwise: at sweepAngle 0 the sweep is -360 and the ring is full, at 180 it is
        // -180 (half), at 360 nothing is drawn, so the ring shrinks as time passes.
        canvas.drawArc(ringRect, -90, sweepAngle - 360, false, ringPaint);

        // 绘制中间的图片
        bitmapSrcRect.set(0, 0, centerBitmap.getWidth(), centerBitmap.getHeight());
        // Insets the ring rectangle by another half stroke so the bitmap fills the area inside the
        // stroke, 40,40 to 160,160 in the example above; the whole bitmap is stretched to that
        // rectangle.
        bitmapDstRect.set((int) ringRect.left + ringWidth / 2, (int) ringRect.top +
                        ringWidth / 2, (int) ringRect.right - ringWidth / 2,
                (int) ringRect.bottom - ringWidth / 2);
        canvas.drawBitmap(centerBitmap, bitmapSrcRect, bitmapDstRect, bitmapPaint);
    }

    private ValueAnimator createAnimator(long duration) {
        // Progress runs from 0 to 100 linearly with no repeat, so sweepAngle grows evenly with
        // elapsed time.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 100);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
        return animator;
    }

    public void startCountdown() {
        // Restarting cancels any running countdown first; its cancel and end callbacks set and
        // then clear animationCancelled, so it does not report finishing.
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
        }
        countdownAnimator = createAnimator(countdownTime * 1000);
        countdownAnimator.addUpdateListener(animator -> updateSweepAngle(animator));
        countdownAnimator.start();
        // ValueAnimator calls onAnimationCancel before onAnimationEnd when cancelled, which is
        // what lets the flag filter out cancelled runs.
        countdownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animationCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (finishListener != null && !animationCancelled) {
                    finishListener.onCountDownFinish();
                }
                animationCancelled = false;
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops frame updates once the view leaves the window and, through the flag, skips the
        // finish listener.
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void updateSweepAngle(ValueAnimator animator) {
        // Maps 0..100 to 0..360 degrees and truncates to whole degrees; e.g. 33.3 gives 119.88,
        // stored as 119.
        sweepAngle = (int) (Float.valueOf(String.valueOf(animator.getAnimatedValue())) / 100 * 360);
        invalidate();
    }

    /**
     * Only one listener is held; a later call replaces it, and null turns the callback off.
     */
    public void setAddCountDownListener(OnCountDownFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface OnCountDownFinishListener {
        void onCountDownFinish();
    }

}
