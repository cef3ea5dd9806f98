/*
 * Renders a bold tab title that scales between 16/22 and full size as its tab is entered or left,
 * and can draw a red badge near its top-right corner. The text is always laid out at
 * selectedTextSize and shrunk through view scale, pivoted at the bottom centre unless pivot values
 * were passed in. redCount selects the badge: a negative value draws nothing, zero draws a plain
 * dot, and a positive value draws a rounded pill with the number capped at 99.
 */
package com.ixrovio.basemoments.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.ixrovio.basemoments.R;
import com.mivomex.common.util.ResourceUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class UniverseScalePagerTitleView extends SimplePagerTitleView {
    /**
     * Counts above this are shown as 99.
     */
    private static final int MAX_BADGE_COUNT = 99;

    /**
     * Badge mode: below 0 none, 0 a dot, above 0 a number; it starts with no badge.
     */
    private int redCount = -1;
    private RectF badgeRect;
    private Paint badgePaint;
    private float badgeRadius;
    private int badgeColor;

    private float selectedTextSize = 22;
    private float normalTextSize = 16;
    /**
     * Scale at which 22sp text looks 16sp, that is 16/22 ≈ 0.727.
     */
    private float minScale;

    /**
     * Zero means updatePivot uses the view's own size instead.
     */
    private float pivotX = 0;
    private float pivotY = 0;

    public UniverseScalePagerTitleView(Context context, float pivotX, float pivotY) {
        super(context);
        AppMethodBeat.i(4978);
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        init(context);
        AppMethodBeat.o(4978);
    }

    public UniverseScalePagerTitleView(Context context) {
        super(context);
        AppMethodBeat.i(4980);
        init(context);
        AppMethodBeat.o(4980);
    }

    public UniverseScalePagerTitleView(Context context, AttributeSet attrs) {
        super(context);
        AppMethodBeat.i(4982);
        init(context);
        AppMethodBeat.o(4982);
    }

    void init(Context context) {
        AppMethodBeat.i(4985);

        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        adjustTextPadding();

        setGravity(Gravity.BOTTOM);
        setNormalColor(0xFF222222);
        setSelectedColor(0xFF222222);
        // The text is set at the larger size, and the smaller look comes only from scaling in a
        // and b.
        setTextSize(selectedTextSize);
        setPadding(QMUIDisplayHelper.dpToPx(8),0,QMUIDisplayHelper.dpToPx(8), QMUIDisplayHelper.dpToPx(4));
        minScale = normalTextSize / selectedTextSize;
        badgeRadius = dpToPx(8);
        badgeColor = ResourceUtil.getColor(R.color.xxqui_FF2D55);

        badgeRect = new RectF();
        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setTextSize(dpToPx(9));
        badgePaint.setColor(badgeColor);
        badgePaint.setStyle(Paint.Style.FILL);
        badgePaint.setTextAlign(Paint.Align.CENTER);

        // Posted so the pivot is computed after layout, when getWidth and getHeight hold real
        // values.
        post(() -> updatePivot());
        AppMethodBeat.o(4985);
    }

    private void updatePivot() {
        AppMethodBeat.i(5013);
        if (pivotX != 0) {
            // A non-zero pivotX is halved before use, so pivotX 120 puts the pivot at 60.
            setPivotX(pivotX/2);
        } else {
            setPivotX(getWidth() / 2f);
        }
        if (pivotY != 0){
            setPivotY(pivotY);
        } else {
            // The default pivot is the bottom edge, so scaling keeps the bottom of the text in
            // place.
            setPivotY(getHeight());
        }
        AppMethodBeat.o(5013);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        AppMethodBeat.i(4988);
        super.onDraw(canvas);

        if (redCount < 0) {
            AppMethodBeat.o(4988);
            return;
        }

        if (redCount > 0) {
            // Caps the shown number, so 150 is drawn as 99.
            int displayCount = redCount>MAX_BADGE_COUNT?MAX_BADGE_COUNT:redCount;
            String badgeText = String.valueOf(displayCount);
            float textWidth = badgePaint.measureText(badgeText);

            // The badge is at least a circle (2 × badgeRadius wide) and gains 5dp for counts of 10
            // or more; the check uses redCount, so a capped 150 also gets the extra width.
            float badgeWidth = Math.max(textWidth, badgeRadius * 2) + (redCount < 10 ? 0 : dpToPx(5));
            float badgeHeight = badgeRadius * 2;

            // The right edge sits badgeRadius in from the view's right side, and the left edge
            // follows from the width.
            float badgeLeft = getWidth() - badgeWidth - badgeRadius;
            float badgeTop = getPaddingTop() + dpToPx(4);

            badgeRect.left = badgeLeft;
            badgeRect.top = badgeTop;
            badgeRect.right = getWidth() - badgeRadius ;
            badgeRect.bottom = badgeTop + badgeHeight;

            // 绘制背景
            badgePaint.setColor(badgeColor);
            canvas.drawRoundRect(badgeRect, badgeRadius, badgeRadius, badgePaint);

            // 绘制文本
            Paint.FontMetrics fm = badgePaint.getFontMetrics();
            // Baseline = top + h/2 + (|ascent| − descent)/2, which puts the middle of the glyph
            // box on the badge's vertical centre.
            float baseline = badgeRect.top + (badgeRect.height() / 2 - fm.descent + (fm.descent + Math.abs(fm.ascent)) / 2);
            // The paint is shared with the background, so its colour is set before each fill and
            // each text draw.
            badgePaint.setColor(Color.WHITE);
            canvas.drawText(badgeText, badgeRect.centerX(), baseline, badgePaint);
        }else {
            // 红点
            float dotRadius = 16;

            // The dot radius is 16 pixels, not dp; its centre is 12dp below the top padding and
            // 7dp in from the right edge.
            float dotCenterY = getPaddingTop() + dpToPx(12);
            badgePaint.setStyle(Paint.Style.FILL);
            float dotCenterX = getWidth() - dpToPx(7);
            badgePaint.setColor(badgeColor);


            canvas.drawCircle(dotCenterX, dotCenterY, dotRadius, badgePaint);
        }
        AppMethodBeat.o(4988);
    }
    private void adjustTextPadding() {
        AppMethodBeat.i(4993);
        setIncludeFontPadding(false);

        Paint.FontMetricsInt fm = getPaint().getFontMetricsInt();

        // Half the gap between the font's top and ascent lines, rounded up.
        int halfLeading = (int) Math.ceil(Math.abs((fm.top - fm.ascent) / 2.0));

        // The negative top padding pulls the text up by that gap plus its half; with top −30 and
        // ascent −26 the gap is 4 and the half is 2, giving a top padding of −6.
        setPadding((int) dpToPx(15), -(Math.abs(fm.top - fm.ascent) + halfLeading), (int) dpToPx(15), (int) dpToPx(4));
        AppMethodBeat.o(4993);
    }

    /**
     * On entering, scale rises from minScale at enterPercent 0 to 1 at enterPercent 1; halfway it
     * is 0.727 + 0.273 × 0.5 ≈ 0.864.
     */
    @Override
    public void a(int index, int totalCount, float enterPercent, boolean leftToRight) {
        AppMethodBeat.i(4995);
        float scale = minScale + (1.0f - minScale) * enterPercent;
        setScaleX(scale);
        setScaleY(scale);
        AppMethodBeat.o(4995);
    }

    /**
     * On leaving, the scale mirrors a, going from 1 at leavePercent 0 down to minScale at
     * leavePercent 1.
     */
    @Override
    public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {
        AppMethodBeat.i(4998);
        float scale = 1.0f + (minScale - 1.0f) * leavePercent;
        setScaleX(scale);
        setScaleY(scale);
        AppMethodBeat.o(4998);
    }

    private float dpToPx(int dp) {
        AppMethodBeat.i(5001);
        float applyDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
        AppMethodBeat.o(5001);
        return applyDimension;
    }

    /**
     * -1 is the no-badge value that onDraw checks.
     */
    public void clearBadge() {
        AppMethodBeat.i(5003);
        setBadgeCount(-1);
        AppMethodBeat.o(5003);
    }

    /**
     * Invalidates so that the badge redraws; setRedCount changes the same value without a redraw.
     */
    public void setBadgeCount(int count) {
        AppMethodBeat.i(5006);
        this.redCount = count;
        invalidate();
        AppMethodBeat.o(5006);
    }

    public int getRedCount() {
        return redCount;
    }

    public void setRedCount(int redCount) {
        this.redCount = redCount;
    }
}
