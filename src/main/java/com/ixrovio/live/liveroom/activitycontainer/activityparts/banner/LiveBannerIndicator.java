/*
 * Draws a row of dots for a LiveBanner, with a rounded highlight that slides between dots as pages
 * scroll. bindIndicator or attachToBanner routes the banner's page events into this view, which
 * passes them on to a NavigatorHelper. The four-argument b listener callback turns the leave
 * fraction into new dot and highlight positions and redraws. computePositions, run from setCount
 * and the size setters, builds fixed anchor points plus movable circle points that start as copies
 * of them. Dots left of the selected one are pushed left to make room for the highlight, and
 * onDraw paints the circles, then up to two highlight rectangles.
 */
package com.ixrovio.live.liveroom.activitycontainer.activityparts.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.viewpager.widget.ViewPager;

import com.elralix.ui.widget.EaseCubicInterpolator;
import com.elralix.ui.widget.banner.SliverBannerIndicator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.NavigatorHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class LiveBannerIndicator extends View implements ViewPager.OnPageChangeListener, NavigatorHelper.OnNavigatorScrollListener {
    private static final String logTag = SliverBannerIndicator.class.getSimpleName();
    private int radius;
    private int circleSpacing;
    private int circleColor = Color.WHITE;
    private int highlightColor = Color.WHITE;
    private int highlightWidth;
    /**
     * Number of dots; callback b computes index % count, so it must be non-zero before scrolling
     * reaches this view.
     */
    private int count;
    private int currentPosition;
    private Interpolator startInterpolator = new EaseCubicInterpolator(0.5f, 0.0f, 0.5f, 1.0f);
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * circlePoints are the drawn dot centres, moved during scrolling; anchorPoints hold each dot's
     * home centre at the same index; computePositions refills both with count entries.
     */
    private List<PointF> circlePoints = new ArrayList<>();
    private List<PointF> anchorPoints = new ArrayList<>();
    /**
     * Right-edge x of the two highlight rectangles; when equal, a single pill is shown;
     * computePositions sets both to the right edge of dot 0.
     */
    private float highlightLeft;
    private float highlightRight;
    private RectF leftRect = new RectF();
    private RectF rightRect = new RectF();
    private NavigatorHelper navigator = new NavigatorHelper();

    public LiveBannerIndicator(Context context) {
        super(context);
        init(context);
    }

    public LiveBannerIndicator(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public LiveBannerIndicator(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context);
    }

    public LiveBannerIndicator(Context context, AttributeSet attr, int defStyle, int defStyleRes) {
        super(context, attr, defStyle, defStyleRes);
        init(context);
    }

    /**
     * Default sizes come from UIUtil.a applied to 3, 8 and 16; this view, as an
     * OnNavigatorScrollListener, is handed to the navigator.
     */
    private void init(Context context) {
        radius = UIUtil.a(context, 3.0);
        circleSpacing = UIUtil.a(context, 8.0);
        highlightWidth = UIUtil.a(context, 16.0);
        navigator.a(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }

    /**
     * Under AT_MOST or UNSPECIFIED the given size is ignored and the width is one highlight plus
     * (count-1) steps of diameter plus spacing, so the last dot ends at the right padding; e.g.
     * radius 3, spacing 8, highlight 16, count 3, no padding: 16 + 2*14 = 44.
     */
    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED: {
                result = highlightWidth + (count - 1) * (circleSpacing + radius * 2) +
                        getPaddingLeft() + getPaddingRight();
                break;
            }
            case MeasureSpec.EXACTLY: {
                result = specSize;
                break;
            }
        }
        return result;
    }

    private int measureHeight(int heightMeasureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED: {
                result = getReMeasuredHeight();
                break;
            }
            case MeasureSpec.EXACTLY: {
                result = specSize;
                break;
            }
        }
        return result;
    }

    /**
     * One dot diameter plus vertical padding; computePositions also halves this for the dots' y.
     */
    private int getReMeasuredHeight() {
        int result = radius * 2 + getPaddingTop() + getPaddingBottom();
        return result;
    }

    /**
     * The view has no children, so there is nothing to place.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCircles(canvas);
        // draw highlight
        drawHighlight(canvas);
    }

    private void drawCircles(Canvas canvas) {
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0, j = circlePoints.size(); i < j; i++) {
            PointF point = circlePoints.get(i);
            canvas.drawCircle(point.x, point.y, radius, paint);
        }
    }

    /**
     * Each rectangle is highlightWidth wide and ends at its edge value, clamped to the padded
     * area; corner radius equals the dot radius, so a full-width rectangle reads as a pill.
     */
    private void drawHighlight(Canvas canvas) {
        paint.setColor(highlightColor);
        paint.setStyle(Paint.Style.FILL);
        if (circlePoints.size() > 0) {
            // The highlight is centred on the actual view height, unlike the dots, whose y comes
            // from getReMeasuredHeight.
            int top = (int) (getHeight() / 2.0f - radius);
            int bottom = (int) (getHeight() / 2.0f) + radius;
            // draw left part of highlight
            leftRect.left = Math.max(highlightRight - highlightWidth, getPaddingLeft());
            leftRect.top = top;
            leftRect.right = Math.min(getWidth() - getPaddingRight(), highlightRight);
            leftRect.bottom = bottom;
            canvas.drawRoundRect(leftRect, radius, radius, paint);
            // draw right part of highlight
            rightRect.left = Math.max(highlightLeft - highlightWidth, getPaddingLeft());
            rightRect.top = top;
            rightRect.right = Math.min(getWidth() - getPaddingRight(), highlightLeft);
            rightRect.bottom = bottom;
            canvas.drawRoundRect(rightRect, radius, radius, paint);
        }
    }

    /**
     * First dot centre is paddingLeft + highlightWidth - radius, so a highlight ending at dot 0's
     * right edge starts at paddingLeft; with radius 3, spacing 8, highlight 16, no padding,
     * centres are 13, 27, 41 and the highlight edge is 16.
     */
    private void computePositions() {
        circlePoints.clear();
        anchorPoints.clear();
        if (count > 0) {
            int x, y;
            // Rounds half the natural height; radius 3 with no padding gives (int)(3 + 0.5) = 3.
            y = (int) (getReMeasuredHeight() / 2.0f + 0.5f);
            int spacing = radius * 2 + circleSpacing;
            x = getPaddingLeft() + highlightWidth - radius;
            for (int i = 0, j = count; i < j; i++) {
                PointF point = new PointF(x, y);
                circlePoints.add(point);
                // A separate PointF, so moving a circle never moves its anchor.
                anchorPoints.add(new PointF(x, y));
                x += spacing;
            }
            highlightLeft = highlightRight = anchorPoints.get(0).x + radius;
        }
    }

    /**
     * Rebuilds positions, then moves each dot before position left by highlightWidth - 2*radius;
     * e.g. position 1 in the example moves dot 0 from 13 to 3 and the highlight to span 14..30.
     * position must lie in 0..count-1, or get throws IndexOutOfBoundsException.
     */
    public void setCurrentPosition(int position) {
        computePositions();
        for (int i=0;i<position;i++){
            PointF anchor = anchorPoints.get(i);
            PointF point = circlePoints.get(i);
            point.x = anchor.x - (highlightWidth - radius * 2);
        }

        highlightLeft = highlightRight = anchorPoints.get(position).x + radius;
        invalidate();
    }

    public void attachToBanner(LiveBanner banner) {
        bindIndicator(banner, this);
    }

    /**
     * Raw pager events go to the navigator, which drives the listener callbacks below.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        navigator.a(position, positionOffset, positionOffsetPixels);
    }

    /**
     * Kept in a field, then passed on to the navigator.
     */
    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        navigator.a(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        navigator.b(state);
    }

    /**
     * Only the four-argument b callback moves anything; the other three navigator callbacks do
     * nothing.
     */
    @Override
    public void a(int index, int totalCount) {
    }

    @Override
    public void a(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public void b(int index, int totalCount) {
    }

    // Shifts the circles and moves the highlight while the page is scrolling
    @Override
    public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Wraps the index into 0..count-1.
        int currentPosition = index % this.count;
        // Positions below use this eased t rather than leavePercent itself; with a
        // LinearInterpolator they are equal.
        float interpolatorValue = startInterpolator.getInterpolation(leavePercent);
        if (leftToRight) {
            // Wrapping from the last page to the first: dots 0..count-2 slide back to their
            // anchors, the pill on the last dot slides one step right and is clipped at the right
            // padding, and the other edge grows from paddingLeft to paddingLeft + highlightWidth,
            // ending on dot 0 as setCurrentPosition(0) would.
            if (currentPosition == this.count - 1) {
                for (int i = 0, j = count - 1; i < j; i++) {
                    PointF anchor = anchorPoints.get(i);
                    PointF point = circlePoints.get(i);
                    point.x = anchor.x - (highlightWidth - radius * 2) * (1.0f - interpolatorValue);
                }
                highlightRight = anchorPoints.get(count - 1).x +
                        (circleSpacing + radius * 2) * interpolatorValue + radius;
                highlightLeft = getPaddingLeft() + highlightWidth * interpolatorValue;
            } else {
                // Ordinary forward step: only the current dot shifts left, and the single edge
                // moves one step to the next dot's right edge; at t 0.5 in the example, dot 0 goes
                // 13 to 8 and the edge to 13 + 7 + 3 = 23.
                PointF currentPoint = anchorPoints.get(currentPosition);
                PointF currentPointAc = circlePoints.get(currentPosition);
                currentPointAc.x = currentPoint.x - (highlightWidth - radius * 2) * interpolatorValue;
                highlightLeft = highlightRight = currentPoint.x + (circleSpacing + radius * 2)
                        * interpolatorValue + radius;
            }
        } else {
            // Wrapping from the first page to the last: all dots but the last move to their
            // shifted spots, the pill on dot 0 slides left against the left padding, and the other
            // edge starts highlightWidth past the last dot's right edge (clipped) and comes to
            // rest on it.
            if (currentPosition == 0) {
                for (int i = 0, j = count - 1; i < j; i++) {
                    PointF anchor = anchorPoints.get(i);
                    PointF point = circlePoints.get(i);
                    point.x = anchor.x - (highlightWidth - radius * 2) * interpolatorValue;
                }
                highlightRight = anchorPoints.get(currentPosition).x - highlightWidth
                        * interpolatorValue + radius;
                highlightLeft = anchorPoints.get(count - 1).x + highlightWidth
                        * (1.0f - interpolatorValue) + radius;
            } else {
                // Ordinary backward step: the previous dot returns from its shifted spot to its
                // anchor as t reaches 1, while the edge moves one step left to that dot's right
                // edge.
                PointF point = anchorPoints.get(currentPosition - 1);
                PointF pointAc = circlePoints.get(currentPosition - 1);
                pointAc.x = point.x - (highlightWidth - radius * 2)
                        * (1.0f - interpolatorValue);
                highlightLeft = highlightRight = anchorPoints.get(currentPosition).x
                        - (circleSpacing + radius * 2) * interpolatorValue + radius;
            }
        }
        // Request a redraw with the moved points.
        invalidate();
    }

    /**
     * One page hides the indicator (INVISIBLE still takes up space); any other count, zero
     * included, sets the count and installs a page listener that forwards all three events to the
     * indicator.
     */
    public static void bindIndicator(LiveBanner banner, final LiveBannerIndicator indicator) {
        int count = banner.getCount();
        if (count == 1) {
            indicator.setVisibility(INVISIBLE);
        } else {
            indicator.setVisibility(VISIBLE);
            indicator.setCount(count);
            // 页面切换时切换指示器
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    indicator.onPageSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    indicator.onPageScrollStateChanged(state);
                }
            });
        }
    }

    public int getRadius() {
        return radius;
    }

    /**
     * Recomputing resets every dot to its anchor and the highlight to dot 0, dropping any shift
     * from setCurrentPosition or a scroll in progress; the other size setters below do the same.
     */
    public LiveBannerIndicator setRadius(int radius) {
        this.radius = radius;
        computePositions();
        invalidate();
        return this;
    }

    public int getCircleColor() {
        return circleColor;
    }

    /**
     * Colour only; positions stay as they are.
     */
    public LiveBannerIndicator setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
        return this;
    }

    public LiveBannerIndicator setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
        invalidate();
        return this;
    }

    public int getCircleSpacing() {
        return circleSpacing;
    }

    public LiveBannerIndicator setCircleSpacing(int circleSpacing) {
        this.circleSpacing = circleSpacing;
        computePositions();
        invalidate();
        return this;
    }

    public LiveBannerIndicator setHighlightWidth(int highlightWidth) {
        this.highlightWidth = highlightWidth;
        computePositions();
        invalidate();
        return this;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    /**
     * A null interpolator falls back to linear, so callback b always has one to call.
     */
    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
        if (startInterpolator == null) {
            this.startInterpolator = new LinearInterpolator();
        }
    }

    public int getCount() {
        return count;
    }

    /**
     * Rebuilds both point lists for the new count; there is no invalidate here, so the change
     * appears on the next draw.
     */
    public LiveBannerIndicator setCount(int count) {
        this.count = count;
        computePositions();
        return this;
    }
}
