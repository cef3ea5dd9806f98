/*
 * Feeds the preview pager one page fragment per album item, built from an item list. A page's
 * identity is the item's hashCode, and containsItem scans the list for that id, so
 * FragmentStateAdapter can tell whether a kept fragment still matches an item. Items are appended
 * with addItems, which does not notify the pager itself.
 */
package com.velvatra.android.luxalbum.ui.preview;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.luxalbum.model.AlbumItem;

import java.util.ArrayList;
import java.util.List;

public class PreviewContentAdapter extends FragmentStateAdapter {


    private ArrayList<AlbumItem> items;
    private int currentPosition;

    public PreviewContentAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        AppMethodBeat.i(5714);
        this.items = new ArrayList<>();
        AppMethodBeat.o(5714);
    }

    @Override
    public Fragment createFragment(int position) {
        AppMethodBeat.i(5716);
        // Holds the last position a fragment was built for, which need not be the page on screen.
        currentPosition = position;
        PreviewItemFragment fragment = PreviewItemFragment.newInstance(items.get(position));
        AppMethodBeat.o(5716);
        return fragment;
    }

    @Override
    public int getItemCount() {
        AppMethodBeat.i(5718);
        int size = this.items.size();
        AppMethodBeat.o(5718);
        return size;
    }

    /**
     * Returns the live list, so changes the caller makes change the pages too.
     */
    public List<AlbumItem> getItems() {
        return items;
    }

    public AlbumItem getItem(int position) {
        AppMethodBeat.i(5719);
        // Positions at or past the end give null, so with three items getItem(3) is null.
        if (position >= items.size()) {
            AppMethodBeat.o(5719);
            return null;
        }
        AlbumItem item = items.get(position);
        AppMethodBeat.o(5719);
        return item;
    }

    public void addItems(List<AlbumItem> items) {
        AppMethodBeat.i(5721);
        this.items.addAll(items);
        AppMethodBeat.o(5721);
    }

    @Override
    public long getItemId(int position) {
        AppMethodBeat.i(5723);
        final AlbumItem item = items.get(position);
        if (item == null) {
            AppMethodBeat.o(5723);
            return -1;
        }
        long id = item.hashCode();
        AppMethodBeat.o(5723);
        return id;
    }

    @Override
    public boolean containsItem(long itemId) {
        AppMethodBeat.i(5726);
        for (int i = 0; i < items.size(); i++) {
            if (getItemId(i) == itemId) {
                AppMethodBeat.o(5726);
                return true;
            }
        }
        AppMethodBeat.o(5726);
        return false;
    }

}
