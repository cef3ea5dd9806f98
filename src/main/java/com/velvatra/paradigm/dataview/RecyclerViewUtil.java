/*
 * Static setup helpers for a RecyclerView. Each one installs a layout manager, enables the
 * scrollbar along the scroll axis, sets a new DefaultItemAnimator and optionally adds an item
 * decoration. The public methods fix the orientation (1 vertical, 0 horizontal, matching
 * RecyclerView's VERTICAL and HORIZONTAL) and pass it to setupLinearLayout, setupGrid or
 * setupStaggeredGrid. The divider helpers build a ListDivider only for a non-zero color, so color
 * 0 gives the layout with no divider. addItemDecoration adds to a view's existing decorations, so
 * repeating a setup on one view stacks dividers.
 */
package com.velvatra.paradigm.dataview;

import android.content.Context;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * 快速应用、设置RecyclerView和分割线
 */
public class RecyclerViewUtil {

    interface LayoutType {
        int LAYOUT_TYPE_0 = 0;
        int LAYOUT_TYPE_1 = 1;
        int LAYOUT_TYPE_2 = 2;
        int LAYOUT_TYPE_3 = 3;
        int LAYOUT_TYPE_4 = 4;
        int LAYOUT_TYPE_5 = 5;
    }

    /**
     * A vertical list with a default-size divider below each item.
     */
    public static void applyVerticalDivider(RecyclerView view, int color) {
        AppMethodBeat.i(19029);
        applyDivider(view, color, 1);
        AppMethodBeat.o(19029);
    }

    public static void applyHorizontalDivider(RecyclerView view, int color) {
        AppMethodBeat.i(19030);
        applyDivider(view, color, 0);
        AppMethodBeat.o(19030);
    }

    /**
     * Always horizontal (0), for both the manager and the divider, with a size in pixels. Example:
     * a non-zero color and size 2 give a 2px gap to the right of each item.
     */
    public static void applyDividerWithSize(RecyclerView recyclerView, int color, int dividerSize) {
        ListDivider itemDecoration;
        AppMethodBeat.i(19031);
        if (color != 0) {
            Context context = recyclerView.getContext();
            itemDecoration = new ListDivider(context, 0, dividerSize, color);
        } else {
            itemDecoration = null;
        }
        setupLinearLayout(recyclerView, 0, itemDecoration);
        AppMethodBeat.o(19031);
    }

    /**
     * A supplied GridLayoutManager has its orientation forced to vertical and keeps its own span
     * count; spanCount is used only when the manager is null.
     */
    public static void setupVerticalGrid(RecyclerView recyclerView, GridLayoutManager layoutManager, int spanCount, RecyclerView.ItemDecoration itemDecoration) {
        AppMethodBeat.i(19032);
        setupGrid(recyclerView, layoutManager, 1, spanCount, itemDecoration);
        AppMethodBeat.o(19032);
    }

    public static void setupVerticalGrid(RecyclerView recyclerView, GridLayoutManager layoutManager, int spanCount) {
        AppMethodBeat.i(19033);
        setupGrid(recyclerView, layoutManager, 1, spanCount);
        AppMethodBeat.o(19033);
    }

    public static void setupHorizontalGrid(RecyclerView recyclerView, GridLayoutManager layoutManager, int spanCount, RecyclerView.ItemDecoration itemDecoration) {
        AppMethodBeat.i(19034);
        setupGrid(recyclerView, layoutManager, 0, spanCount, itemDecoration);
        AppMethodBeat.o(19034);
    }

    public static void setupHorizontalGrid(RecyclerView recyclerView, GridLayoutManager layoutManager, int spanCount) {
        AppMethodBeat.i(19035);
        setupGrid(recyclerView, layoutManager, 0, spanCount);
        AppMethodBeat.o(19035);
    }

