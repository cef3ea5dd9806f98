/*
 * Adapter base whose rows are derived, not stored. getItemCount and getItemViewType compute every
 * row from the data list, the header and footer LinearLayouts, the empty FrameLayout and the
 * load-more flags. Each notify call turns a data index into a row by adding getHeaderLayoutCount.
 * Binding drives paging: onBindViewHolder runs autoUpFetch and autoLoadMore for every bound
 * position, and the load-more row follows the LoadMoreView status that loadMoreComplete,
 * loadMoreFail and loadMoreEnd set. Fixed rows span the full width in grids, and holders are built
 * by reflection on the subclass's holder type argument.
 */
package com.elralix.ui.recycleview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elralix.ui.recycleview.loadmore.LoadMoreView;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items: subclasses bind one item in convert. Rows are the
 * header layout, the items, the footer layout and the load-more row; when the list is empty and an
 * empty view is set, that view stands alone (with header and footer if setHeaderFooterEmpty).
 * Positions given to the item listeners index into data (header rows subtracted).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * isFixedViewType, onCreateViewHolder and onBindViewHolder tell fixed rows apart by these
     * values alone, so an item type from getDefaultItemViewType equal to one of them would be
     * built and bound as that fixed row.
     */
    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int FOOTER_VIEW = 0x00000333;
    public static final int EMPTY_VIEW = 0x00000555;

    protected List<T> data;
    protected int layoutResId;
    protected Context context;
    protected LayoutInflater layoutInflater;
    /**
     * Set by onAttachedToRecyclerView or bindToRecyclerView; used to post load-more requests, to
     * inflate the empty view and to find laid-out rows.
     */
    private RecyclerView recyclerView;

    /**
     * All header views go into this one LinearLayout, so together they form a single row; the same
     * holds for the footer and empty layouts.
     */
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;
    /**
     * useEmpty set to false hides the empty view even when data is empty; the two flags decide
     * whether the header and footer rows stay beside the empty view.
     */
    private boolean useEmpty = true;
    private boolean headAndEmptyEnable;
    private boolean footAndEmptyEnable;

    private LoadMoreView loadMoreView;
    private RequestLoadMoreListener requestLoadMoreListener;
    private boolean loadMoreEnable;
    /**
     * True from the moment autoLoadMore asks for a page until loadMoreComplete, loadMoreFail,
     * loadMoreEnd or a reset; while true, no further page is asked for.
     */
    private boolean loading;
    private UpFetchListener upFetchListener;
    private boolean upFetchEnable;
    /**
     * The adapter never sets this itself: the caller sets it around its own up-fetch so that
     * autoUpFetch does not fire again meanwhile.
     */
    private boolean upFetching;
    private int startUpFetchPosition;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private OnItemChildLongClickListener onItemChildLongClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        // A null list is replaced by a new empty one, so data is never null. A given list is kept,
        // not copied, so the adapter's add and remove calls change the caller's list too.
        this.data = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) {
            this.layoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    // ---- data ----

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        // Returns null for an index outside data instead of throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        // With a load-more listener set, a new list reopens paging: load more is enabled, the
        // loading flag is cleared and the row's status goes back to default, so the new list can
        // ask for its next page.
        if (requestLoadMoreListener != null) {
            loadMoreEnable = true;
            loading = false;
            if (loadMoreView != null) {
                loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
            }
        }
        notifyDataSetChanged();
    }

    public void replaceData(Collection<? extends T> data) {
        // When given the adapter's own list, clearing it first would empty the source too, so the
        // copy is skipped and only the refresh runs.
        if (data != this.data) {
            this.data.clear();
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(T item) {
        data.add(item);
        // The new item is the last in data; with one header and 4 items after adding, row 3 + 1 =
        // 4 is inserted.
        notifyItemInserted(data.size() - 1 + getHeaderLayoutCount());
    }

    public void addData(int position, T item) {
        data.add(position, item);
        notifyItemInserted(position + getHeaderLayoutCount());
    }

    public void addData(Collection<? extends T> newData) {
        data.addAll(newData);
        // After addAll, the first new item sits at data.size() - newData.size(); adding 2 to 3
        // items with one header gives 5 - 2 + 1, so rows 4 and 5 are inserted.
        notifyItemRangeInserted(data.size() - newData.size() + getHeaderLayoutCount(), newData.size());
    }

    public void addData(int position, Collection<? extends T> newData) {
        data.addAll(position, newData);
        notifyItemRangeInserted(position + getHeaderLayoutCount(), newData.size());
    }

    public void setData(int index, T item) {
        data.set(index, item);
        notifyItemChanged(index + getHeaderLayoutCount());
    }

    public void remove(int position) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= data.size()) {
            return;
        }
        data.remove(position);
        int internalPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(internalPosition);
        // Later items move up a row, so they are rebound to refresh any position they show. With
        // one header, removing index 1 of 5 items removes row 2 and refreshes rows 2 to 4.
        notifyItemRangeChanged(internalPosition, data.size() - position);
    }

    /** Redraws the item at a data position. */
    public void refreshNotifyItemChanged(int position) {
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    // ---- rows ----

    public int getHeaderLayoutCount() {
        // There is at most one header row, and only while the header layout holds at least one
        // view.
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getHeaderCount() {
        return getHeaderLayoutCount();
    }

    public int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getEmptyViewCount() {
        // The empty view shows only when it has content, useEmpty is on and data is empty.
        return emptyLayout != null && emptyLayout.getChildCount() != 0 && useEmpty && data.isEmpty() ? 1 : 0;
    }

    public int getLoadMoreViewCount() {
        // The load-more row needs a listener, load more enabled, a LoadMoreView and at least one
        // item; an empty list never shows it.
        return requestLoadMoreListener != null && loadMoreEnable && loadMoreView != null && !data.isEmpty() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // In the empty state the items and the load-more row drop out. The header and footer rows
        // count only when setHeaderFooterEmpty allowed them, so both allowed and present gives 3
        // rows.
        if (getEmptyViewCount() == 1) {
            int count = 1;
            if (headAndEmptyEnable) {
                count += getHeaderLayoutCount();
            }
            if (footAndEmptyEnable) {
                count += getFooterLayoutCount();
            }
            return count;
        }
        // Otherwise the rows are header, items, footer and load-more in that order, for example 1
        // + 3 + 1 + 1 = 6 rows.
        return getHeaderLayoutCount() + data.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            // In the empty state, with an allowed header present, 0 is the header, 1 the empty
            // view and 2 the footer; without one, 0 is the empty view and 1 the footer.
            boolean header = headAndEmptyEnable && getHeaderLayoutCount() != 0;
            if (position == 0) {
                return header ? HEADER_VIEW : EMPTY_VIEW;
            }
            if (position == 1) {
                return header ? EMPTY_VIEW : FOOTER_VIEW;
            }
            return FOOTER_VIEW;
        }
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        // With one header, 3 items, a footer and the load-more row: 0 is the header, 1 to 3 map to
        // items 0 to 2, 4 is the footer and 5 the loading row.
        int adjusted = position - headers;
        if (adjusted < data.size()) {
            return getDefaultItemViewType(adjusted);
        }
        adjusted -= data.size();
        return adjusted < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    protected int getDefaultItemViewType(int position) {
        // The framework default is 0 for every position unless a subclass overrides this.
        return super.getItemViewType(position);
    }

    protected boolean isFixedViewType(int type) {
        return type == EMPTY_VIEW || type == HEADER_VIEW || type == FOOTER_VIEW || type == LOADING_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context and inflater are refreshed from the parent each time a holder is made.
        context = parent.getContext();
        layoutInflater = LayoutInflater.from(context);
        K holder;
        switch (viewType) {
            case LOADING_VIEW:
                holder = createBaseViewHolder(getItemView(loadMoreView.getLayoutId(), parent));
                // A click retries only after a failure: notifyLoadMoreToLoading resets the status
                // and rebinds the row, and that bind lets autoLoadMore ask again.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                            notifyLoadMoreToLoading();
                        }
                    }
                });
                break;
            case HEADER_VIEW:
                // The same layout instance becomes the holder's view, so it is first taken off any
                // parent it still has.
                holder = createBaseViewHolder(detach(headerLayout));
                break;
            case FOOTER_VIEW:
                holder = createBaseViewHolder(detach(footerLayout));
                break;
            case EMPTY_VIEW:
                holder = createBaseViewHolder(detach(emptyLayout));
                break;
            default:
                holder = onCreateDefaultViewHolder(parent, viewType);
                // Only item rows get the item click listeners.
                bindViewClickListener(holder);
        }
        holder.attachAdapter(this);
        return holder;
    }

    /**
     * A view can have only one parent, and addView throws otherwise, so a layout left attached by
     * an earlier holder or by the caller is removed from it here.
     */
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    protected K onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return createViewHolderForLayout(parent, layoutResId);
    }

    protected K createViewHolderForLayout(ViewGroup parent, int layoutId) {
        return createBaseViewHolder(getItemView(layoutId, parent));
    }

    protected View getItemView(int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    /** Makes the holder of the subclass's holder type (its second type argument) when it has a View constructor. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // For MyAdapter extends BaseQuickAdapter<Item, MyHolder>, the (View) constructor of
        // MyHolder is called, private or not. When nothing is found, the type is BaseViewHolder
        // itself, or construction throws, a plain BaseViewHolder is made.
        Class<?> holderClass = findHolderClass(getClass());
        if (holderClass != null && holderClass != BaseViewHolder.class) {
            try {
                Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return (K) constructor.newInstance(view);
            } catch (Exception ignored) {
                // no (View) constructor: a plain holder
            }
        }
        return (K) new BaseViewHolder(view);
    }

    private static Class<?> findHolderClass(Class<?> type) {
        // Walks up the class chain checking each superclass's type arguments; type variables are
        // skipped, so a generic subclass defers to the class that fixes the holder type.
        while (type != null && type != Object.class) {
            Type superType = type.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                for (Type argument : ((ParameterizedType) superType).getActualTypeArguments()) {
                    if (argument instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) argument)) {
                        return (Class<?>) argument;
                    }
                }
            }
            type = type.getSuperclass();
        }
        return null;
    }

    private void bindViewClickListener(final K holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time and turned into a data index; a holder with
                // no adapter position gives a negative value, and the click is dropped.
                int position = holder.getAdapterPosition() - getHeaderLayoutCount();
                if (onItemClickListener != null && position >= 0) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition() - getHeaderLayoutCount();
                // A long click counts as handled only when the listener exists, the position is
                // valid and the listener returns true.
                return onItemLongClickListener != null && position >= 0
                        && onItemLongClickListener.onItemLongClick(BaseQuickAdapter.this, v, position);
            }
        });
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // Both paging checks run on every bind, before the row type is looked at, using the
        // adapter position with the header row included.
        autoUpFetch(position);
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case LOADING_VIEW:
                loadMoreView.convert(holder);
                break;
            case HEADER_VIEW:
            case EMPTY_VIEW:
            case FOOTER_VIEW:
                break;
            default:
                // The adapter position minus the header row gives the data index.
                convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    /** Fixed rows (header, footer, sections) span the whole row of a staggered grid. */
    protected void prepareFixedViewHolder(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // The params of other layout managers are left alone.
        if (params instanceof androidx.recyclerview.widget.StaggeredGridLayoutManager.LayoutParams) {
            ((androidx.recyclerview.widget.StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        if (isFixedViewType(holder.getItemViewType())) {
            prepareFixedViewHolder(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup lookup = gridManager.getSpanSizeLookup();
            // Wraps the manager's existing lookup: fixed rows take the full span count, and every
            // other row keeps the span the old lookup gives.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFixedViewType(getItemViewType(position))) {
                        return gridManager.getSpanCount();
                    }
                    return lookup.getSpanSize(position);
                }
            });
        }
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        // The reference is kept so that the empty view and load-more posting can use it.
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** The view with the id in the row of the given data position, when that row is laid out. */
    public View getViewByPosition(int position, int viewId) {
        return getViewByPosition(recyclerView, position, viewId);
    }

    public View getViewByPosition(RecyclerView recyclerView, int position, int viewId) {
        if (recyclerView == null) {
            return null;
        }
        // Looks up the layout position, which is the data position plus the header row; gives null
        // when that row is not laid out.
        BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position + getHeaderLayoutCount());
        return holder == null ? null : holder.getView(viewId);
    }

    // ---- header, footer, empty ----

    public LinearLayout getHeaderLayout() {
        return headerLayout;
    }

    public LinearLayout getFooterLayout() {
        return footerLayout;
    }

    public int addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        // Only the first header view inserts a row; later views grow the existing row without a
        // notify.
        if (headerLayout.getChildCount() == 1) {
            notifyItemInserted(0);
        }
        // Returns the new view's index inside the header layout.
        return headerLayout.getChildCount() - 1;
    }

    public void removeAllHeaderView() {
        if (getHeaderLayoutCount() == 0) {
            return;
        }
        headerLayout.removeAllViews();
        // All headers share row 0, so removing them removes that one row.
        notifyItemRemoved(0);
    }

    public int addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = new LinearLayout(footer.getContext());
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            footerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        footerLayout.addView(footer);
        if (footerLayout.getChildCount() == 1) {
            // The footer row sits right after the header row and the items.
            notifyItemInserted(getHeaderLayoutCount() + data.size());
        }
        return footerLayout.getChildCount() - 1;
    }

    public void removeAllFooterView() {
        if (getFooterLayoutCount() == 0) {
            return;
        }
        footerLayout.removeAllViews();
        notifyItemRemoved(getHeaderLayoutCount() + data.size());
    }

    /** The layout is inflated into the bound RecyclerView; bind the adapter first. */
    public void setEmptyView(int layoutResId) {
        setEmptyView(layoutResId, recyclerView);
    }

    public void setEmptyView(int layoutResId, ViewGroup parent) {
        setEmptyView(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    public void setEmptyView(View emptyView) {
        // The container is made once, with its height taken from the first empty view's params
        // (match_parent without params); later empty views reuse that height.
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    lp != null ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        // The previous empty view is dropped, and the new one is taken off any parent it had.
        emptyLayout.addView(detach(emptyView));
        useEmpty = true;
        // A full refresh covers the switch between item rows and the empty state.
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return emptyLayout;
    }

    public void isUseEmpty(boolean useEmpty) {
        // No notify here; the change shows at the next refresh, as with setHeaderFooterEmpty.
        this.useEmpty = useEmpty;
    }

    public void setHeaderFooterEmpty(boolean isHeadAndEmpty, boolean isFootAndEmpty) {
        headAndEmptyEnable = isHeadAndEmpty;
        footAndEmptyEnable = isFootAndEmpty;
    }

    // ---- load more, up fetch ----

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        this.requestLoadMoreListener = listener;
        // Setting a listener also enables load more and clears the loading flag.
        loadMoreEnable = true;
        loading = false;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        setOnLoadMoreListener(listener);
        // A recycler view that is already bound is kept.
        if (getRecyclerView() == null) {
            this.recyclerView = recyclerView;
        }
    }

    public void setEnableLoadMore(boolean enable) {
        // Comparing the count before and after the switch inserts or removes exactly the load-more
        // row after the header, items and footer; a row shown again starts at the default status.
        int before = getLoadMoreViewCount();
        loadMoreEnable = enable;
        int after = getLoadMoreViewCount();
        if (before == 1 && after == 0) {
            notifyItemRemoved(getHeaderLayoutCount() + data.size() + getFooterLayoutCount());
        } else if (before == 0 && after == 1) {
            if (loadMoreView != null) {
                loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
            }
            notifyItemInserted(getHeaderLayoutCount() + data.size() + getFooterLayoutCount());
        }
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadMoreComplete() {
        finishLoadMore(LoadMoreView.STATUS_DEFAULT);
    }

    public void loadMoreFail() {
        finishLoadMore(LoadMoreView.STATUS_FAIL);
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages: with gone, the load-more row goes away; else it shows its end view. */
    public void loadMoreEnd(boolean gone) {
        loading = false;
        if (loadMoreView != null) {
            loadMoreView.setLoadMoreEndGone(gone);
        }
        // With gone, the row is removed through setEnableLoadMore(false); otherwise STATUS_END
        // shows, and since autoLoadMore asks only at the default status, no further page is
        // requested.
        if (gone) {
            setEnableLoadMore(false);
        } else {
            finishLoadMore(LoadMoreView.STATUS_END);
        }
    }

    private void finishLoadMore(int status) {
        loading = false;
        if (loadMoreView != null) {
            loadMoreView.setLoadMoreStatus(status);
        }
        // The row is redrawn only while it is shown.
        if (getLoadMoreViewCount() == 1) {
            notifyItemChanged(getHeaderLayoutCount() + data.size() + getFooterLayoutCount());
        }
    }

    public void notifyLoadMoreToLoading() {
        // Does nothing while a load is under way.
        if (loadMoreView == null || loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_LOADING) {
            return;
        }
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        // The default status plus a rebind lets autoLoadMore, run by that bind, start the load
        // again.
        notifyItemChanged(getHeaderLayoutCount() + data.size() + getFooterLayoutCount());
    }

    private int preLoadNumber = 1;

    /** How many rows before the end binding asks for the next page (1: the last row). */
    public void setPreLoadNumber(int preLoadNumber) {
        // Values below 2 are ignored, and the current number is kept.
        if (preLoadNumber > 1) {
            this.preLoadNumber = preLoadNumber;
        }
    }

    /** Binding one of the last preLoadNumber items asks the listener for the next page, once until a load call ends it. */
    private void autoLoadMore(int position) {
        // Needs a listener, load more on, no load under way and at least one item.
        if (requestLoadMoreListener == null || !loadMoreEnable || loading || data.isEmpty()) {
            return;
        }
        // With one header, 10 items and the load-more row, the count is 12, so preLoadNumber 1
        // gives 12 - 1 - 1 = 10: binding the last item or the load-more row asks. preLoadNumber 3
        // starts at row 8.
        if (position < getItemCount() - preLoadNumber - getLoadMoreViewCount()) {
            return;
        }
        // A failed or ended status stops automatic requests until a retry or reset returns it to
        // default.
        if (loadMoreView != null && loadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) {
            return;
        }
        if (loadMoreView != null) {
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        }
        // Set before the request, so that binds before the load ends do not ask again.
        loading = true;
        if (recyclerView != null) {
            // The request is posted to run after the current bind, because RecyclerView rejects
            // change notifications made while it computes a layout.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    requestLoadMoreListener.onLoadMoreRequested();
                }
            });
        } else {
            requestLoadMoreListener.onLoadMoreRequested();
        }
    }

    public void setUpFetchEnable(boolean upFetchEnable) {
        this.upFetchEnable = upFetchEnable;
    }

    public boolean isUpFetchEnable() {
        return upFetchEnable;
    }

    public void setUpFetching(boolean upFetching) {
        this.upFetching = upFetching;
    }

    public boolean isUpFetching() {
        return upFetching;
    }

    /** Up-fetch starts once a row at or above this position is bound (0: the first row). */
    public void setStartUpFetchPosition(int startUpFetchPosition) {
        this.startUpFetchPosition = startUpFetchPosition;
    }

    public void setUpFetchListener(UpFetchListener upFetchListener) {
        this.upFetchListener = upFetchListener;
    }

    /** Binding the first row asks the up-fetch listener for earlier items. */
    private void autoUpFetch(int position) {
        // Fires on every bind at or above startUpFetchPosition while upFetching is false, so the
        // caller sets upFetching while it fetches.
        if (upFetchEnable && !upFetching && position <= startUpFetchPosition && upFetchListener != null) {
            upFetchListener.onUpFetch();
        }
    }

    // ---- listeners ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) {
        onItemChildLongClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public final OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public final OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    public final OnItemChildLongClickListener getOnItemChildLongClickListener() {
        return onItemChildLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface UpFetchListener {
        void onUpFetch();
    }
}
