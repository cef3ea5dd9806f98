/*
 * Draws two draggable handles over a strip and reports how far each has moved inward, so the owner
 * can map the span between them to a range. Offsets set before the first layout place the handles,
 * and onLayout builds leftRect and rightRect once. onTouchEvent picks a handle on down and shifts
 * it on each move, keeping it inside edgeMargin and keeping the pair at least minInterval apart.
 * onDraw paints the handle bitmaps, the top and bottom lines joining them and the areas outside
 * them. The touch fields carry a drag from down to up, and reset moves both handles back to their
 * edge positions.
 */
package com.velvatra.android.luxalbum.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.luxalbum.R;
import com.velvatra.lux.utils.LuxScreenUtil;

public class RangeSeekBarView extends View {

    /**
     * 边缘div
     */
    private static final int edgeMargin;

    static {
        AppMethodBeat.i(5964);
        edgeMargin = LuxScreenUtil.dp2px(16.0F);
        AppMethodBeat.o(5964);
    }

    /**
     * Set when a handle step is accepted and cleared on up or cancel. It gates the up state, so
     * grabbing a handle without moving it sends no up state.
     */
    boolean moved;
    /**
     * Width in pixels of each handle rect; the bitmaps are stretched to fit it.
     */
    private int handleWidth;

    private int viewWidth, viewHeight;
    private Paint paint;


    private RectF leftRect; //最左边的区域
    private RectF rightRect;// 最右边的区域

    /**
     * Inward shift of each handle at first layout; these values are read only in onLayout.
     */
    private float leftOffset, rightOffset;


    private Bitmap leftThumb, rightThumb; // 边框按钮

    /**
     * Smallest allowed distance from the left handle's left edge to the right handle's right edge
     * while dragging.
     */
    private int minInterval;

    public RangeSeekBarView(Context context) {
        super(context);
        AppMethodBeat.i(5945);
        initResources();
        AppMethodBeat.o(5945);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(5947);
        initResources();
        AppMethodBeat.o(5947);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(5948);
        initResources();
        AppMethodBeat.o(5948);
    }

    private void initResources() {
        AppMethodBeat.i(5950);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(LuxScreenUtil.dp2px(5.0F));


        // Decoded once per view and reused on every draw.
        leftThumb = BitmapFactory.decodeResource(getResources(), R.drawable.luxalbum_video_thumbnail_left);
        rightThumb = BitmapFactory.decodeResource(getResources(), R.drawable.luxalbum_video_thumbnail_right);
        handleWidth = LuxScreenUtil.dp2px(10.0F);

        minInterval = LuxScreenUtil.dp2px(36.0F);
        AppMethodBeat.o(5950);
    }

    /**
     * Only stores the values. They take effect if set before the first layout and do not move the
     * handles afterwards.
     */
    public void setOffsets(float leftOffset, float rightOffset) {
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
    }

    public void setMinInterval(int minInterval) {
        // Clamped to the view width only once the view is laid out; a value set earlier is stored
        // as given.
        if (viewWidth > 0 && minInterval > viewWidth) {
            minInterval = viewWidth;
        }
        this.minInterval = minInterval;
    }

    private OnScrollBorderListener scrollBorderListener;

    public void setOnScrollBorderListener(OnScrollBorderListener listener) {
        this.scrollBorderListener = listener;
    }

    /**
     * Same effect as setOffsets: there is no invalidate, and once the rects exist the values are
     * not read.
     */
    public void updateOffsets(float leftOffset, float rightOffset) {
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        AppMethodBeat.i(5957);
        super.onLayout(changed, left, top, right, bottom);

        if (viewWidth == 0) {

            viewWidth = getWidth();
            viewHeight = getHeight();

            leftRect = new RectF();
            // E.g. width 1000, handleWidth 30, edgeMargin 48 and zero offsets give leftRect 48 to
            // 78 and rightRect 922 to 952.
            leftRect.left = leftOffset + edgeMargin;
            leftRect.top = 0;
            leftRect.right = handleWidth + edgeMargin + leftOffset;
            leftRect.bottom = viewHeight;

            rightRect = new RectF();
            rightRect.left = viewWidth - handleWidth - edgeMargin - rightOffset;
            rightRect.top = 0;
            rightRect.right = viewWidth - edgeMargin - rightOffset;
            rightRect.bottom = viewHeight;

        }
        AppMethodBeat.o(5957);
    }

