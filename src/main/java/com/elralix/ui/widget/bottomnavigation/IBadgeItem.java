/*
 * Badge contract: binds a view, toggles it on selection, and refreshes or reapplies, returning an
 * item for chaining.
 */
package com.elralix.ui.widget.bottomnavigation;

import android.view.View;

public interface IBadgeItem<T extends View> {
    void bindView(T bindView);
    void setShown(boolean shown);
    IBadgeItem refresh();
    IBadgeItem apply();
}
