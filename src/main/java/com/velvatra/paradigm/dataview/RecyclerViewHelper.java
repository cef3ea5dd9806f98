/*
 * Static lookups of visible item positions for a GridLayoutManager or LinearLayoutManager. They
 * return -1 for any other layout manager, such as a StaggeredGridLayoutManager, or when there is
 * none. GridLayoutManager extends LinearLayoutManager, so both branches call the same method and
 * checking Grid first changes nothing. -1 is also RecyclerView.NO_POSITION, which these finders
 * return when no item is visible, so callers cannot tell that case from an unsupported manager.
 */
package com.velvatra.paradigm.dataview;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * RecyclerView帮助类
 */
public class RecyclerViewHelper {

    /**
     * 获取第一个可见条目的位置
     */
    public static int getFirstVisiblePosition(RecyclerView view) {
        AppMethodBeat.i(19026);

        // A missing layout manager fails both instanceof checks and returns -1, but the view
        // itself must not be null.
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int u = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            AppMethodBeat.o(19026);
            return u;
        } else if (layoutManager instanceof LinearLayoutManager) {
            int u2 = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            AppMethodBeat.o(19026);
            return u2;
        } else {
            AppMethodBeat.o(19026);
            return -1;
        }
    }

    /**
     * 获取最后一个可见条目的位置
     */
    public static int getLastVisiblePosition(RecyclerView view) {
        AppMethodBeat.i(19027);

        // Same dispatch as above, asking for the last visible item instead of the first.
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int v = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            AppMethodBeat.o(19027);
            return v;
        } else if (layoutManager instanceof LinearLayoutManager) {
            int v2 = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            AppMethodBeat.o(19027);
            return v2;
        } else {
            AppMethodBeat.o(19027);
            return -1;
        }
    }

    /**
     * 获取第一个完全可见条目的位置
     */
    public static int getFirstCompletelyVisiblePosition(RecyclerView view) {
        AppMethodBeat.i(19028);

        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Partially clipped items are skipped. Example: item 0 half scrolled off and item 1
            // fully shown returns 1.
            int w = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            AppMethodBeat.o(19028);
            return w;
        } else if (layoutManager instanceof LinearLayoutManager) {
            int w2 = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            AppMethodBeat.o(19028);
            return w2;
        } else {
            AppMethodBeat.o(19028);
            return -1;
        }
    }

}
