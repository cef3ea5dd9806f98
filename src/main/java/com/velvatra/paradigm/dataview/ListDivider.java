/*
 * A RecyclerView item decoration that reserves dividerSize pixels after each item and paints that
 * gap with a solid rectangle. getItemOffsets places the gap below each item when vertical, or to
 * its right when horizontal. onDraw fills the gap across the parent's padded extent, inset by the
 * four margins. Orientation 1 means vertical and 0 means horizontal; any other value throws from
 * setOrientation, including during construction.
 */
package com.velvatra.paradigm.dataview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.lux.utils.LuxScreenUtil;

/**
 * 列表项布局分割线
 */
public class ListDivider extends RecyclerView.ItemDecoration {

    /**
     * Only 1 or 0, since setOrientation rejects anything else.
     */
    private int orientation;
    /**
     * In pixels. It sets both the reserved gap and the drawn thickness, and is read on every
     * offset and draw pass.
     */
    private int dividerSize;
    private Paint paint;
    /**
     * Subtracted from the drawn rectangle only, never from the offsets. Example: size 10 with top
     * 2 and bottom 3 draws a 5px line inside a 10px gap.
     */
    private float marginTop, marginBottom, marginLeft, marginRight;

    public static final float DEFAULT_SIZE = 0.5f;

    public void setMargins(int left, int top, int right, int bottom) {
        this.marginLeft = left;
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
    }

    public void setDividerSize(int size) {
        dividerSize = size;
    }

    /**
     * Default divider size will be used
     */
    public ListDivider(Context context, int orientation, int color) {
        this(context, orientation, LuxScreenUtil.dp2px(0.5f), color);
        AppMethodBeat.i(19013);
        AppMethodBeat.o(19013);
    }

    public ListDivider(Context context, int orientation, int divideSize, int color) {
        AppMethodBeat.i(19014);
        dividerSize = divideSize;
        // One Paint per decoration, reused on every draw.
        paint = new Paint();
        paint.setColor(color);
        setOrientation(orientation);
        AppMethodBeat.o(19014);
    }

    public void setOrientation(int orientation) {
        AppMethodBeat.i(19015);
        // 1: vertical, 0: horizontal
        if (orientation == 1 || orientation == 0) {
            this.orientation = orientation;
            AppMethodBeat.o(19015);
            return;
        }
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException("invalid orientation");
        AppMethodBeat.o(19015);
        // Thrown from the constructor too, so an invalid orientation means no decoration is
        // created.
        throw illegalArgumentException;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        AppMethodBeat.i(19016);
        if (orientation == 1) {
            drawVertical(c, parent);
            AppMethodBeat.o(19016);
            return;
        }
        drawHorizontal(c, parent);
        AppMethodBeat.o(19016);
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        AppMethodBeat.i(19017);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just past the child's bottom margin, which is exactly where the
            // bottom offset from getItemOffsets begins.
            int top = child.getBottom() + params.bottomMargin;
            // Example: a parent 1080 wide with no padding, marginLeft 16, marginRight 0 and size 2
            // draws from x 16 to 1080, and from y top+marginTop to top+2-marginBottom.
            c.drawRect(((float) left) + marginLeft, ((float) top) + marginTop, ((float) right) - marginRight, ((float) (top + dividerSize)) - marginBottom, paint);
        }
        AppMethodBeat.o(19017);
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        AppMethodBeat.i(19018);
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors the vertical case: it starts past the child's right margin, extends
            // dividerSize to the right, and spans the padded height.
            int left = child.getRight() + params.rightMargin;
            c.drawRect(((float) left) + marginLeft, ((float) top) + marginTop, ((float) (left + dividerSize)) - marginRight, ((float) bottom) - marginBottom, paint);
        }
        AppMethodBeat.o(19018);
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        AppMethodBeat.i(19019);
        if (orientation == 1) {
            // Applied to every item, including the last, so the list ends with a gap as well.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
        AppMethodBeat.o(19019);
    }
}
