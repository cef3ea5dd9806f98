/*
 * Chooses each row's layout and binding by the item's own type, looked up in an
 * ItemViewDelegateManager. Subclasses register a delegate per type with addItemType.
 * getDefaultItemViewType reads getItemType, onCreateDefaultViewHolder asks the matching delegate
 * for its layout, and convert hands the bind to the manager with the holder's adapter position.
 */
package com.elralix.ui.recycleview;

import android.view.ViewGroup;

import com.bx.soraka.Soraka;
import com.elralix.net.util.JsonUtil;
import com.elralix.ui.R;
import com.elralix.ui.recycleview.delegate.ItemViewDelegate;
import com.elralix.ui.recycleview.delegate.ItemViewDelegateManager;
import com.elralix.ui.recycleview.entity.MultiItemEntity;
import com.velvatra.environment.EnvironmentService;

import java.util.List;

@Deprecated
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseItemDraggableAdapter<T, K> {

    private ItemViewDelegateManager<T> delegateManager;

    private static final int INVALID_ITEM_TYPE = -0xff;
    public static final int NOT_FOUND_TYPE = -404;

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
        delegateManager = new ItemViewDelegateManager<>();
    }

    @Override
    protected void convert(K holder, T item) {
        delegateManager.convert(holder, item, holder.getAdapterPosition());
    }

    @Override
    protected int getDefaultItemViewType(int position) {
        // A null entry maps to INVALID_ITEM_TYPE, which then takes the not-found path unless a
        // delegate is registered for it.
        final MultiItemEntity item = data.get(position);
        if (item != null) {
            return item.getItemType();
        }
        return INVALID_ITEM_TYPE;
    }

    @Override
    protected K onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        int layoutId = getLayoutIdForType(viewType);
        return createViewHolderForLayout(parent, layoutId);
    }

    private int getLayoutIdForType(int type) {
        ItemViewDelegate<? super T> itemViewDelegate = delegateManager.getItemViewDelegate(type);
        // An unregistered type throws in debug mode. Otherwise the whole data list is logged as
        // JSON and an error-type layout is shown instead of crashing.
        if (itemViewDelegate == null) {
            String message = "TYPE_NOT_FOUND, type=" + type + ", data: "+ JsonUtil.toJson(data);
            if (EnvironmentService.getInstance().isDebugMode()) {
                throw new RuntimeException(message);
            } else {
                Soraka.INSTANCE.logError("BaseQuickAdapter", "BaseMultiItemQuickAdapter", "TYPE_NOT_FOUND", message);
                return R.layout.ypp_adapter_base_quick_item_error_type;
            }
        }
        return itemViewDelegate.getLayoutId();
    }

    /**
     * Register every type before rows are created, since the layout lookup happens when a holder
     * is created.
     */
    protected BaseMultiItemQuickAdapter addItemType(int type, ItemViewDelegate<? super T> delegate) {
        delegateManager.addDelegate(type, delegate);
        return this;
    }
}
