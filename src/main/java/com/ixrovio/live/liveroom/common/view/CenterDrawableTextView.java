/*
 * Draws the first compound drawable together with the text as one centered group. On every onDraw,
 * centerDrawables picks the first non-null drawable in the order left, top, right, bottom. It sets
 * a gravity that packs the content against that side, then has alignDrawable translate the canvas
 * by half the leftover space. The translation must come before super.onDraw to move what TextView
 * paints. Only that one drawable is measured, so any others set alongside it are left out of the
 * size calculation.
 */
package com.ixrovio.live.liveroom.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * 可以让drawable居中的TextView
 */
public class CenterDrawableTextView extends TextView {
    private static final int DRAWABLE_LEFT = 0;
    private static final int DRAWABLE_TOP = 1;
    private static final int DRAWABLE_RIGHT = 2;
    private static final int DRAWABLE_BOTTOM = 3;

    public CenterDrawableTextView(Context context) {
        this(context, null);
    }

    public CenterDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        AppMethodBeat.i(24189);
        centerDrawables(this, canvas);
        super.onDraw(canvas);
        AppMethodBeat.o(24189);
    }

    //水平或竖直方向居中
    private void alignDrawable(TextView v, Canvas c, Drawable d, int gravity) {
        AppMethodBeat.i(24190);
        // Example for LEFT: width 300, drawable 40, padding 8, text 100 and paddings 10 + 10 give
        // totalWidth 168, so the canvas moves (300 - 168) / 2 = 66 px right. RIGHT uses flags -1
        // to move the same amount left. TOP and BOTTOM do the same vertically, using one line's
        // ascent-to-descent height.
        int drawablePadding = v.getCompoundDrawablePadding();

        switch (gravity) {
            case Gravity.LEFT:
            case Gravity.RIGHT:
                int flags = gravity == Gravity.RIGHT ? -1 : 1;
                float textWidth = v.getPaint().measureText(v.getText().toString());
                float totalWidth = d.getIntrinsicWidth() + drawablePadding + textWidth + v.getPaddingLeft() + v.getPaddingRight();
                c.translate(flags * (v.getWidth() - totalWidth) / 2f, 0f);
                break;
            case Gravity.TOP:
            case Gravity.BOTTOM:
                flags = gravity == Gravity.BOTTOM ? -1 : 1;
                Paint.FontMetrics fontMetrics = v.getPaint().getFontMetrics();
                float fontHeight = fontMetrics.descent - fontMetrics.ascent;
                float totalHeight = drawablePadding + fontHeight + d.getIntrinsicHeight() + v.getPaddingTop() + v.getPaddingBottom();
                c.translate(0f, flags * (v.getHeight() - totalHeight) / 2f);
                break;
        }
        AppMethodBeat.o(24190);
    }

    public void centerDrawables(TextView v, Canvas c) {
        AppMethodBeat.i(24191);
        Drawable[] ds = v.getCompoundDrawables();

        if (ds[DRAWABLE_LEFT] != null) {
            v.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            alignDrawable(v, c, ds[DRAWABLE_LEFT], Gravity.LEFT);
        } else if (ds[DRAWABLE_TOP] != null) {
            v.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            alignDrawable(v, c, ds[DRAWABLE_TOP], Gravity.TOP);
        } else if (ds[DRAWABLE_RIGHT] != null) {
            v.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            alignDrawable(v, c, ds[DRAWABLE_RIGHT], Gravity.RIGHT);
        } else if (ds[DRAWABLE_BOTTOM] != null) {
            v.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            alignDrawable(v, c, ds[DRAWABLE_BOTTOM], Gravity.BOTTOM);
        }
        AppMethodBeat.o(24191);
    }
}
