/*
 * Recycler adapter whose rows are laid out and bound by delegates looked up by view type. Each
 * item's getItemType picks its type. The delegate registered for that type supplies the layout
 * when a holder is created and binds the item in convert. Subclasses must register a delegate with
 * addDelegate for every type the data can hold before rows are created, because a type with no
 * delegate throws on holder creation.
 */
package com.ixrovio.live.liveroom.common.adapter;

import android.view.ViewGroup;

import com.elralix.ui.recycleview.BaseItemDraggableAdapter;
import com.elralix.ui.recycleview.BaseViewHolder;
import com.elralix.ui.recycleview.delegate.ItemViewDelegate;
import com.elralix.ui.recycleview.delegate.ItemViewDelegateManager;
import com.elralix.ui.recycleview.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseItemDraggableAdapter<T, K> {

    public static final int UNSUPPORTED_TYPE = -404;
    /**
     * Returned for a null list entry; unless a delegate is registered under this value, creating
     * that row throws.
     */
    private static final int INVALID_ITEM_TYPE = -255;
    private ItemViewDelegateManager<T> delegateManager = new ItemViewDelegateManager<>();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected void convert(K holder, T item) {
        // The delegate receives the holder's layout position as the item position.
        delegateManager.convert(holder, item, holder.getLayoutPosition());
    }

    @Override
    protected int getDefaultItemViewType(int position) {
        T article = data.get(position);
        if (article != null) {
            return article.getItemType();
        }
        return INVALID_ITEM_TYPE;
    }

    @Override
    protected K onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return createViewHolderForLayout(parent, getLayoutId(viewType));
    }

    private int getLayoutId(int viewType) {
        ItemViewDelegate<? super T> delegate = delegateManager.getItemViewDelegate(viewType);
        if (delegate == null) {
            // Reached for any view type with no registered delegate, including the value used for
            // null entries.
            throw new RuntimeException("TYPE_NOT_FOUND");
        }
        return delegate.getLayoutId();
    }

    protected BaseMultiItemQuickAdapter addDelegate(int type, ItemViewDelegate<? super T> delegate) {
        delegateManager.addDelegate(type, delegate);
        // Returns this so that registrations can be chained.
        return this;
    }

    protected BaseMultiItemQuickAdapter removeDelegate(int type) {
        delegateManager.removeDelegate(type);
        return this;
    }
}
