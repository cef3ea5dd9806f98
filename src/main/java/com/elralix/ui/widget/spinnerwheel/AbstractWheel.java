/*
 * Vertical wheel that rebuilds all of its rows whenever the adapter or the current item changes:
 * five equal-weight rows centred on the current item, with the centre row opaque and the rest
 * faded. setCurrentItem clamps the index into the adapter's range and tells listeners only of a
 * real change. Touch drags call it once for each whole row height moved.
 */
package com.elralix.ui.widget.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.elralix.ui.widget.spinnerwheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items: the current item in the middle with its neighbours around it. Dragging moves
 * the current item one step per item height; listeners are told each change.
 */
public abstract class AbstractWheel extends LinearLayout {
    protected static final int VISIBLE_ITEMS = 5;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private WheelViewAdapter adapter;
    private int currentItem;
    private float lastY;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        // Resets to the first item and rebuilds without telling the listeners.
        currentItem = 0;
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        // Out-of-range requests are clamped: with 10 items, -3 becomes 0 and 12 becomes 9. If the
        // clamped value equals the current item, nothing happens.
        index = Math.max(0, Math.min(count - 1, index));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuild();
        // A copy is iterated so a listener may add or remove listeners during its callback.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int half = VISIBLE_ITEMS / 2;
        // half is 2, so the rows run from currentItem - 2 to currentItem + 2. At item 0, rows -2
        // and -1 lie outside the adapter and become empty placeholder views, which keep the centre
        // row in the middle.
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View item = i >= 0 && i < adapter.getItemsCount() ? adapter.getItemView(i, null, this) : null;
            if (item == null) {
                item = new View(getContext());
            }
            item.setAlpha(i == currentItem ? 1f : 0.4f);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The row height is at least 1, so the division below stays finite while the view is under
        // five pixels tall, such as 0 before layout.
        int itemHeight = Math.max(1, getHeight() / VISIBLE_ITEMS);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Upward drags give positive steps and raise the index. The cast truncates toward
                // zero, so with rows of 100 a move of 250 gives 2 steps.
                int steps = (int) ((lastY - event.getY()) / itemHeight);
                if (steps != 0) {
                    // Only the whole steps are taken off lastY, so the remaining 50 in that
                    // example carries into the next move.
                    lastY -= steps * itemHeight;
                    setCurrentItem(currentItem + steps, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
