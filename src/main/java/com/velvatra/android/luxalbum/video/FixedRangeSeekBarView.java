/*
 * Draws a fixed-width selection window over a strip and lets the user drag it sideways, reporting
 * its position to a listener. The owner sets the width and start offset before the first layout.
 * onLayout then builds selectedRect once, onTouchEvent shifts it by each move delta within the
 * padded bounds, and onDraw shades the area outside it and outlines it. selectedRect, lastTouchX,
 * dragging and moved are shared between the touch and draw paths. A drag therefore has to begin
 * with ACTION_DOWN for move deltas to apply and for the end-of-drag callback to fire.
 */
package com.velvatra.android.luxalbum.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.lux.utils.LuxScreenUtil;

public class FixedRangeSeekBarView extends View {
    /**
     * Inset in pixels kept free at each side. The selection may never move left of edgePadding or
     * right of viewWidth - edgePadding, and reported offsets are measured from it.
     */
    private static final int edgePadding;

    static {
        AppMethodBeat.i(5941);
        edgePadding = LuxScreenUtil.dp2px(19.0F);
        AppMethodBeat.o(5941);
    }

    /**
     * Captured on the first layout where getWidth is non-zero and never updated afterwards, so
     * later size changes keep the old bounds.
     */
    private int viewWidth, viewHeight;
    private Paint paint;


    /**
     * Read only when selectedRect is first built, so changing it after layout does not resize the
     * window.
     */
    private float selectedWidth; //选中区域的宽度
    private RectF selectedRect; //选中区域
    /**
     * Set when a move step is accepted and cleared on up or cancel. The end state is reported only
     * when it is set, so a tap with no movement sends a down state but no up state.
     */
    boolean moved;
    /**
     * Extra shift of the initial selection to the right of edgePadding, in pixels, applied only
     * when selectedRect is first built.
     */
    private int startOffset;

    public FixedRangeSeekBarView(Context context) {
        super(context);
        AppMethodBeat.i(5920);
        initPaint();
        AppMethodBeat.o(5920);
    }

    public FixedRangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(5923);
        initPaint();
        AppMethodBeat.o(5923);
    }

    public FixedRangeSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(5925);
        initPaint();
        AppMethodBeat.o(5925);
    }

    private void initPaint() {
        AppMethodBeat.i(5926);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(LuxScreenUtil.dp2px(2.0F));

        AppMethodBeat.o(5926);
    }

    private OnScrollBorderListener scrollBorderListener;

    public void setOnScrollBorderListener(OnScrollBorderListener listener) {
        this.scrollBorderListener = listener;
    }

    public void setSelectedWidth(float selectedWidth) {
        this.selectedWidth = selectedWidth;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        AppMethodBeat.i(5931);
        super.onLayout(changed, left, top, right, bottom);

        // viewWidth doubles as a built-once flag: if the first pass reports width 0, the rect is
        // built on a later pass instead.
        if (viewWidth == 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            selectedRect = new RectF();
            // E.g. with edgePadding 57, startOffset 20 and selectedWidth 300, the rect spans 77 to
            // 377. Top and bottom are inset by dp2px(2) so the outline drawn with that stroke
            // stays inside the view.
            selectedRect.left = edgePadding + startOffset;
            selectedRect.top = LuxScreenUtil.dp2px(2.0F);
            selectedRect.right = edgePadding + selectedWidth + startOffset;
            selectedRect.bottom = viewHeight - LuxScreenUtil.dp2px(2.0F);
        }
        AppMethodBeat.o(5931);
    }

    private float lastTouchX;
    private boolean dragging;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppMethodBeat.i(5932);
        handleTouch(event);
        // True only between ACTION_DOWN and up or cancel; returning true on down makes the view
        // receive the rest of the gesture.
        boolean flag = dragging;
        AppMethodBeat.o(5932);
        return flag;
    }

    private boolean handleTouch(MotionEvent event) {
        AppMethodBeat.i(5933);
        // getAction is compared whole, so pointer down and up actions of extra fingers match no
        // case and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchX = event.getX();
                dragging = true;
                if (scrollBorderListener != null) {
                    scrollBorderListener.onScrollState(MotionEvent.ACTION_DOWN);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastTouchX = 0;
                dragging = false;
                if (moved) {
                    if (scrollBorderListener != null) {
                        scrollBorderListener.onScrollState(MotionEvent.ACTION_UP);
                    }
                }
                moved = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float xCoord = event.getX();
                // Delta from the previous event, not from the down point, so each step moves the
                // rect only by the finger's latest motion.
                float offsetX = xCoord - lastTouchX;
                if (dragging) {
                    // The step is all-or-nothing: one that would cross either bound is dropped
                    // rather than clamped. E.g. left at 65 with bound 57 and delta -10 stays at
                    // 65.
                    if (selectedRect.left + offsetX >= edgePadding && selectedRect.right + offsetX <= viewWidth - edgePadding) {
                        selectedRect.left += offsetX;
                        selectedRect.right += offsetX;
                        moved = true;
                        if (null != scrollBorderListener) {
                            // Reports the left edge relative to edgePadding, so it is 0 at the
                            // leftmost limit and includes startOffset.
                            scrollBorderListener.onScrollOffset(selectedRect.left - edgePadding);
                        }
                        invalidate();
                    }
                }
                // Updated even when the step was rejected, so motion past a bound is discarded and
                // not replayed when the finger turns back.
                lastTouchX = xCoord;
                break;
        }

        AppMethodBeat.o(5933);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        AppMethodBeat.i(5937);
        // 减淡
        paint.setColor(Color.parseColor("#99313133"));

        // The shared paint's color and style are set on every draw because the outline pass below
        // changes both.
        paint.setStyle(Paint.Style.FILL);

        // Shades from the view's left edge up to the selection, then from the selection to the
        // right edge, both over the full height.
        RectF leftReduceRect = new RectF();
        leftReduceRect.left = 0;
        leftReduceRect.top = 0;
        leftReduceRect.right = selectedRect.left;
        leftReduceRect.bottom = viewHeight;
        canvas.drawRect(leftReduceRect, paint);

        RectF rightReduceRect = new RectF();
        rightReduceRect.left = selectedRect.right;
        rightReduceRect.top = 0;
        rightReduceRect.right = viewWidth;
        rightReduceRect.bottom = viewHeight;
        canvas.drawRect(rightReduceRect, paint);


        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // Outlined with the dp2px(2) stroke width set in initPaint.
        canvas.drawRect(selectedRect, paint);


        AppMethodBeat.o(5937);
    }


    /**
     * Returns the configured width. Drags shift both edges by the same amount, so the rect keeps
     * this width.
     */
    public float getSelectedWidth() {
        return selectedWidth;
    }


    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }


    public interface OnScrollBorderListener {
        /**
         * Called while the selection is dragged.
         * @param scrollRange Offset of the selection from the left edge padding.
         */
        void onScrollOffset(float scrollRange);

        /**
         * Called with 0 when a drag starts and with 1 when a drag that moved the selection ends.
         * @param scrollState Scroll state.
         */
        void onScrollState(int scrollState);
    }
}
