package com.velvatra.android.luxalbum.collection;

import android.content.Context;
import android.os.Bundle;

import com.velvatra.android.luxalbum.helper.SelectionSpec;
import com.velvatra.android.luxalbum.R;
import com.velvatra.android.luxalbum.model.AlbumItem;
import com.velvatra.android.luxalbum.utils.IncapableCause;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The items picked so far, in the order they were picked. It travels between the picker's
 * screens as a bundle: "state_selection" (the items) and "state_collection_type".
 */
public class SelectedItemCollection {
    public static final String STATE_SELECTION = "state_selection";
    public static final String STATE_COLLECTION_TYPE = "state_collection_type";

    private final Context context;
    private final Set<AlbumItem> items = new LinkedHashSet<>();
    private int collectionType;

    public SelectedItemCollection(Context context) {
        this.context = context;
    }

    /** Restores from a bundle made by toBundle; a null bundle leaves it empty. */
    public void onCreate(Bundle bundle) {
        init(bundle);
    }

    public void init(Bundle bundle) {
        items.clear();
        if (bundle == null) {
            return;
        }
        List<AlbumItem> saved = bundle.getParcelableArrayList(STATE_SELECTION);
        if (saved != null) {
            items.addAll(saved);
        }
        collectionType = bundle.getInt(STATE_COLLECTION_TYPE, 0);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(items));
        bundle.putInt(STATE_COLLECTION_TYPE, collectionType);
        return bundle;
    }

    public void overwrite(List<AlbumItem> selected, int collectionType) {
        items.clear();
        if (selected != null) {
            items.addAll(selected);
        }
        this.collectionType = collectionType;
    }

    public boolean add(AlbumItem item) {
        return items.add(item);
    }

    public boolean remove(AlbumItem item) {
        return items.remove(item);
    }

    public boolean isSelected(AlbumItem item) {
        return items.contains(item);
    }

    public int count() {
        return items.size();
    }

    public boolean maxSelectableReached() {
        return items.size() >= SelectionSpec.getInstance().maxSelectable;
    }

    public List<AlbumItem> asList() {
        return new ArrayList<>(items);
    }

    public ArrayList<AlbumItem> getSelectedData() {
        return new ArrayList<>(items);
    }

    public List<String> asPathList() {
        List<String> paths = new ArrayList<>();
        for (AlbumItem item : items) {
            paths.add(item.path);
        }
        return paths;
    }

    /** Order number (from 1) of the item among the picked ones, or 0 when it isn't picked. */
    public int checkedNumOf(AlbumItem item) {
        int index = new ArrayList<>(items).indexOf(item);
        return index == -1 ? 0 : index + 1;
    }

    /** The picked copy of the item (it may hold a crop), or null when it isn't picked. */
    public AlbumItem getSelectedItem(AlbumItem item) {
        for (AlbumItem selected : items) {
            if (selected.id == item.id) {
                return selected;
            }
        }
        return null;
    }

    public void setItems(List<AlbumItem> selected) {
        items.clear();
        if (selected != null) {
            items.addAll(selected);
        }
    }

    public void clear() {
        items.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putAll(toBundle());
    }

    /** Null when the item may be picked; else why not (the limit is reached). */
    public IncapableCause isAcceptable(AlbumItem item) {
        if (!isSelected(item) && maxSelectableReached()) {
            int max = SelectionSpec.getInstance().maxSelectable;
            return new IncapableCause(context.getString(R.string.luxalbum_max_select_count, max));
        }
        return null;
    }
}
