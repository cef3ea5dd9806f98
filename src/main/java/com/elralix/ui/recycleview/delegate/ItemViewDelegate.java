package com.elralix.ui.recycleview.delegate;

import com.elralix.ui.recycleview.BaseViewHolder;

/** Layout and binding of one item type of a multi-type list. */
public interface ItemViewDelegate<T> {
    int getLayoutId();

    void convert(BaseViewHolder holder, T item, int position);
}
