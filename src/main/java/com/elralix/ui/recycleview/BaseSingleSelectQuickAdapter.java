/*
 * Tracks one selected adapter position and tells subclasses, during each bind, whether the row
 * being bound is that position.
 */
package com.elralix.ui.recycleview;

import java.util.List;

public abstract class BaseSingleSelectQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * Starts at 0, so the first adapter position counts as selected before any call.
     */
    private int selectedPosition = 0;
    private boolean selected = false;

    public BaseSingleSelectQuickAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseSingleSelectQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseSingleSelectQuickAdapter(List<T> data) {
        super(data);
    }

    /**
     * Subclasses call super.convert before reading isSelected, which holds the result for the row
     * bound last.
     */
    @Override
    protected void convert(K helper, T item) {
        final int position = helper.getAdapterPosition();
        selected = isSelectedPosition(position);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    protected boolean isSelected() {
        return selected;
    }

    private boolean isSelectedPosition(int position) {
        return position == selectedPosition;
    }

}
