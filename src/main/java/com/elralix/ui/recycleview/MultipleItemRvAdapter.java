/*
 * Draws a list whose rows come from item providers, one per view type, held in a ProviderDelegate.
 * A subclass maps each item to a view type in getViewType and registers the providers.
 * mProviderDelegate stays null until finishInitialize runs, so that call must come before any row
 * is created or bound. A row's view type picks its provider, which supplies the layout when the
 * holder is made and binds the item later.
 */
package com.elralix.ui.recycleview;

import android.view.ViewGroup;

import com.elralix.ui.recycleview.provider.BaseItemProvider;
import com.elralix.ui.recycleview.provider.ProviderDelegate;

import java.util.List;

/**
 * A list whose rows are drawn by providers, one per view type: subclasses register them in
 * registerItemProvider and call finishInitialize from their constructor.
 */
public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    protected ProviderDelegate mProviderDelegate;

    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
    }

    protected abstract int getViewType(T item);

    public abstract void registerItemProvider();

    @Override
    protected int getDefaultItemViewType(int position) {
        return getViewType(data.get(position));
    }

    @Override
    protected V onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // The numbers getViewType returns must match the providers' getItemType keys.
        BaseItemProvider provider = mProviderDelegate.getItemProviders().get(viewType);
        return createViewHolderForLayout(parent, provider.getLayoutId());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void convert(V helper, T item) {
        BaseItemProvider provider = mProviderDelegate.getItemProviders().get(helper.getItemViewType());
        if (provider != null) {
            // The position passed on excludes headers: layout position 3 with one header gives 2.
            provider.convert(helper, item, helper.getLayoutPosition() - getHeaderLayoutCount());
        }
    }
}
