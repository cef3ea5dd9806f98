/*
 * The wheel's state is the adapter, currentItem and dragOffset. Touch moves add to dragOffset, and
 * onDraw turns that offset into a whole-row shift plus a leftover pixel offset. settle folds the
 * drag into currentItem, either wrapping or clamping it, and notifies the listener. Row height
 * comes from textSize, screen density and lineSpacingMultiplier, and onMeasure, onDraw and settle
 * all use it.
 */
package com.velvatra.lux.component.picker.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvatra.lux.component.picker.pickerview.adapter.LuxPickerArrayWheelAdapter;
import com.velvatra.lux.component.picker.wheelview.interfaces.LuxPickerViewData;
import com.velvatra.lux.component.picker.wheelview.listener.LuxPickerItemSelectedListener;

/**
 * A vertical picker wheel: the current item is drawn in the centre row in the centre colour and
 * typeface, its neighbours above and below in the outer colour. Dragging moves the items; on
 * release the wheel settles on the nearest item and tells the listener its index.
 */
public class LuxPickerWheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LuxPickerArrayWheelAdapter<?> adapter;
    private LuxPickerItemSelectedListener onItemSelectedListener;
    /** dp */
    private float textSize = 16f;
    /**
     * Row height is textSize × density × this. Example: 16 × 3.0 × 1.6 = 76.8 px.
     */
    private float lineSpacingMultiplier = 1.6f;
    private Typeface typefaceCenter = Typeface.DEFAULT;
    private int textColorCenter = Color.BLACK;
    private int textColorOut = Color.GRAY;
    private int dividerWidth = 1;
    private int dividerColor = Color.LTGRAY;
    private int dividerType;
    private boolean cyclic = true;
    /** odd: the centre row and as many rows above as below */
    private int itemsVisible = 5;
    private int currentItem;
    /** px the items are dragged by, positive when pulled down */
    private float dragOffset;
    private float lastY;

    public LuxPickerWheelView(Context context) {
        this(context, null);
    }

    public LuxPickerWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public float getTextSize() { return textSize; }

    public void setTextSize(float size) {
        textSize = size;
        requestLayout();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public Typeface getTypefaceCenter() { return typefaceCenter; }

    public void setTypefaceCenter(Typeface typeface) {
        typefaceCenter = typeface;
        invalidate();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    public int getDividerWidth() { return dividerWidth; }

    /** px; 0 draws no divider lines */
    public void setDividerWidth(int width) {
        dividerWidth = width;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public int getDividerType() { return dividerType; }

    public void setDividerType(int type) { dividerType = type; }

    public boolean isCyclic() { return cyclic; }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** An even count shows one row more, so the current item stays in the middle. */
    public void setItemsVisibleCount(int count) {
        // Example: 4 becomes 5, giving two rows above the centre row and two below.
        itemsVisible = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public void setOnItemSelectedListener(LuxPickerItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public LuxPickerArrayWheelAdapter<?> getAdapter() { return adapter; }

    public void setAdapter(LuxPickerArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Switching adapters starts at the first item with no drag left over.
        currentItem = 0;
        dragOffset = 0;
        invalidate();
    }

    public int getCurrentItem() { return currentItem; }

    public void setCurrentItem(int index) {
        // With no items, min(index, -1) is -1 and max(0, -1) is 0, so currentItem stays 0.
        currentItem = Math.max(0, Math.min(index, itemCount() - 1));
        dragOffset = 0;
        invalidate();
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return textSize * getResources().getDisplayMetrics().density * lineSpacingMultiplier;
    }

    /** the item at index, wrapped when cyclic; null past the ends */
    private String textAt(int index) {
        int count = itemCount();
        if (count == 0) {
            return null;
        }
        if (cyclic) {
            // The double modulo maps negative indexes into range. Example with count 5 and index
            // -2: -2 % 5 = -2, plus 5 is 3, and 3 % 5 is 3.
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return null;
        }
        Object item = adapter.getItem(index);
        // Items that are not LuxPickerViewData show their String.valueOf form, so a null element
        // in the list draws as "null".
        return item instanceof LuxPickerViewData ? ((LuxPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 76.8 px × 5 rows = 384 px, rounded up, then limited by resolveSize to the
        // parent's spec. For width, getDefaultSize returns the spec size for both AT_MOST and
        // EXACTLY.
        int height = (int) Math.ceil(itemHeight() * itemsVisible);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        paint.setTextSize(textSize * getResources().getDisplayMetrics().density);
        // Example with a 76.8 px row and a 100 px drag down: shift is 1 and rest is 23.2. Rows are
        // drawn around currentItem - 1, moved 23.2 px down, so rest never exceeds half a row.
        int shift = Math.round(dragOffset / itemHeight);
        float rest = dragOffset - shift * itemHeight;
        // This draws one extra row on each side so a row sliding in during a drag is already
        // painted. Example: 5 visible rows gives rows -3 to 3.
        int half = itemsVisible / 2 + 1;
        for (int row = -half; row <= half; row++) {
            String text = textAt(currentItem - shift + row);
            if (text == null) {
                continue;
            }
            float rowCenter = centerY + row * itemHeight + rest;
            // Whichever row lies within half a row of the centre line gets the centre colour and
            // typeface.
            boolean center = Math.abs(rowCenter - centerY) < itemHeight / 2;
            paint.setColor(center ? textColorCenter : textColorOut);
            paint.setTypeface(center ? typefaceCenter : Typeface.DEFAULT);
            // Subtracting half of ascent plus descent moves the baseline so the glyphs are centred
            // vertically on rowCenter.
            canvas.drawText(text, getWidth() / 2f, rowCenter - (paint.descent() + paint.ascent()) / 2, paint);
        }
        if (dividerWidth > 0) {
            paint.setColor(dividerColor);
            paint.setStrokeWidth(dividerWidth);
            // The two lines frame the centre row, half a row above and half a row below centreY.
            canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
            canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // This keeps a scrolling parent from taking over the vertical drag once it has
                // started here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset accumulates move by move and is positive when the finger moves down,
                // so the items follow the finger.
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture also settles, so the wheel always lands on a whole item.
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves to the item nearest the drag and tells the listener. */
    private void settle() {
        int count = itemCount();
        // With no items there is nothing to land on, so the drag is dropped and the listener is
        // not called.
        if (count == 0) {
            dragOffset = 0;
            return;
        }
        // Example with currentItem 2, a 76.8 px row and a 160 px drag up: round(-2.08) is -2, so
        // index is 4. Non-cyclic wheels clamp to 0..count-1, and cyclic ones wrap.
        int index = currentItem - Math.round(dragOffset / itemHeight());
        currentItem = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        dragOffset = 0;
        invalidate();
        // The listener fires on every release, even when the index did not change, such as after a
        // tap.
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(currentItem);
        }
    }
}
