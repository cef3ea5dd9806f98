/*
 * Draws a section header for each group of a vertically scrolling RecyclerView: a background bar
 * with a small colored tag and the group title. A GroupInfoCallback supplies a StickyGroupInfo for
 * each adapter position. getItemOffsets reserves headerHeight above a group's first item and
 * itemTopOffset above the others, and onDrawOver paints headers into that space. The topmost
 * attached child always gets a header pinned at the list's top padding; when that child is the
 * last of its group, the pinned header slides up with it. Settings come from the Builder, and
 * static defaults fill anything left unset.
 */
package com.elralix.ui.recycleview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.R;
import com.velvatra.environment.EnvironmentService;

/**
 * 分类左边文字带色标
 */
public class StickySectionDecoration extends RecyclerView.ItemDecoration {
    private static int defaultTextColor;
    private static int defaultBackgroundColor;
    private static int defaultTagColor;

    private static int defaultItemTopOffset;
    private static int defaultTagWidth;
    private static int defaultTextMargin;
    private static int defaultTagTopMargin;
    private static int defaultTagHeight;
    private static int defaultTagLeftMargin;
    private static int defaultHeaderHeight;
    private static int defaultTextSize;

    static {
        // The defaults are read once, when the class is initialized, from the context that
        // EnvironmentService returns, so that context must be available before the class is first
        // used.
        AppMethodBeat.i(36103);
        defaultTextColor = EnvironmentService.getInstance().getContext().getResources().getColor(R.color.color_2F2F2F);
        defaultBackgroundColor = EnvironmentService.getInstance().getContext().getResources().getColor(R.color.color_F7F9FB);
        defaultTagColor = EnvironmentService.getInstance().getContext().getResources().getColor(R.color.color_1D9AFF);

        defaultItemTopOffset = EnvironmentService.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.dp_1);
        defaultTagWidth = EnvironmentService.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.dp_3);
        defaultTextMargin = EnvironmentService.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.dp_8);
        defaultTagTopMargin = EnvironmentService.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.dp_11);
        defaultTagHeight = EnvironmentService.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.dp_14);
        defaultTagLeftMargin = EnvironmentService.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.dp_15);
        defaultHeaderHeight = EnvironmentService.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.dp_36);
        defaultTextSize = EnvironmentService.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.sp_16);
        AppMethodBeat.o(36103);
    }


    private int textColor;
    private int tagColor;
    private int backgroundColor;

    /**
     * 分类item顶部padding，让item之间有一道间隙
     */
    private int itemTopOffset;


    private float textSize;


    /**
     * 上色标宽度
     */
    private int tagWidth;


    /**
     * 文字与色标的间距
     */
    private int textMargin;

    /**
     * 左边tag的左边距
     */
    private int tagLeftMargin;

    /**
     * header高度
     */
    private int headerHeight;

    private int tagTopMargin;
    private int tagHeight;


    private float extraTextOffset;


    private TextPaint textPaint;
    /**
     * Read once from textPaint after its size is set, and used to center the title vertically.
     */
    private Paint.FontMetrics fontMetrics;

    private Paint backgroundPaint;
    private Paint tagPaint;


    /**
     * When null, no offsets are added and no headers are drawn. It can be replaced after
     * construction.
     */
    private GroupInfoCallback groupInfoCallback;

    /**
     * A builder size that is zero or negative falls back to its static default, and a color int of
     * 0 always means the default color.
     */
    public StickySectionDecoration(Builder builder) {

        AppMethodBeat.i(36097);

        this.tagWidth =  builder.tagWidth > 0 ? builder.tagWidth :
                defaultTagWidth;

        this.tagLeftMargin =  builder.tagLeftMargin > 0 ? builder.tagLeftMargin :
                defaultTagLeftMargin;

        this.textMargin =  builder.textMargin > 0 ? builder.textMargin :
                defaultTextMargin;

        this.tagTopMargin =  builder.tagTopMargin > 0 ? builder.tagTopMargin :
                defaultTagTopMargin;

        this.tagHeight =  builder.tagHeight > 0 ? builder.tagHeight :
                defaultTagHeight;

        this.itemTopOffset = builder.itemTopOffset > 0 ? builder.itemTopOffset :
                defaultItemTopOffset;

        this.headerHeight = builder.headerHeight > 0 ? builder.headerHeight :
                defaultHeaderHeight;

        this.textSize = builder.textSize > 0 ? builder.textSize :
                defaultTextSize;
        // The header is never shorter than the text size: a textSize of 48 with headerHeight 36
        // gives a 48 px header.
        this.headerHeight = (int) Math.max(this.headerHeight, this.textSize);
        this.textColor = builder.textColor != 0 ? builder.textColor :
                defaultTextColor;

        this.tagColor = builder.tagColor != 0 ? builder.tagColor :
                defaultTagColor;

        this.backgroundColor = builder.backgroundColor != 0 ? builder.backgroundColor :
                defaultBackgroundColor;

        this.groupInfoCallback = builder.groupInfoCallback;

        // The paints are built once here and reused for every header.
        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        fontMetrics = textPaint.getFontMetrics();

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);

        tagPaint = new Paint();
        tagPaint.setColor(tagColor);

        AppMethodBeat.o(36097);
    }

    public static Builder newBuilder() {
        AppMethodBeat.i(36098);
        Builder builder = new Builder();
        AppMethodBeat.o(36098);
        return builder;
    }

    /**
     * Only items with a callback and a valid adapter position get a top offset; all others keep
     * the zero offsets set by the base call.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        AppMethodBeat.i(36099);

        super.getItemOffsets(outRect, view, parent, state);

        final int position = parent.getChildAdapterPosition(view);
        if (groupInfoCallback != null && isHeaderPosition(parent, position)) {
            StickyGroupInfo groupInfo = groupInfoCallback.getGroupInfo(position);
            // A null group info also takes the else branch, so such an item gets itemTopOffset.
            if (groupInfo != null && groupInfo.isFirst()) {//同组第一块
                outRect.top = headerHeight;
            } else {
                outRect.top = itemTopOffset;//分组的时候，每一个item顶部让出一点，这样就有了间隙
            }
        }

        AppMethodBeat.o(36099);
    }


    /**
     * Rejects NO_POSITION (-1), a missing adapter and positions at or past the item count, so the
     * callback is only asked about positions the adapter holds.
     */
    private boolean isHeaderPosition(RecyclerView parent, int position) {
        AppMethodBeat.i(36100);

        RecyclerView.Adapter adapter = parent.getAdapter();
        boolean b = position >= 0 && adapter != null && position < adapter.getItemCount();
        AppMethodBeat.o(36100);

        return b;
    }

    /**
     * Runs after the children are drawn, so headers cover item content. Children are walked in
     * attach order, so a later child's header is drawn after the pinned one and covers it where
     * they overlap.
     */
    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        AppMethodBeat.i(36101);

        super.onDrawOver(canvas, parent, state);

        final int childCount = parent.getChildCount();

        for (int viewIndex = 0; viewIndex < childCount; viewIndex++) {

            final View view = parent.getChildAt(viewIndex);

            final int position = parent.getChildAdapterPosition(view);

            if (groupInfoCallback != null && isHeaderPosition(parent, position)) {

                StickyGroupInfo groupInfo = groupInfoCallback.getGroupInfo(position);
                if (groupInfo == null) {
                    continue;
                }
                // Headers span the list's width inside its left and right padding.
                final int headerLeft = parent.getPaddingLeft();

                final int headerRight = parent.getWidth() - parent.getPaddingRight();

                //非第一个子view：只在分组的第一项上方绘制header
                if (viewIndex != 0) {

                    if (groupInfo.isFirst()) {
                        // This band is exactly the headerHeight that getItemOffsets reserved above
                        // the group's first item.
                        int top = view.getTop() - headerHeight;
                        drawHeader(canvas, groupInfo, headerLeft, top, headerRight, view.getTop());
                    }
                } else {//第一块,需要根据条件判断（是不是最后一个）绘制

                    final int headerTop = parent.getPaddingTop();
                    int top = headerTop;

                    //如果是最后一个，header随着view的底部被顶上去
                    int pushedTop;
                    // pushedTop is only computed when isLast is true. Example: with top padding 0,
                    // headerHeight 36 and a last-of-group view whose bottom is at 20, pushedTop is
                    // -16, so the header is drawn from -16 to 20 and scrolls off with its group.
                    if (groupInfo.isLast() && (pushedTop = view.getBottom() - headerHeight) < headerTop) {

                        top = pushedTop;
                    }

                    // Otherwise the header stays pinned at the top padding, whether or not this
                    // child is the first of its group.
                    drawHeader(canvas, groupInfo, headerLeft, top, headerRight, top + headerHeight);

                }
            }

        }

        AppMethodBeat.o(36101);
    }

    /**
     * Paints the background, then the tag, then the title, so each layer sits on the one before.
     */
    private void drawHeader(Canvas c, StickyGroupInfo groupInfo, int headerLeft, int headerTop, int headerRight, int headerBottom) {

        AppMethodBeat.i(36102);

        // 画背景
        c.drawRect(headerLeft, headerTop, headerRight, headerBottom, backgroundPaint);

        // 画色标（长方形）
        Rect tagRect = new Rect(headerLeft + tagLeftMargin, headerTop + tagTopMargin, headerLeft + tagLeftMargin + tagWidth, headerTop + tagTopMargin + tagHeight);
        // The tag sits tagLeftMargin in from the header's left and tagTopMargin down from its top,
        // and measures tagWidth by tagHeight; its place does not depend on the text.
        c.drawRect(tagRect, tagPaint);


        // 画分类的文字（右边侧）
        String title = groupInfo.getTitle();

        // The title starts textMargin to the right of the tag's right edge.
        float x = tagRect.right + textMargin + extraTextOffset;

        float descent = fontMetrics.descent;
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;


        // 文字在header中垂直居中
        int baseLine = (int) ((headerBottom + headerTop) / 2 - top / 2 - bottom / 2);

        // The baseline puts the middle of the font's top-to-bottom box on the header's middle.
        // Example: for a header from 0 to 36 with top -17 and bottom 4, the result is 18 + 8.5 - 2
        // = 24.5, which is cast to 24. The header middle is found with integer division before the
        // float terms are added.
        c.drawText(title, x, baseLine, textPaint);


        AppMethodBeat.o(36102);
    }

    public GroupInfoCallback getGroupInfoCallback() {
        return groupInfoCallback;
    }

    /**
     * The new callback is used the next time offsets are measured or the list is drawn; null turns
     * off both offsets and headers.
     */
    public void setGroupInfoCallback(GroupInfoCallback groupInfoCallback) {
        this.groupInfoCallback = groupInfoCallback;
    }

    /**
     * Asked for each attached child during both the offset and the draw passes, always with a
     * position already checked to be in range. Returning null gives the item itemTopOffset and no
     * header.
     */
    public interface GroupInfoCallback {
        /**
         * Get the group info of the Group at the position
         *
         * @param position adapter position
         * @return GroupInfo data
         */
        StickyGroupInfo getGroupInfo(int position);
    }


    /**
     * Every setter returns this. Fields left at 0, whether set directly or through setters, take
     * the decoration's defaults in its constructor.
     */
    public static final class Builder {

        private GroupInfoCallback groupInfoCallback;


        public int textColor;
        public int tagColor;
        public int backgroundColor;

        public int itemTopOffset;

        public int textSize;

        public int tagWidth;

        public int textMargin;

        public int tagLeftMargin;

        public int headerHeight;

        public int headerPaddingTop;


        public int tagTopMargin;
        public int tagHeight;


        public Builder setGroupInfoCallback(GroupInfoCallback groupInfoCallback) {
            this.groupInfoCallback = groupInfoCallback;
            return this;
        }

        //色标的宽度
        public Builder setTagWidth(int tagWidth) {
            this.tagWidth = tagWidth;
            return this;
        }


        /**
         * 设置顶部染色tag的左边距（收拢范围）
         */
        public Builder setTagLeftMargin(int tagLeftMargin) {
            this.tagLeftMargin = tagLeftMargin;
            return this;
        }


        public Builder setTextMargin(int textMargin) {
            this.textMargin = textMargin;
            return this;
        }

        public Builder setTagTopMargin(int tagTopMargin) {
            this.tagTopMargin = tagTopMargin;
            return this;
        }


        public Builder setTagHeight(int tagHeight) {
            this.tagHeight = tagHeight;
            return this;
        }


        public Builder setItemTopOffset(int itemTopOffset) {
            this.itemTopOffset = itemTopOffset;
            return this;
        }


        public Builder setHeaderHeight(int headerHeight) {
            this.headerHeight = headerHeight;
            return this;
        }

        public Builder setHeaderPaddingTop(int headerPaddingTop) {
            this.headerPaddingTop = headerPaddingTop;
            return this;
        }

        /**
         * 设置分类文本大小
         */
        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }


        /**
         * The color is resolved at once through EnvironmentService's context, so the field holds a
         * color int, not the resource id.
         */
        public Builder setTextColorRes(int colorRes) {
            AppMethodBeat.i(36093);
            this.textColor = EnvironmentService.getInstance().getContext().getResources().getColor(colorRes);
            AppMethodBeat.o(36093);
            return this;
        }


        public Builder setTagColorRes(int colorRes) {
            AppMethodBeat.i(36094);
            this.tagColor = EnvironmentService.getInstance().getContext().getResources().getColor(colorRes);
            AppMethodBeat.o(36094);
            return this;
        }

        public Builder setBackgroundColorRes(int colorRes) {
            AppMethodBeat.i(36095);
            this.backgroundColor = EnvironmentService.getInstance().getContext().getResources().getColor(colorRes);
            AppMethodBeat.o(36095);
            return this;
        }


        /**
         * Each call builds a new decoration from the builder's current values.
         */
        public StickySectionDecoration build() {
            AppMethodBeat.i(36096);
            StickySectionDecoration decoration = new StickySectionDecoration(this);
            AppMethodBeat.o(36096);
            return decoration;
        }
    }
}
