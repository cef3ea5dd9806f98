package com.mivomex.common.list_item_visibility.items;

import android.view.View;

/**
 * A list item whose on-screen share is measured, so the most visible one can be made active.
 */
public interface ListItem {
    /** How much of the item's view is visible, 0 to 100. */
    int getVisibilityPercents(View view);

    void setActive(View newActiveView, int newActiveViewPosition);

    void deactivate(View currentView, int position);
}
