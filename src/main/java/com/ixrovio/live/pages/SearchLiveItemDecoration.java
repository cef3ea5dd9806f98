/*
 * Draws colored gaps between cells of a grid or staggered-grid RecyclerView and reserves space for
 * them in the item offsets. getItemOffsets splits horizontalSpacing across each row's columns and
 * puts verticalSpacing above every row but the first, or above the first too when includeEdge is
 * set. onDraw then paints that space with one ColorDrawable, as horizontal strips under cells and
 * vertical strips to the right of cells not in the last column. Instances are made only through
 * Builder, whose defaults are white, zero spacing and includeEdge true.
 */
package com.ixrovio.live.pages;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bx.soraka.trace.core.AppMethodBeat;

public class SearchLiveItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * One drawable is reused for every strip; its bounds are reset before each draw.
     */
    private Drawable divider;

    private int verticalSpacing;
    private int horizontalSpacing;

    /**
     * When set, the first row also gets a top gap and the last row also gets a strip drawn under
     * it.
     */
    private boolean includeEdge;

    private SearchLiveItemDecoration(int verticalSpacing, int horizontalSpacing, int color, boolean includeEdge) {
        AppMethodBeat.i(27213);
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
        this.horizontalSpacing = horizontalSpacing;
        divider = new ColorDrawable(color);
        AppMethodBeat.o(27213);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        AppMethodBeat.i(27214);
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
        AppMethodBeat.o(27214);
    }

    private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        AppMethodBeat.i(27215);
        int childCount = parent.getChildCount();
        int col = getSpanCount(parent);
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // The layout position and the adapter item count identify the final row.
            if (!isLastRowOrColumn(parent, parent.getChildViewHolder(child).getLayoutPosition(), col, parent.getAdapter().getItemCount()) || includeEdge) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getLeft() - params.leftMargin;
                final int right = child.getRight() + params.rightMargin;
                // The strip starts at the cell's bottom margin, in the space getItemOffsets
                // reserves as the top of the row below.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + verticalSpacing;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
        AppMethodBeat.o(27215);
    }

    private void drawVerticalDividers(Canvas c, RecyclerView parent) {
        AppMethodBeat.i(27216);
        int childCount = parent.getChildCount();
        int col = getSpanCount(parent);
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int endSpanIndex = parent.getChildViewHolder(child).getLayoutPosition() + 1;
            // Example with 2 columns: position 0 gives 1 % 2, so a strip is drawn to its right;
            // position 1 gives 2 % 2 = 0 and is skipped as the last column.
            if (endSpanIndex % col != 0) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getTop() - params.topMargin;
                // Stretches the strip down by verticalSpacing so it also covers the crossing with
                // the horizontal strip below.
                final int cellHeight = child.getBottom() + params.bottomMargin + verticalSpacing;
                final int left = child.getRight() + params.rightMargin;

                int right = left + horizontalSpacing;
                // The last attached child gets a zero-width strip, so nothing trails the final
                // visible cell.
                if (i == childCount - 1) {
                    right -= horizontalSpacing;
                }

                divider.setBounds(left, top, right, cellHeight);
                divider.draw(c);
            }
        }
        AppMethodBeat.o(27216);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        AppMethodBeat.i(27217);
        int col = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

        int itemPosition = params.getViewLayoutPosition();
        // A negative layout position leaves outRect as it was passed in.
        if (itemPosition < 0) {
            AppMethodBeat.o(27217);
            return;
        }

        // Example with 2 columns and horizontalSpacing 10: column 0 gets left 0 and right 10 - 5 =
        // 5, column 1 gets left 5 and right 10 - 10 = 0, so the halves meet as a 10 px gap in the
        // middle and the outer edges stay flush.
        int mod = itemPosition % col;
        int left = mod * horizontalSpacing / col;
        int right = horizontalSpacing - (mod + 1) * horizontalSpacing / col;
        int top = 0;
        int bottom = 0;
        // Every item gets verticalSpacing on top except first-row items when includeEdge is false.
        // Bottom is always 0.
        if (itemPosition < col) {
            if (includeEdge) {
                top = verticalSpacing;
            }
        } else {
            top = verticalSpacing;
        }

        //为每个item添加top,right,left,bottom
        outRect.set(left, top, right, bottom);
        AppMethodBeat.o(27217);
    }

    // 获取列数
    private int getSpanCount(RecyclerView parent) {
        AppMethodBeat.i(27218);
        // Stays -1 for any layout manager other than the two grid kinds.
        int spanCount = -1;
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        AppMethodBeat.o(27218);
        return spanCount;
    }

    // 判断该item是否是最后一列或者最后一行
    private boolean isLastRowOrColumn(RecyclerView parent, int pos, int col, int childCount) {
        AppMethodBeat.i(27219);
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // For grids and vertical staggered grids the last row is found from the item count; for
        // horizontal staggered grids a cell whose position + 1 is a multiple of col counts as the
        // last column.
        if (layoutManager instanceof GridLayoutManager) {
            final boolean equals = isInLastSpan(pos, col, childCount);
            AppMethodBeat.o(27219);
            return equals;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                final boolean lastSpan = isInLastSpan(pos, col, childCount);
                AppMethodBeat.o(27219);
                return lastSpan;
            } else if ((pos + 1) % col == 0) {
                AppMethodBeat.o(27219);
                return true;
            }
        }
        AppMethodBeat.o(27219);
        return false;
    }

    private boolean isInLastSpan(int pos, int col, int childCount) {
        // Example with col 2: 7 items leave mod 1, so only position 6 is in the last row; 8 items
        // leave mod 0, so positions 6 and 7 are.
        int mod = childCount % col;
        if (mod == 0) {
            if (pos >= childCount - col) {
                return true;
            }
        } else {
            if (pos >= childCount - mod) {
                return true;
            }
        }
        return false;
    }

    public static class Builder {
        private Context context;
        private Resources resources;

        private int verticalSpacing;
        private int horizontalSpacing;

        private int color;

        private boolean includeEdge;

        /**
         * Resources are read once here for the dimension setters below.
         */
        public Builder(Context context) {
            AppMethodBeat.i(27206);
            this.context = context;
            this.resources = context.getResources();

            includeEdge = true ;
            verticalSpacing = 0 ;
            horizontalSpacing = 0 ;

            color = Color.WHITE;
            AppMethodBeat.o(27206);
        }

        public Builder setColorRes(int colorRes) {
            AppMethodBeat.i(27207);
            // Resolves the resource to a color int through ContextCompat, which works across API
            // levels.
            this.setColor(ContextCompat.getColor(context, colorRes));
            AppMethodBeat.o(27207);
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setHorizontalSpacingRes(int spacingRes) {
            AppMethodBeat.i(27208);
            // getDimensionPixelSize converts the dimension to whole pixels.
            this.horizontalSpacing = resources.getDimensionPixelSize(spacingRes);
            AppMethodBeat.o(27208);
            return this;
        }

        public Builder setHorizontalSpacing(float spacing) {
            AppMethodBeat.i(27209);
            // With COMPLEX_UNIT_PX the value is taken as pixels unchanged and then truncated by
            // the int cast, so 3.7 becomes 3.
            this.horizontalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, spacing, resources.getDisplayMetrics());
            AppMethodBeat.o(27209);
            return this;
        }

        public Builder setHorizontalSpacingPx(int horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            return this;
        }

        public Builder setVerticalSpacingRes(int spacingRes) {
            AppMethodBeat.i(27210);
            this.verticalSpacing = resources.getDimensionPixelSize(spacingRes);
            AppMethodBeat.o(27210);
            return this;
        }

        public Builder setVerticalSpacing(float spacing) {
            AppMethodBeat.i(27211);
            // Same pixel handling as setHorizontalSpacing(float).
            this.verticalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, spacing, resources.getDisplayMetrics());
            AppMethodBeat.o(27211);
            return this;
        }

        public Builder setVerticalSpacingPx(int verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
            return this;
        }

        public Builder setIncludeEdge(boolean includeEdge) {
            this.includeEdge = includeEdge;
            return this;
        }

        public SearchLiveItemDecoration build() {
            AppMethodBeat.i(27212);
            // Each call builds a new decoration from the current values; later changes to the
            // builder do not affect it.
            SearchLiveItemDecoration itemDecoration = new SearchLiveItemDecoration(verticalSpacing, horizontalSpacing, color, includeEdge);
            AppMethodBeat.o(27212);
            return itemDecoration;
        }
    }
}
