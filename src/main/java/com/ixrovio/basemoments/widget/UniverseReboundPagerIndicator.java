/*
 * Draws a rounded, gradient-filled underline for a tab navigator that stretches from one tab to
 * the next as the pager scrolls. onPositionDataProvide supplies the tab geometry. onPageScrolled
 * computes the bar rectangle and its shader from the current and the following tab, then requests
 * a redraw. onDraw only paints the stored rectangle, so until position data and a scroll arrive
 * the rectangle stays empty and nothing visible is drawn.
 */
package com.ixrovio.basemoments.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public class UniverseReboundPagerIndicator extends View implements IPagerIndicator {
    private Paint mPaint;
    private RectF mIndicatorRect = new RectF();
    private float lineWidth;
    private float radius;
    private float indicatorHeight;
    private float horizontalPadding;

    private List<PositionData> positionData;

    private Interpolator rightInterpolator = new DecelerateInterpolator(1.5f);//减速插值器
    private Interpolator leftInterpolator = new AccelerateInterpolator(1.5f);//加速插值器
    /**
     * Upper limit on the bar width in pixels, converted from 90dp.
     */
    private int maxWidth;
    /**
     * Colour stops paired one-to-one with gradientPositions and spread across the bar's current
     * bounds.
     */
    int[] gradientColors = {
            0x9950B4FF, 0x999B7BFF, 0x99FF4FDE, 0x99FF8922
    };

    float[] gradientPositions = {
            0f, 0.25f, 0.75f, 1f
    };

    public UniverseReboundPagerIndicator(Context context) {
        super(context);
        AppMethodBeat.i(4963);
        initialize(context);
        AppMethodBeat.o(4963);
    }

    private void initialize(Context context) {
        AppMethodBeat.i(4966);
        lineWidth = UIUtil.dip2px(context, 4);
        indicatorHeight = UIUtil.dip2px(context, 4);
        // Half the bar height as corner radius gives fully rounded ends.
        radius = indicatorHeight/2;
        maxWidth = UIUtil.dip2px(context, 90);
        horizontalPadding = UIUtil.dip2px(context, 12);
        indicatorHeight = UIUtil.dip2px(context, 4);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        AppMethodBeat.o(4966);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        AppMethodBeat.i(4969);
        canvas.drawRoundRect(mIndicatorRect, radius, radius, mPaint);
        AppMethodBeat.o(4969);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        AppMethodBeat.i(4971);
        // Without tab geometry the previous rectangle and shader are kept.
        if (positionData == null || positionData.isEmpty()) {
            AppMethodBeat.o(4971);
            return;
        }

        // 计算锚点位置
        PositionData current = FragmentContainerHelper.getImitativePositionData(positionData, position);
        PositionData next = FragmentContainerHelper.getImitativePositionData(positionData, position + 1);
        // The bar is horizontalPadding wide and centred at a + a()/2; with a = 100, a() = 60 and
        // padding 36px, left is 100 + 12 = 112 and right is 100 + 48 = 148.
        float leftX = current.a + (current.a() - horizontalPadding)/2f;
        float nextLeftX = next.a + (next.a() - horizontalPadding)/2f;
        float rightX = current.a + (current.a() + horizontalPadding)/2f;
        float nextRightX = next.a + (next.a() + horizontalPadding)/2f;

        // The bar sits on the bottom edge and is indicatorHeight tall.
        mIndicatorRect.top = getHeight() - indicatorHeight;
        mIndicatorRect.bottom = getHeight();
        // The left edge follows the accelerating curve and the right edge the decelerating one, so
        // during a swipe the right edge leads, the bar stretches, and the left edge then catches
        // up.
        mIndicatorRect.left = leftX + (nextLeftX - leftX) * leftInterpolator.getInterpolation(positionOffset);
        mIndicatorRect.right = rightX + (nextRightX - rightX) * rightInterpolator.getInterpolation(positionOffset);

        // Clamps the width by pulling in the right edge; at rest the bar is horizontalPadding
        // wide, so this only applies mid-swipe when the edges are far apart.
        if (mIndicatorRect.right - mIndicatorRect.left > maxWidth) {
            mIndicatorRect.right = mIndicatorRect.left + maxWidth;
        }

        // The gradient is rebuilt on each scroll because its coordinates follow the bar's current
        // bounds.
        LinearGradient gradient = new LinearGradient(
                mIndicatorRect.left, mIndicatorRect.top,
                mIndicatorRect.right, mIndicatorRect.bottom,
                gradientColors, gradientPositions,
                Shader.TileMode.CLAMP);

        mPaint.setShader(gradient);

        // Requests a redraw so that onDraw paints the updated rectangle.
        invalidate();
        AppMethodBeat.o(4971);
    }

    @Override
    public void a(int position) {
    }

    @Override
    public void b(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> positionData) {
        this.positionData = positionData;
    }
}
