/*
 * Adds drag-to-reorder and swipe-to-remove on top of the quick adapter, driven by an
 * ItemTouchHelper. enableDragAndSwipe stores the helper and builds either a long-click or a touch
 * listener. onBindViewHolder then tags the holder onto the drag handle (or the whole row) and
 * installs that listener, which reads the tag back to call startDrag. The onItemDrag* and
 * onItemSwipe* methods take drag and swipe events, reorder or remove entries in data, notify the
 * adapter and relay to the optional listeners when the matching flag is on.
 */
package com.elralix.ui.recycleview;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.R;
import com.elralix.ui.recycleview.listener.OnItemDragListener;
import com.elralix.ui.recycleview.listener.OnItemSwipeListener;

import java.util.Collections;
import java.util.List;

@Deprecated
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private static final int DEFAULT_FLAG = 0;
    private static final String HELPER_MISMATCH_MESSAGE = "Item drag and item swipe should pass the same ItemTouchHelper";

    /**
     * Id of the child view used as the drag handle; DEFAULT_FLAG (0) means the whole row is used.
     */
    protected int dragViewId = DEFAULT_FLAG;

    protected ItemTouchHelper itemTouchHelper;
    protected View.OnTouchListener touchListener;
    protected View.OnLongClickListener longClickListener;

    /**
     * dragEnabled gates both starting a drag and the drag callbacks, while swipeEnabled gates only
     * the swipe callbacks and not the removal in onItemSwiped.
     */
    protected boolean dragEnabled = false;
    protected boolean swipeEnabled = false;
    protected boolean longPressDrag = true;

    protected OnItemDragListener onItemDragListener;
    protected OnItemSwipeListener onItemSwipeListener;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseItemDraggableAdapter(List<T> data) {
        super(data);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        super.onBindViewHolder(holder, position);
        final int viewType = holder.getItemViewType();
        // Rows whose view type is 546, 273, 1365 or 819 get no drag listener. The holder is stored
        // as a view tag so the shared listener can find which row to drag.
        if (itemTouchHelper != null && dragEnabled
                && viewType != 546 && viewType != 273
                && viewType != 1365 && viewType != 819) {
            if (dragViewId != DEFAULT_FLAG) {
                View dragView = holder.getView(dragViewId);
                if (dragView != null) {
                    dragView.setTag(R.id.BaseQuickAdapter_viewholder_support, holder);
                    if (longPressDrag) {
                        dragView.setOnLongClickListener(longClickListener);
                    } else {
                        dragView.setOnTouchListener(touchListener);
                    }
                }
            } else {
                // Without a handle id the whole row gets the long-click listener, regardless of
                // longPressDrag.
                holder.itemView.setTag(R.id.BaseQuickAdapter_viewholder_support, holder);
                holder.itemView.setOnLongClickListener(longClickListener);
            }
        }
    }

    public void setDragViewId(int dragViewId) {
        this.dragViewId = dragViewId;
    }

    /**
     * Only one of the two listeners exists at a time and the other is nulled. Views bound earlier
     * keep their old listener until they are bound again, so call this before the list is bound.
     */
    public void setLongPressDrag(boolean longPressDrag) {
        this.longPressDrag = longPressDrag;
        if (longPressDrag) {
            touchListener = null;
            longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AppMethodBeat.i(35869);
                    // The helper and flag are read at event time, so disableDragAndSwipe stops
                    // drags even on rows bound earlier.
                    if (itemTouchHelper != null && dragEnabled)
                        itemTouchHelper.startDrag((RecyclerView.ViewHolder) v.getTag(R.id.BaseQuickAdapter_viewholder_support));
                    AppMethodBeat.o(35869);
                    return true;
                }
            };

        } else {
            touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AppMethodBeat.i(35870);

                    // Drag starts at once on finger down and the event is consumed; every other
                    // action returns false so the view handles it normally.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !BaseItemDraggableAdapter.this.longPressDrag) {
                        if (itemTouchHelper != null && dragEnabled)
                            itemTouchHelper.startDrag((RecyclerView.ViewHolder) v.getTag(R.id.BaseQuickAdapter_viewholder_support));
                        AppMethodBeat.o(35870);
                        return true;
                    } else {
                        AppMethodBeat.o(35870);
                        return false;
                    }
                }
            };
            longClickListener = null;
        }
    }

    /**
     * Uses the whole row as the handle with long-press drag; swipe callbacks still need
     * enableSwipe.
     */
    public void enableDragAndSwipe(ItemTouchHelper itemTouchHelper) {
        enableDragAndSwipe(itemTouchHelper, DEFAULT_FLAG, true);
    }

    public void enableDragAndSwipe(ItemTouchHelper itemTouchHelper, int dragViewId, boolean longPressDrag) {
        this.dragEnabled = true;
        this.itemTouchHelper = itemTouchHelper;
        setDragViewId(dragViewId);
        setLongPressDrag(longPressDrag);
    }

    /**
     * Leaves swipeEnabled and the listeners already set on views untouched.
     */
    public void disableDragAndSwipe() {
        this.dragEnabled = false;
        this.itemTouchHelper = null;
    }

    public boolean isDragEnabled() {
        return this.dragEnabled;
    }

    public void enableSwipe() {
        this.swipeEnabled = true;
    }

    public void disableSwipe() {
        this.swipeEnabled = false;
    }

    public boolean isSwipeEnabled() {
        return this.swipeEnabled;
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        this.onItemDragListener = listener;
    }

    /**
     * Converts an adapter position to a data index; e.g. adapter position 3 with one header gives
     * index 2.
     */
    public int getItemPosition(RecyclerView.ViewHolder viewHolder) {
        return viewHolder.getAdapterPosition() - getHeaderCount();
    }

    public void onItemDragStart(RecyclerView.ViewHolder viewHolder) {
        if (onItemDragListener != null && dragEnabled) {
            int pos = getItemPosition(viewHolder);
            onItemDragListener.onItemDragStart(viewHolder, pos);
        }
    }

    /**
     * Moves the entry by adjacent swaps so the items in between shift by one. From 1 to 4 it swaps
     * (1,2), (2,3) and (3,4), which puts the old item 1 at index 4 and old items 2 to 4 at 1 to 3.
     * Data changes before notifyItemMoved so the adapter sees the new order.
     */
    public void onItemDragMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = getItemPosition(source);
        int to = getItemPosition(target);
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        if (onItemDragListener != null && dragEnabled) {
            onItemDragListener.onItemDragMoving(source, from, target, to);
        }
    }

    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder) {
        if (onItemDragListener != null && dragEnabled) {
            int pos = getItemPosition(viewHolder);
            onItemDragListener.onItemDragEnd(viewHolder, pos);
        }
    }

    public void setOnItemSwipeListener(OnItemSwipeListener listener) {
        this.onItemSwipeListener = listener;
    }

    public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder) {
        if (onItemSwipeListener != null && swipeEnabled) {
            int pos = getItemPosition(viewHolder);
            onItemSwipeListener.onItemSwipeStart(viewHolder, pos);
        }
    }

    public void onItemSwipeClear(RecyclerView.ViewHolder viewHolder) {
        if (onItemSwipeListener != null && swipeEnabled) {
            int pos = getItemPosition(viewHolder);
            onItemSwipeListener.clearView(viewHolder, pos);
        }
    }

    /**
     * The listener hears the swipe while the entry is still in data at pos. Removal and
     * notifyItemRemoved follow whether or not swipe is enabled or a listener is set.
     */
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
        if (onItemSwipeListener != null && swipeEnabled) {
            int pos = getItemPosition(viewHolder);
            onItemSwipeListener.onItemSwiped(viewHolder, pos);
        }
        int pos = getItemPosition(viewHolder);
        data.remove(pos);
        notifyItemRemoved(viewHolder.getAdapterPosition());
    }

    /**
     * Passes the canvas and raw offsets through so the listener can draw during the swipe.
     */
    public void onItemSwipeDraw(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
        if (onItemSwipeListener != null && swipeEnabled) {
            onItemSwipeListener.onItemSwipeMoving(canvas, viewHolder, dX, dY, isCurrentlyActive);
        }
    }
}
