/*
 * Base wheel adapter that turns getItemText into views. getItemView reuses the cached view or
 * builds either a centred TextView (when the item layout is 0) or the inflated item layout, then
 * writes the text into it. Subclasses supply the count and the text.
 */
package com.elralix.ui.widget.spinnerwheel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Text items: each item is the item layout (or a plain TextView when none is given) with
 * getItemText written into its text view (the layout itself, or the view with the text id).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected final Context context;
    protected int itemResourceId;
    protected int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, 0, 0);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    protected abstract CharSequence getItemText(int index);

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    @Override
    public View getItemView(int index, View cachedView, ViewGroup parent) {
        // Out-of-range indices give null, which AbstractWheel replaces with an empty placeholder.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = cachedView;
        if (view == null) {
            if (itemResourceId == 0) {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                view = text;
            } else {
                // attachToRoot false leaves adding the view to the caller, while parent still
                // supplies layout parameters for the inflation.
                view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
            }
        }
        // With text id 0, a TextView root takes the text. Otherwise the id is looked up, and when
        // no view is found the item is returned without text.
        TextView textView = itemTextResourceId == 0 && view instanceof TextView
                ? (TextView) view : (TextView) view.findViewById(itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
        }
        return view;
    }
}
