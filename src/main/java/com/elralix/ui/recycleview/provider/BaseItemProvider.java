package com.elralix.ui.recycleview.provider;

import com.elralix.ui.recycleview.BaseViewHolder;

/** Layout and binding of one view type of a MultipleItemRvAdapter. */
public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    public abstract int getItemType();

    public abstract int getLayoutId();

    public abstract void convert(V helper, T data, int position);
}
