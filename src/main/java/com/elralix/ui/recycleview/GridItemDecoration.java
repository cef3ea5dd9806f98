/*
 * Spaces the items of a grid or staggered-grid RecyclerView and paints the gaps with one solid
 * color. getItemOffsets shares horizontalSpacing out across the columns so every cell keeps the
 * same width, and it adds verticalSpacing under each row. onDrawOver then fills those gaps,
 * horizontal strips first and vertical strips second, with the same ColorDrawable. Both passes use
 * getSpanCount and isLastRow, so they agree on which row is the last. includeEdge decides whether
 * the last row keeps its bottom gap and strip. Instances come only from the nested Builder,
 * because the constructor is private.
 */
package com.elralix.ui.recycleview;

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

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * One drawable paints every strip in the color given at build time; it is given new bounds
     * before each draw.
     */
    private Drawable divider;
    private int verticalSpacing;
    private int horizontalSpacing;

    /**
     * When false, the last row gets no bottom offset and no horizontal strip under it. The Builder
     * defaults it to true.
     */
    private boolean includeEdge;

    private GridItemDecoration(int verticalSpacing, int horizontalSpacing, int color, boolean includeEdge){
        AppMethodBeat.i(35932);
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
        this.horizontalSpacing = horizontalSpacing;
        divider = new ColorDrawable(color);
        AppMethodBeat.o(35932);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        AppMethodBeat.i(35933);

        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);

        AppMethodBeat.o(35933);
    }

    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {

        AppMethodBeat.i(35934);

        // Only attached children are walked: getChildCount counts views on screen, not adapter
        // items.
        int childCount = parent.getChildCount();

        for (int childViewIndex = 0; childViewIndex < childCount; childViewIndex++) {

            View view = parent.getChildAt(childViewIndex);

            //如果是最后一行的子视图（并且不包含边）：不绘制下方的分隔线
            if (isLastRow(parent, parent.getChildViewHolder(view).getLayoutPosition(), getSpanCount(parent),
                    parent.getAdapter().getItemCount()) && !includeEdge) {
                continue;
            }

            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) view.getLayoutParams();

            // The strip covers the child's width plus its side margins and starts just under its
            // bottom margin, filling the verticalSpacing that getItemOffsets reserved below it.
            final int left = view.getLeft() - params.leftMargin;
            final int right =
                    view.getRight() + params.rightMargin;
            final int top = view.getBottom() + params.bottomMargin;
            final int bottom = top + verticalSpacing;

            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }


        AppMethodBeat.o(35934);

    }


    /**
     * Draws a strip to the right of each child except those whose position ends a row; with 3
     * spans, positions 2, 5 and 8 are skipped. With no grid manager, getSpanCount gives -1, any
     * int modulo -1 is 0, and so every child is skipped.
     */
    private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {

        AppMethodBeat.i(35935);

        int childCount = parent.getChildCount();

        for (int childViewIndex = 0; childViewIndex < childCount; childViewIndex++) {

            View view = parent.getChildAt(childViewIndex);

            int layoutPosition = parent.getChildViewHolder(view).getLayoutPosition();
            //如果是子view index 是span的倍数，即最后一列：不为其绘制右边分隔线
            if ((layoutPosition + 1) % getSpanCount(parent) == 0) {

                continue;
            }

            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) view.getLayoutParams();

            final int top = view.getTop() - params.topMargin;
            // The strip reaches verticalSpacing below the child, so it also fills the corner where
            // a horizontal and a vertical gap cross.
            final int bottom = view.getBottom() + params.bottomMargin + verticalSpacing;
            final int left = view.getRight() + params.rightMargin;
            int right = left + horizontalSpacing;
            // For the last attached child, right collapses onto left, giving a zero-width strip,
            // so nothing shows after it.
            if (childViewIndex == childCount -1){
                right = right - horizontalSpacing;
            }

            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }

        AppMethodBeat.o(35935);
    }

    /**
     * Reserves the gaps that the draw passes fill: horizontal space shared out by column, and
     * verticalSpacing below each cell except the last row when includeEdge is false. Top is always
     * 0, so the first row has no gap above it.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        AppMethodBeat.i(35936);

        int spanCount = getSpanCount(parent);

        int totalCount = parent.getAdapter().getItemCount();

        int childViewIndex = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition();

        // A negative layout position, such as RecyclerView.NO_POSITION, leaves outRect as it came
        // in; the early return still makes the closing trace call.
        if (childViewIndex < 0) {

            AppMethodBeat.o(35936);

            return;
        }
        //每个view的left为   horizontalSpacing * column / spanCount
        //每个view的right为   horizontalSpacing  -   horizontalSpacing * (column + 1) / spanCount

        int column = childViewIndex % spanCount;

        // Example with horizontalSpacing 12 and 3 spans: the columns get left/right of 0/8, 4/4
        // and 8/0. Each neighbouring pair adds up to 12, and each cell gives up 8 px in total, so
        // the widths stay equal. Integer division can leave a pixel of rounding when the spacing
        // does not divide evenly.
        outRect.set(horizontalSpacing * column / spanCount, 0,
                horizontalSpacing - horizontalSpacing * (1 + column) / spanCount,
                isLastRow(parent, childViewIndex, spanCount, totalCount) ?
                        (includeEdge ? verticalSpacing : 0) : verticalSpacing);

        AppMethodBeat.o(35936);

    }

    /**
     * Returns the span count of a GridLayoutManager or StaggeredGridLayoutManager, and -1 for any
     * other manager or none.
     */
    private int getSpanCount(RecyclerView parent) {
        AppMethodBeat.i(35937);

        int spanCount = -1;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }

        AppMethodBeat.o(35937);

        return spanCount;
    }

    /**
     * Decides from position and count alone, so an item that spans more than one column is not
     * accounted for. Grids and vertical staggered grids use isInLastRowByCount. A horizontal
     * staggered grid returns true where index + 1 is a multiple of spanCount. Any other manager
     * gives false.
     */
    private boolean isLastRow(RecyclerView parent, int childViewIndex, int spanCount, int childCount) {
        AppMethodBeat.i(35938);

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            boolean b = isInLastRowByCount(childViewIndex, spanCount, childCount);
            AppMethodBeat.o(35938);

            return b;

        }

        // StaggeredGridLayoutManager
        else if (layoutManager instanceof StaggeredGridLayoutManager) {

            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();

            // StaggeredGridLayoutManager 且纵向滚动
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {

                boolean b = isInLastRowByCount(childViewIndex, spanCount, childCount);

                AppMethodBeat.o(35938);

                return b;

            }
            // StaggeredGridLayoutManager 且横向滚动
            else {
                //这里计算稍麻烦点，单独用一个纸条摆一下，需要判断子view是不是最后一个的在的列的倒数几个之一

                //如果是最后一列的view，就返回true；反之false

                if ((childViewIndex + 1) % spanCount == 0) {
                    AppMethodBeat.o(35938);
                    return true;
                }
            }
        }

        AppMethodBeat.o(35938);
        return false;
    }

    /**
     * Example with 3 spans: 7 items leave a remainder of 1, so only position 6 is in the last row;
     * 6 items leave 0, so positions 3, 4 and 5 are.
     */
    private boolean isInLastRowByCount(int childViewIndex, int spanCount, int childCount){


        int remainder = childCount % spanCount;

        //如果整数倍
        if (remainder == 0){

            if (childViewIndex >= (childCount - spanCount)) {
                return true;
            }
        }

        //不是整数倍
        else{

            if (childViewIndex >= (childCount - remainder)) {

                return true;
            }

        }

        return false;
    }



    /**
     * Collects the spacing, color and edge settings. Each setter returns this for chaining, and
     * build copies the values, so later setter calls do not change a decoration that is already
     * built.
     */
    public static class Builder {
        private Context context;
        /**
         * Kept to turn dimension resources and float sizes into pixels.
         */
        private Resources resources;

        // 默认包含间隔
        private boolean includeEdge;
        private int horizontalSpacing;
        private int verticalSpacing;
        private int color;

        public Builder(Context context) {
            AppMethodBeat.i(35925);
            this.context  = context;
            resources = context.getResources();

            // Defaults: edge gap included, no spacing, white dividers.
            this.includeEdge = true;
            this.horizontalSpacing = 0;
            this.verticalSpacing = 0;

            this.color = Color.WHITE;
            AppMethodBeat.o(35925);
        }

        /**
         * 设置Divider颜色
         *
         * @param colorRes 颜色值资源 id
         */
        public Builder setColorRes(int colorRes) {
            AppMethodBeat.i(35926);
            // Resolves the resource id to a color int through the builder's context.
            this.setColor(ContextCompat.getColor(this.context, colorRes));
            AppMethodBeat.o(35926);
            return this;
        }

        /**
         * 设置Divider颜色
         *
         * @param color 颜色值
         */
        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        /**
         * 设置Divider高度
         *
         * @param dimenRes 尺寸资源 id
         */
        public Builder setVerticalSpacingRes(int dimenRes) {
            AppMethodBeat.i(35927);
            // getDimensionPixelSize rounds the dimension to whole pixels.
            this.verticalSpacing = this.resources.getDimensionPixelSize(dimenRes);
            AppMethodBeat.o(35927);
            return this;
        }

        /**
         * 设置Divider高度
         *
         * @param size 尺寸px
         */
        public Builder setVerticalSpacing(float size) {
            AppMethodBeat.i(35928);
            // With COMPLEX_UNIT_PX the size comes back unchanged, so the cast only drops the
            // fraction: 10.7 becomes 10.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size,
                    this.resources.getDisplayMetrics());
            this.verticalSpacing = px;
            AppMethodBeat.o(35928);
            return this;
        }

        /**
         * An int argument selects this overload instead of the float one and is stored as pixels
         * directly.
         */
        public Builder setVerticalSpacing(int size){
            this.verticalSpacing = size;
            return this;
        }

        /**
         * 设置Divider高度
         *
         * @param dimenRes 尺寸资源 id
         */
        public Builder setHorizontalSpacingRes(int dimenRes) {
            AppMethodBeat.i(35929);
            this.horizontalSpacing = this.resources.getDimensionPixelSize(dimenRes);
            AppMethodBeat.o(35929);
            return this;
        }

        /**
         * 设置Divider高度
         *
         * @param size 尺寸px
         */
        public Builder setHorizontalSpacing(float size) {

            AppMethodBeat.i(35930);
            // Same conversion as setVerticalSpacing(float): the fraction is dropped, for example
            // 6.9 becomes 6.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size,
                    this.resources.getDisplayMetrics());
            this.horizontalSpacing = px;
            AppMethodBeat.o(35930);
            return this;
        }

        public Builder setHorizontalSpacing(int size){
            this.horizontalSpacing = size;
            return this;
        }


        /**
         * 设置包含间隔
         *
         * @param includeEdge 是否包含间
         */
        public Builder setIncludeEdge(boolean includeEdge) {
            this.includeEdge = includeEdge;
            return this;
        }

        public GridItemDecoration build() {
            AppMethodBeat.i(35931);
            GridItemDecoration decoration = new GridItemDecoration(verticalSpacing, horizontalSpacing,
                    this.color, this.includeEdge);
            AppMethodBeat.o(35931);
            return decoration;
        }
    }
}
