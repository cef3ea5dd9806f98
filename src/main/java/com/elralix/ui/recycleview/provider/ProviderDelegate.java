/*
 * Keeps the item providers of a multi-type list by view type, and returns the live SparseArray
 * itself.
 */
package com.elralix.ui.recycleview.provider;

import android.util.SparseArray;

/** The providers of a MultipleItemRvAdapter by view type. */
public class ProviderDelegate {

    private final SparseArray<BaseItemProvider> providers = new SparseArray<>();

    public void registerProvider(BaseItemProvider provider) {
        // Providers are keyed by their own getItemType, so a second provider of the same type
        // replaces the first.
        providers.put(provider.getItemType(), provider);
    }

    public SparseArray<BaseItemProvider> getItemProviders() {
        return providers;
    }
}
