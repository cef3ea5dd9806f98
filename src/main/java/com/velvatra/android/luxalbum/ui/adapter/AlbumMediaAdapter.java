/*
 * Adapts a media cursor into grid cells, reading each row into an AlbumItem on demand by moving
 * the cursor. A capture row gets its own cell that only calls back for capture. Thumbnails are
 * sized from the screen width and SelectionSpec's span count. In the image grid a check view
 * toggles the item in the shared SelectedItemCollection. After each toggle every cell is rebound,
 * and the new count is reported.
 */
package com.velvatra.android.luxalbum.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.android.luxalbum.R;
import com.velvatra.android.luxalbum.collection.SelectedItemCollection;
import com.velvatra.android.luxalbum.helper.SelectionSpec;
import com.velvatra.android.luxalbum.listener.OnSelectNumListener;
import com.velvatra.android.luxalbum.model.Album;
import com.velvatra.android.luxalbum.model.AlbumItem;
import com.velvatra.android.luxalbum.utils.IncapableCause;
import com.velvatra.android.luxalbum.widget.CheckView;

/**
 * The picker's media grid over a cursor of AlbumMediaLoader: a capture cell (when the cursor
 * holds one) and a thumbnail per image or video. A tap on a thumbnail goes to the media click
 * listener; the check mark (images, with a collection) picks or unpicks the item.
 */
public class AlbumMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Gets the spec's current album, the tapped item and the cell's adapter position at tap time.
     */
    public interface OnMediaClickListener {
        void onMediaClick(Album album, AlbumItem item, int adapterPosition);
    }

    public interface OnPhotoCapture {
        void capture();
    }

    /**
     * The view types reuse AlbumItem's type constants, so one row decides both its item kind and
     * its layout.
     */
    private static final int VIEW_TYPE_CAPTURE = AlbumItem.TYPE_CAPTURE;
    private static final int VIEW_TYPE_MEDIA = AlbumItem.TYPE_PHOTO;

    private final Context context;
    private final SelectedItemCollection selectedCollection;
    /**
     * True for the video grid. Rows are then read with their duration, and cells get no check
     * view.
     */
    private final boolean video;
    private Cursor cursor;
    private OnMediaClickListener onMediaClickListener;
    private OnSelectNumListener onSelectNumListener;
    private OnPhotoCapture onPhotoCapture;

    public AlbumMediaAdapter(Context context, SelectedItemCollection selectedCollection, RecyclerView recyclerView, boolean video) {
        this.context = context;
        this.selectedCollection = selectedCollection;
        this.video = video;
    }

    public void setOnMediaClickListener(OnMediaClickListener listener) {
        onMediaClickListener = listener;
    }

    public void setOnSelectNumListener(OnSelectNumListener listener) {
        onSelectNumListener = listener;
    }

    public void setOnPhotoCapture(OnPhotoCapture listener) {
        onPhotoCapture = listener;
    }

    public void swapCursor(Cursor newCursor) {
        // Setting the same cursor again causes no refresh.
        if (newCursor == cursor) {
            return;
        }
        cursor = newCursor;
        notifyDataSetChanged();
    }

    private AlbumItem itemAt(int position) {
        // Moves the shared cursor to the row. A missing, closed or out-of-range cursor gives null.
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
            return null;
        }
        return video ? AlbumItem.valueOf(cursor) : AlbumItem.valueOfNoDuration(cursor);
    }

    @Override
    public int getItemCount() {
        // A closed cursor counts as empty, so the grid never reads from it.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        AlbumItem item = itemAt(position);
        // Rows that can't be read fall back to the media layout.
        return item != null && item.isCapture() ? VIEW_TYPE_CAPTURE : VIEW_TYPE_MEDIA;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_TYPE_CAPTURE ? R.layout.luxalbum_item_capture : R.layout.luxalbum_item_media_grid;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AlbumItem item = itemAt(position);
        // An unreadable row leaves the cell as it is.
        if (item == null) {
            return;
        }
        View view = holder.itemView;
        if (item.isCapture()) {
            view.setOnClickListener(v -> {
                if (onPhotoCapture != null) {
                    onPhotoCapture.capture();
                }
            });
            return;
        }
        ImageView thumbnail = view.findViewById(R.id.iv_media);
        // One column's share of the screen width, for example 1080 / 4 = 270 pixels. Math.max
        // keeps a span count of 0 from dividing by zero.
        int size = thumbnail.getResources().getDisplayMetrics().widthPixels / Math.max(SelectionSpec.getInstance().spanCount, 1);
        SelectionSpec.getInstance().imageEngine.loadBitmapWithPlaceholder(context, size,
                new ColorDrawable(Color.parseColor("#eeeeee")), thumbnail, item.getUri());
        TextView duration = view.findViewById(R.id.tv_duration);
        duration.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        duration.setText(formatDuration(item.duration));
        view.setOnClickListener(v -> {
            if (onMediaClickListener != null) {
                // Reads the position when the click happens, not when the cell was bound, so it
                // stays right after inserts or removals.
                onMediaClickListener.onMediaClick(SelectionSpec.getInstance().currentAlbum, item, holder.getAdapterPosition());
            }
        });
        CheckView checkView = view.findViewById(R.id.check_view);
        // The video grid, or an adapter without a collection, shows no check view, so only a tap
        // on the cell remains.
        if (selectedCollection == null || video) {
            checkView.setVisibility(View.GONE);
            return;
        }
        checkView.setVisibility(View.VISIBLE);
        boolean countable = SelectionSpec.getInstance().isCountable();
        checkView.setCountable(countable);
        if (countable) {
            // Countable mode shows the item's order number, and otherwise a plain checked state.
            checkView.setCheckedNum(selectedCollection.checkedNumOf(item));
        } else {
            checkView.setChecked(selectedCollection.isSelected(item));
        }
        checkView.setOnClickListener(v -> onCheckClick(item));
    }

    /**
     * Unpicks a picked item. Otherwise it asks the collection whether the item may be added, shows
     * the refusal and stops if not. Every cell is then rebound, because one change can renumber
     * the others in countable mode.
     */
    private void onCheckClick(AlbumItem item) {
        if (selectedCollection.isSelected(item)) {
            selectedCollection.remove(item);
        } else {
            IncapableCause cause = selectedCollection.isAcceptable(item);
            if (cause != null) {
                IncapableCause.handleCause(context, cause);
                return;
            }
            selectedCollection.add(item);
        }
        notifyDataSetChanged();
        if (onSelectNumListener != null) {
            onSelectNumListener.onSelectNumChanged(selectedCollection.count());
        }
    }

    /**
     * Minutes and seconds from milliseconds, for example 125000 becomes "02:05". Minutes aren't
     * capped, so 6000 seconds gives "100:00".
     */
    private static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