    private float lastTouchX;
    private boolean draggingLeft, draggingRight;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppMethodBeat.i(5958);
        handleTouch(event);
        // True while either handle is held, so a down event outside both hit zones returns false
        // and the view gets no further events for that gesture.
        boolean flag = draggingLeft || draggingRight;
        AppMethodBeat.o(5958);
        return flag;
    }

    private boolean handleTouch(MotionEvent event) {
        AppMethodBeat.i(5959);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchX = event.getX();
                // The left hit zone reaches a full handle width outside the handle and half a
                // width inward. E.g. a handle at 48 to 78 with width 30 is hit from 18 to 93.
                if (lastTouchX > (leftRect.left - handleWidth) && lastTouchX < leftRect.right + (float) handleWidth / 2) {
                    draggingLeft = true;
                    if (scrollBorderListener != null) {
                        scrollBorderListener.onScrollState(MotionEvent.ACTION_DOWN);
                    }
                }
                // Checked independently of the left zone, so if the zones overlap, both flags are
                // set and the down state is sent twice.
                if (lastTouchX > rightRect.left - (float) handleWidth / 2 && lastTouchX < (rightRect.right + handleWidth)) {
                    draggingRight = true;
                    if (scrollBorderListener != null) {
                        scrollBorderListener.onScrollState(MotionEvent.ACTION_DOWN);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastTouchX = 0;
                draggingLeft = false;
                draggingRight = false;
                if (moved) {
                    if (scrollBorderListener != null) {
                        scrollBorderListener.onScrollState(MotionEvent.ACTION_UP);
                    }
                }
                moved = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float xCoord = event.getX();
                float offsetX = 0;//移动偏移坐标
                // The left handle is tried first. If its step is accepted, the right handle is
                // skipped for this event.
                if (draggingLeft) {
                    offsetX = xCoord - lastTouchX;
                    // Only the outer bound decides whether the step is taken; a rejected step
                    // moves nothing.
                    if (leftRect.left + offsetX >= edgeMargin) {
                        leftRect.left += offsetX;
                        leftRect.right += offsetX;

                        if (leftRect.left < 0) {
                            leftRect.left = 0;
                            leftRect.right = handleWidth;
                        }

                        // Keeps the outer edges at least minInterval apart. E.g. a right edge of
                        // 952 and minInterval 108 cap leftRect.left at 844.
                        if (leftRect.left > rightRect.right - minInterval) {
                            leftRect.left = rightRect.right - minInterval;
                            leftRect.right = leftRect.left + handleWidth;
                        }

                        moved = true;
                        if (null != scrollBorderListener) {
                            // leftRange works out to leftRect.left - edgeMargin and rightRange to
                            // viewWidth - edgeMargin - rightRect.right. Both are 0 at the reset
                            // positions, and any initial offsets are included.
                            scrollBorderListener.onScrollRange(leftRect.right - handleWidth - edgeMargin,
                                    viewWidth - handleWidth - edgeMargin - rightRect.left);
                        }
                        invalidate();
                        lastTouchX = xCoord;
                        // The early break skips the shared lastTouchX update at the end, so it is
                        // done just above.
                        break;
                    }

                }
                // Also reached when the left step was rejected, so with both flags set the right
                // handle can take that step.
                if (draggingRight) {
                    offsetX = xCoord - lastTouchX;
                    // Mirrors the left case against the right outer bound.
                    if (rightRect.right + offsetX <= viewWidth - edgeMargin) {
                        rightRect.left += offsetX;
                        rightRect.right += offsetX;

                        if (rightRect.right > viewWidth) {
                            rightRect.right = viewWidth;
                            rightRect.left = rightRect.right - handleWidth;
                        }

                        // Pushes the right handle back out so the pair still spans at least
                        // minInterval.
                        if (rightRect.right < leftRect.left + minInterval) {
                            rightRect.right = leftRect.left + minInterval;
                            rightRect.left = rightRect.right - handleWidth;
                        }

                        moved = true;
                        if (null != scrollBorderListener) {
                            scrollBorderListener.onScrollRange(leftRect.right - handleWidth - edgeMargin,
                                    viewWidth - handleWidth - edgeMargin - rightRect.left);
                        }
                        invalidate();
                    }
                }
                // Updated even after a rejected step, discarding motion past a bound.
                lastTouchX = xCoord;
                break;
        }

        AppMethodBeat.o(5959);
        return true;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        AppMethodBeat.i(5961);
        paint.setColor(Color.WHITE);

        // 绘制最左边的边框
        Rect thumbLeftRect = new Rect();
        thumbLeftRect.left = (int) leftRect.left;
        thumbLeftRect.top = (int) leftRect.top;
        thumbLeftRect.right = (int) leftRect.right;
        thumbLeftRect.bottom = (int) leftRect.bottom;
        // A null source rect draws the whole bitmap, scaled into the handle rect.
        canvas.drawBitmap(leftThumb, null, leftRect, paint);

        // 绘制最右边的边框
        Rect thumbRightRect = new Rect();
        thumbRightRect.left = (int) rightRect.left;
        thumbRightRect.top = (int) rightRect.top;
        thumbRightRect.right = (int) rightRect.right;
        thumbRightRect.bottom = (int) rightRect.bottom;
        canvas.drawBitmap(rightThumb, null, rightRect, paint);

        // 绘制上边边框
        canvas.drawLine(leftRect.left + LuxScreenUtil.dp2px(9.0F), 0,
                rightRect.right - LuxScreenUtil.dp2px(9.0F), 0, paint);

        // 绘制下边边框
        canvas.drawLine(leftRect.left + LuxScreenUtil.dp2px(9.0F), viewHeight,
                rightRect.right - LuxScreenUtil.dp2px(9.0F), viewHeight, paint);

        // The paint keeps its default fill style, so the two rects below cover the areas outside
        // the handles over the full height.
        paint.setColor(Color.parseColor("#00000000"));

        RectF leftReduceRect = new RectF();
        leftReduceRect.left = 0;
        leftReduceRect.top = 0;
        leftReduceRect.right = leftRect.left;
        leftReduceRect.bottom = viewHeight;
        canvas.drawRect(leftReduceRect, paint);

        RectF rightReduceRect = new RectF();
        rightReduceRect.left = rightRect.right;
        rightReduceRect.top = 0;
        rightReduceRect.right = viewWidth;
        rightReduceRect.bottom = viewHeight;
        canvas.drawRect(rightReduceRect, paint);

        AppMethodBeat.o(5961);
    }

    /**
     * Puts the handles back at the edge positions, ignoring leftOffset and rightOffset. The null
     * checks cover calls made before the first layout, and no listener callback is made.
     */
    public void reset() {
        AppMethodBeat.i(5962);
        if (leftRect != null) {
            leftRect.left = edgeMargin;
            leftRect.top = 0;
            leftRect.right = handleWidth + edgeMargin;
            leftRect.bottom = viewHeight;
        }
        if (rightRect != null) {
            rightRect.left = viewWidth - handleWidth - edgeMargin;
            rightRect.top = 0;
            rightRect.right = viewWidth - edgeMargin;
            rightRect.bottom = viewHeight;
        }
        invalidate();
        AppMethodBeat.o(5962);
    }

    public interface OnScrollBorderListener {
        /**
         * Called while a handle is dragged.
         * @param leftRange  Distance of the left handle from its start position.
         * @param rightRange Distance of the right handle from its start position.
         */
        void onScrollRange(float leftRange, float rightRange);

        /**
         * Called with 0 when a handle is grabbed and with 1 when a drag that moved a handle ends.
         * @param scrollState Scroll state.
         */
        void onScrollState(int scrollState);
    }
}