    /**
     * Despite the name, this builds a GridLayoutManager with spanCount spans; a spanCount of 1
     * gives a single-column list.
     */
    public static void setupVerticalList(RecyclerView recyclerView, int spanCount) {
        AppMethodBeat.i(19036);
        setupGrid(recyclerView, null, 1, spanCount);
        AppMethodBeat.o(19036);
    }

    public static void setupHorizontalList(RecyclerView recyclerView, int spanCount) {
        AppMethodBeat.i(19037);
        setupGrid(recyclerView, null, 0, spanCount);
        AppMethodBeat.o(19037);
    }

    /**
     * No divider is built here; only the decoration passed in is added, if it is non-null.
     */
    public static void setupVerticalStaggered(RecyclerView recyclerView, int spanCount, RecyclerView.ItemDecoration itemDecoration) {
        AppMethodBeat.i(19038);
        setupStaggeredGrid(recyclerView, 1, spanCount, itemDecoration);
        AppMethodBeat.o(19038);
    }

    public static void setupHorizontalStaggered(RecyclerView recyclerView, int spanCount, RecyclerView.ItemDecoration itemDecoration) {
        AppMethodBeat.i(19039);
        setupStaggeredGrid(recyclerView, 0, spanCount, itemDecoration);
        AppMethodBeat.o(19039);
    }

    private static void applyDivider(RecyclerView recyclerView, int color, int orientation) {
        ListDivider itemDecoration;
        AppMethodBeat.i(19040);
        if (color != 0) {
            Context context = recyclerView.getContext();
            // Uses the default-size ListDivider constructor, with the same orientation as the
            // layout.
            itemDecoration = new ListDivider(context, orientation, color);
        } else {
            itemDecoration = null;
        }
        setupLinearLayout(recyclerView, orientation, itemDecoration);
        AppMethodBeat.o(19040);
    }

    public static void setupLinearLayout(RecyclerView recyclerView, int orientation, RecyclerView.ItemDecoration itemDecoration) {
        AppMethodBeat.i(19041);
        // A new manager on every call replaces the view's current one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        // LinearLayoutManager throws IllegalArgumentException for values other than 0 or 1.
        layoutManager.setOrientation(orientation);
        recyclerView.setLayoutManager(layoutManager);
        // Any value other than 0 is treated as vertical when choosing the scrollbar.
        if (orientation == 0) {
            recyclerView.setHorizontalScrollBarEnabled(true);
        } else {
            recyclerView.setVerticalScrollBarEnabled(true);
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        AppMethodBeat.o(19041);
    }

    private static void setupGrid(RecyclerView recyclerView, GridLayoutManager layoutManager, int orientation, int spanCount) {
        AppMethodBeat.i(19042);
        setupGrid(recyclerView, layoutManager, orientation, spanCount, null);
        AppMethodBeat.o(19042);
    }

    private static void setupGrid(RecyclerView recyclerView, GridLayoutManager layoutManager, int orientation, int spanCount, RecyclerView.ItemDecoration itemDecoration) {
        AppMethodBeat.i(19043);
        if (layoutManager == null) {
            // Only path that reads spanCount; a caller-supplied manager keeps whatever span count
            // it already has.
            layoutManager = new GridLayoutManager(recyclerView.getContext(), spanCount);
        }
        layoutManager.setOrientation(orientation);
        recyclerView.setLayoutManager(layoutManager);
        if (orientation == 0) {
            recyclerView.setHorizontalScrollBarEnabled(true);
        } else {
            recyclerView.setVerticalScrollBarEnabled(true);
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        AppMethodBeat.o(19043);
    }

    private static void setupStaggeredGrid(RecyclerView recyclerView, int orientation, int spanCount, RecyclerView.ItemDecoration itemDecoration) {
        AppMethodBeat.i(19044);
        // The constructor takes spanCount first, then orientation.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, orientation));
        if (orientation == 0) {
            recyclerView.setHorizontalScrollBarEnabled(true);
        } else {
            recyclerView.setVerticalScrollBarEnabled(true);
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        AppMethodBeat.o(19044);
    }

}
