/*
 * Builds a letter-grouped list from a RecyclerView, a vertical bar of index keys at the right and
 * a large overlay letter. rebuild flattens the header adapters and the main adapter into one rows
 * list, recording in letterPositions the row where each key's title sits. It reruns when the
 * letters, the headers, the adapter or the adapter's data change. RowAdapter serves those rows,
 * creating holders through the main adapter and binding each row through its owner. Tapping a key
 * shows it in the overlay for 500 ms and scrolls its title row to the top.
 */
package com.velvatra.indexable.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.pinyin.core.Pinyin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * A list grouped by index letter (the first letter of each item's index text, "#" for any other
 * first character, or of its pinyin), header groups first, with a side bar of the letters that scrolls to a group
 * and shows the touched letter over the list.
 */
public class IndexableLayout extends FrameLayout {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;

    private final RecyclerView recyclerView;
    private final LinearLayout indexBar;
    private final TextView overlay;
    private final List<SimpleHeaderAdapter<?>> headers = new ArrayList<>();
    /**
     * Flat display order of title and content rows, rebuilt from scratch each time; RowAdapter
     * positions index straight into it.
     */
    private final List<Row> rows = new ArrayList<>();
    /**
     * Bar key to the position of its title row; when showAllLetter is false, the bar shows the
     * keys in this insertion order.
     */
    private final Map<String, Integer> letterPositions = new LinkedHashMap<>();
    private IndexableAdapter<?> adapter;
    private boolean showAllLetter = true;

    /**
     * One list row. A title row has a title, a null entity and originalPosition -1. A content row
     * has the entity and its index in its owner's item list. owner is the adapter that binds the
     * row.
     */
    private static final class Row {
        final String title;
        final IndexableEntity entity;
        final int originalPosition;
        final IndexableAdapter<?> owner;

        Row(String title, IndexableEntity entity, int originalPosition, IndexableAdapter<?> owner) {
            this.title = title;
            this.entity = entity;
            this.originalPosition = originalPosition;
            this.owner = owner;
        }
    }

    public IndexableLayout(Context context) {
        this(context, null);
    }

