/*
 * Draws a divider under each list row whose height comes from a dimension resource. Each divider
 * is a strip in the background colour across the full width, with the divider colour starting
 * dividerStartOffset pixels in from the left.
 */
package com.elralix.ui.recycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.R;

public class CustomItemDecoration extends RecyclerView.ItemDecoration {

    private int dividerHeight;
    private int dividerColor;
    private int backgroundColor;
    private int dividerStartOffset;
    private Paint paint;

    /**
     * dividerStartOffset is in pixels, measured from the parent's left padding.
     */
    public CustomItemDecoration(Context context, int dividerStartOffset) {
        AppMethodBeat.i(35918);
        initResources(context);
        this.dividerStartOffset = dividerStartOffset;
        AppMethodBeat.o(35918);
    }

    private void initResources(Context context) {
        AppMethodBeat.i(35919);
        paint = new Paint();
        dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_1);
        backgroundColor = context.getResources().getColor(R.color.uf_white);
        dividerColor = context.getResources().getColor(R.color.uf_divider_color);
        AppMethodBeat.o(35919);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        AppMethodBeat.i(35920);
        super.getItemOffsets(outRect, view, parent, state);
        // Every row, the last included, gets dividerHeight of space below it.
        outRect.bottom = dividerHeight;
        AppMethodBeat.o(35920);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        AppMethodBeat.i(35921);
        final int childCount = parent.getChildCount();
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        // The loop stops before the last child, so the gap reserved under the last visible row is
        // left undrawn.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            // item 分割线
            float top = child.getBottom();
            float bottom = child.getBottom() + dividerHeight;

            paint.setColor(backgroundColor);
            canvas.drawRect(left, top, right, bottom, paint);

            // item 内容分割线
            paint.setColor(dividerColor);
            // This strip is painted over the background strip, so the first dividerStartOffset
            // pixels keep the background colour. E.g. left padding 16 and offset 48 give
            // background from 16 to 64 and divider from 64 to the right edge.
            canvas.drawRect(left + dividerStartOffset, top, right, bottom, paint);
        }
        AppMethodBeat.o(35921);
    }

}
