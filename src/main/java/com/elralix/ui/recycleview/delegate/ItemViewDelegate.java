package com.elralix.ui.recycleview.delegate;

import com.elralix.ui.recycleview.BaseViewHolder;

/** Layout and binding of one item type of a multi-type list; a delegate binds in convert or in bindView. */
public interface ItemViewDelegate<T> {
    int getLayoutId();

    default void convert(BaseViewHolder holder, T item, int position) {
        bindView(holder, item, position);
    }

    default void bindView(BaseViewHolder holder, T item, int position) {
    }
}