    /**
     * Children are added as list, bar, then overlay, so the overlay draws over both; the bar sits
     * at the right, centred vertically.
     */
    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indexBar = new LinearLayout(context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        addView(indexBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        overlay = new TextView(context);
        overlay.setTextSize(36);
        overlay.setTextColor(Color.WHITE);
        overlay.setBackgroundColor(0x99000000);
        overlay.setGravity(Gravity.CENTER);
        overlay.setVisibility(GONE);
        addView(overlay, new LayoutParams(dp(72), dp(72), Gravity.START | Gravity.TOP));
    }

    /** The list ends where the side bar begins, so the bar covers no row. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bar is measured first so its width is known when the list's right margin is set;
        // super then measures every child with that margin.
        measureChild(indexBar, widthMeasureSpec, heightMeasureSpec);
        ((LayoutParams) recyclerView.getLayoutParams()).rightMargin = indexBar.getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * With a manager that is not a LinearLayoutManager, tapping a letter still shows the overlay
     * but does not scroll.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /** The touched letter shows in the middle of the list. */
    public void setOverlayStyleCenter() {
        ((LayoutParams) overlay.getLayoutParams()).gravity = Gravity.CENTER;
        overlay.requestLayout();
    }

    /** true: the side bar lists every letter A-Z and "#"; false: only the letters that have items. */
    public void showAllLetter(boolean all) {
        showAllLetter = all;
        rebuild();
    }

    public <T extends IndexableEntity> void addHeaderAdapter(SimpleHeaderAdapter<T> header) {
        headers.add(header);
        rebuild();
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        this.adapter = adapter;
        // From here on, every setData call on the adapter regroups the rows and redraws the bar.
        adapter.setDataObserver(this::rebuild);
        recyclerView.setAdapter(new RowAdapter());
        rebuild();
    }

    /**
     * Gives the group key of an index text: the first character, upper-cased. For a non-ASCII
     * character it takes the first letter of its first Pinyin reading when there is one. Anything
     * outside A-Z becomes "#", so "bob" gives "B", "9lives" gives "#", and null or "" gives "#".
     */
    static String letterOf(String text) {
        if (text == null || text.isEmpty()) {
            return "#";
        }
        char c = Character.toUpperCase(text.charAt(0));
        String[] pinyin = c < 128 ? null : Pinyin.toPinyin(text.substring(0, 1));
        if (pinyin != null && pinyin.length > 0 && !pinyin[0].isEmpty()) {
            c = Character.toUpperCase(pinyin[0].charAt(0));
        }
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /**
     * Recomputes rows and letterPositions from scratch. Headers come first, then the main
     * adapter's items grouped by letterOf, with groups A-Z and "#" last and items in adapter order
     * inside a group. For example, "bob", "amy", "#1", "ben" give rows A, amy, B, bob, ben, #, #1.
     * The bar and the RecyclerView are refreshed afterwards.
     */
    private void rebuild() {
        rows.clear();
        letterPositions.clear();
        for (SimpleHeaderAdapter<?> header : headers) {
            // If a header key equals a letter the main adapter also uses, the later put replaces
            // this position with that letter group's position.
            letterPositions.put(header.index, rows.size());
            rows.add(new Row(header.indexTitle, null, -1, header.adapter));
            for (int i = 0; i < header.items.size(); i++) {
                rows.add(new Row(null, header.items.get(i), i, header.adapter));
            }
        }
        if (adapter != null) {
            TreeMap<String, List<Integer>> groups = new TreeMap<>((a, b) -> a.equals("#") ? (b.equals("#") ? 0 : 1) : b.equals("#") ? -1 : a.compareTo(b));
            List<? extends IndexableEntity> items = adapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                String letter = letterOf(items.get(i).getFieldIndexBy());
                List<Integer> group = groups.get(letter);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(letter, group);
                }
                group.add(i);
            }
            for (Map.Entry<String, List<Integer>> group : groups.entrySet()) {
                letterPositions.put(group.getKey(), rows.size());
                rows.add(new Row(group.getKey(), null, -1, adapter));
                for (int i : group.getValue()) {
                    rows.add(new Row(null, items.get(i), i, adapter));
                }
            }
        }
        buildIndexBar();
        // The RecyclerView has no adapter until setAdapter runs, so rebuilds from earlier header
        // or letter calls only update the bar.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * With showAllLetter false, the bar lists exactly letterPositions' keys in insertion order;
     * with true, any missing A-Z and "#" are added and all keys are sorted by order.
     */
    private void buildIndexBar() {
        indexBar.removeAllViews();
        List<String> letters = new ArrayList<>(letterPositions.keySet());
        if (showAllLetter) {
            for (char c = 'A'; c <= 'Z'; c++) {
                if (!letters.contains(String.valueOf(c))) {
                    letters.add(String.valueOf(c));
                }
            }
            if (!letters.contains("#")) {
                letters.add("#");
            }
            // Header keys outside A-Z and "#" all sort as -1, and List.sort is stable, so they
            // stay at the top in the order they were added.
            letters.sort((a, b) -> order(a) - order(b));
        }
        for (String letter : letters) {
            TextView tv = new TextView(getContext());
            tv.setText(letter);
            tv.setTextSize(11);
            tv.setPadding(dp(6), 0, dp(6), 0);
            tv.setOnClickListener(v -> scrollToLetter(letter));
            // weight 1: letters that overflow the height share it evenly (no vertical padding to clip them)
            indexBar.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Sort key: -1 for a header key outside A-Z and "#", 0-25 for A-Z, 27 for "#"; for example, a
     * header key "Top" gives -1 and "C" gives 2.
     */
    private int order(String letter) {
        if (letterPositions.containsKey(letter) && !letter.matches("[A-Z#]")) {
            return -1;
        }
        return letter.equals("#") ? 27 : letter.charAt(0) - 'A';
    }

    private void scrollToLetter(String letter) {
        overlay.setText(letter);
        overlay.setVisibility(VISIBLE);
        overlay.removeCallbacks(hideOverlay);
        // The pending hide is removed first, so the overlay stays 500 ms after the last tap rather
        // than the first.
        overlay.postDelayed(hideOverlay, 500);
        Integer position = letterPositions.get(letter);
        if (position != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * A single Runnable instance lets removeCallbacks find the one posted before; a new method
     * reference on each call would not match.
     */
    private final Runnable hideOverlay = this::hideOverlay;

    private void hideOverlay() {
        overlay.setVisibility(GONE);
    }

    /**
     * Rounds dp to the nearest pixel: 6 dp at density 2.75 is 16.5, plus 0.5, giving 17.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).entity == null ? TYPE_TITLE : TYPE_CONTENT;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every holder, header rows included, is created by the main adapter; only binding
            // goes to the row's owner.
            return viewType == TYPE_TITLE ? adapter.onCreateTitleViewHolder(parent) : adapter.onCreateContentViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Row row = rows.get(position);
            IndexableAdapter owner = row.owner;
            if (row.entity == null) {
                owner.onBindTitleViewHolder(holder, row.title);
                // Holders are recycled, so a listener left by an earlier content row is cleared
                // here.
                holder.itemView.setOnClickListener(null);
                return;
            }
            owner.onBindContentViewHolder(holder, row.entity);
            holder.itemView.setOnClickListener(v -> {
                IndexableAdapter.OnItemContentClickListener listener = owner.getOnItemContentClickListener();
                // The current position can differ from the bound one after updates; NO_POSITION
                // while the row is being removed skips the callback.
                int current = holder.getAdapterPosition();
                if (listener != null && current != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, row.originalPosition, current, row.entity);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
