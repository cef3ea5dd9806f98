package com.elralix.ui.recycleview.delegate;

import android.util.SparseArray;

import com.elralix.ui.recycleview.BaseViewHolder;
import com.elralix.ui.recycleview.entity.MultiItemEntity;

/** The delegates of a multi-type list by item type. */
public class ItemViewDelegateManager<T> {

    private final SparseArray<ItemViewDelegate<? super T>> delegates = new SparseArray<>();

    public ItemViewDelegateManager<T> addDelegate(int type, ItemViewDelegate<? super T> delegate) {
        delegates.put(type, delegate);
        return this;
    }

    public ItemViewDelegateManager<T> removeDelegate(int type) {
        delegates.remove(type);
        return this;
    }

    public ItemViewDelegate<? super T> getItemViewDelegate(int type) {
        return delegates.get(type);
    }

    /** Binds the item with the delegate of its type; an item of no registered type is left unbound. */
    public void convert(BaseViewHolder holder, T item, int position) {
        if (!(item instanceof MultiItemEntity)) {
            return;
        }
        ItemViewDelegate<? super T> delegate = delegates.get(((MultiItemEntity) item).getItemType());
        if (delegate != null) {
            delegate.convert(holder, item, position);
        }
    }
}
