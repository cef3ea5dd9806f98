/*
 * Abstract list data view on top of LegoSimpleDataView: subclasses supply the adapter, the content
 * view and the RecyclerView inside it, and createContentView wires them together and applies the
 * chosen layout. Layout type and span count come from XML attributes or from the setter methods; a
 * setter reapplies the layout at once when content exists and otherwise only stores values for
 * createContentView. Data from bindContent and showContent reaches the adapter through setNewData.
 */
package com.velvatra.paradigm.dataview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrovio.lego.R;
import com.elralix.ui.recycleview.BaseQuickAdapter;

import java.util.ArrayList;

public abstract class AdapterView<T> extends LegoSimpleDataView {
    /**
     * Values matched against the layoutType XML attribute and the layoutType field.
     */
    interface LayoutType {
        int LINEAR = 0;
        int GRID = 1;
        int STAGGERED = 2;
        int HORIZONTAL = 3;
        int FIXED_GRID = 4;
        int STAGGERED_GRID = 5;
    }

    private static final int DEFAULT_DIVIDER_COLOR = 0xFFE5E5E5;

    private int layoutType = LayoutType.LINEAR;
    /**
     * Divider color for the LINEAR and HORIZONTAL layouts; the grid and staggered setters pass 0
     * instead.
     */
    private int color = 0xFFE5E5E5;// 分割线颜色
    /**
     * Read only by the grid and staggered branches; 0 until set.
     */
    private int spanCount;
    protected BaseQuickAdapter<T, ?> adapter;
    private RecyclerView recyclerView;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Created only by setGridLayout and setFixedGridLayout, so it stays null when a grid type
     * comes from XML alone, and setSpanSizeLookup then does nothing.
     */
    private GridLayoutManagerFix gridLayoutManager;

    @Override
    protected void bindContent(View contentView, Object dataObject) {
        // The data object must be an ArrayList of T; the cast is unchecked.
        setItems(contentView, (ArrayList<T>) dataObject);
    }

    @Override
    protected void showContent(Object data) {
        updateData((ArrayList<T>) data);
    }

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LegoAdapterView);
            layoutType = ta.getInt(R.styleable.LegoAdapterView_layoutType, LayoutType.LINEAR);
            // Grid and staggered types need more than one span. Example: layoutType grid with no
            // spanCount attribute reads 0 and throws at inflation; linear and horizontal skip the
            // check.
            if (layoutType == LayoutType.GRID || layoutType == LayoutType.FIXED_GRID
                    || layoutType == LayoutType.STAGGERED || layoutType == LayoutType.STAGGERED_GRID) {
                spanCount = ta.getInt(R.styleable.LegoAdapterView_spanCount, 0);
                if (spanCount <= 1) {
                    throw new RuntimeException("grid/stagger's spanCount must > 1");
                }
            }
            ta.recycle();
        }
    }

    public AdapterView(Context context) {
        this(context, null);
    }

    public void setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        this.itemDecoration = itemDecoration;
    }

    @Override
    public void clearContentView() {
        // A fresh adapter replaces the old one before the base class clears content, so later data
        // goes into a new adapter.
        adapter = createAdapter();
        super.clearContentView();
    }

    @Override
    protected final View createContentView(Context context) {
        // The adapter comes first because createView receives it; the RecyclerView is then found
        // in that view, and the layout is applied last with the current fields.
        adapter = createAdapter();
        View contentView = createView(adapter);
        recyclerView = createRecyclerView(contentView);
        applyLayout(recyclerView, layoutType, spanCount, color, itemDecoration);
        return contentView;
    }

    protected abstract View createView(BaseQuickAdapter<T, ?> adapter);

    protected abstract BaseQuickAdapter<T, ?> createAdapter();

    protected abstract RecyclerView createRecyclerView(View contentView);

    protected final void setItems(View contentView, ArrayList<T> items) {
        // Replaces the whole adapter data set.
        adapter.setNewData(items);
    }

    protected void updateData(ArrayList<T> items) {
        // The base showContent runs unless the adapter holds no data and items are empty by
        // ListUtil.isEmpty. In that case the adapter gets null, and the loading view is reloaded
        // and shown instead of an empty list.
        if (adapter.getData().size() != 0 || !ListUtil.isEmpty(items)) {
            super.showContent(items);
            return;
        }
        setItems(contentView, null);
        loadingView.showContent();
        ((View) loadingView).setVisibility(VISIBLE);
    }

    @Override
    public ArrayList<T> getData() {
        return (ArrayList<T>) adapter.getData();
    }

    public BaseQuickAdapter<T, ?> getAdapter() {
        return adapter;
    }

    public void setDefaultLinearLayout() {
        setLinearLayout(0xFFE5E5E5);
    }

    public void setLinearLayout(int color) {
        layoutType = LayoutType.LINEAR;
        this.color = color;
        // Before createContentView, contentView is null and the values are only stored.
        if (contentView != null) {
            applyLayout(recyclerView, layoutType, spanCount, this.color, itemDecoration);
        }
    }

    public void setDefaultHorizontalLayout() {
        setHorizontalLayout(0xFFE5E5E5);
    }

    public void setHorizontalLayout(int color) {
        layoutType = LayoutType.HORIZONTAL;
        this.color = color;
        if (contentView != null) {
            applyLayout(recyclerView, layoutType, spanCount, color, itemDecoration);
        }
    }

    public void setGridLayoutKeepDecoration(int spanCount){
        // Reuses the current decoration, which may be null.
        setGridLayout(spanCount, this.itemDecoration);
    }

    public void setGridLayout(int spanCount, RecyclerView.ItemDecoration decoration) {
        // The manager is created before applyLayout, whose grid branch passes it to the setup
        // call.
        gridLayoutManager = createGridLayoutManager(getContext(), spanCount);
        layoutType = LayoutType.GRID;
        this.spanCount = spanCount;
        this.itemDecoration = decoration;
        if (contentView != null) {
            applyLayout(recyclerView, layoutType, this.spanCount, 0, itemDecoration);
        }
    }

    public void setFixedGridLayout(int spanCount) {
        layoutType = LayoutType.FIXED_GRID;
        this.spanCount = spanCount;
        gridLayoutManager = createGridLayoutManager(getContext(), spanCount);
        if (contentView != null) {
            applyLayout(recyclerView, layoutType, this.spanCount, 0, itemDecoration);
        }
    }

    public void setStaggeredLayout(int spanCount) {
        layoutType = LayoutType.STAGGERED;
        this.spanCount = spanCount;
        if (contentView != null) {
            applyLayout(recyclerView, layoutType, this.spanCount, 0, itemDecoration);
        }
    }

    public void setStaggeredGridLayout(int spanCount) {
        layoutType = LayoutType.STAGGERED_GRID;
        this.spanCount = spanCount;
        if (contentView != null) {
            applyLayout(recyclerView, layoutType, this.spanCount, 0, itemDecoration);
        }
    }

    private GridLayoutManagerFix createGridLayoutManager(Context context, int spanCount) {
        return new GridLayoutManagerFix(context, spanCount);
    }

    public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        // Does nothing until a grid setter has created the manager.
        if (gridLayoutManager == null) {
            return;
        }
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
    }

    public void refreshLayout() {
        // Reapplies the stored settings; recyclerView is only set after createContentView.
        applyLayout(recyclerView, layoutType, spanCount, color, itemDecoration);
    }

    public void applyLayout(RecyclerView recyclerView, int layoutType, int spanCount, int color,RecyclerView.ItemDecoration itemDecoration) {
        // A layoutType outside these six values applies nothing.
        switch (layoutType) {
            case LayoutType.LINEAR:
                RecyclerViewUtil.applyVerticalDivider(recyclerView, color);
                break;
            case LayoutType.GRID:
                RecyclerViewUtil.setupVerticalGrid(recyclerView, gridLayoutManager, spanCount, itemDecoration);
                break;
            case LayoutType.FIXED_GRID:
                RecyclerViewUtil.setupVerticalGrid(recyclerView, gridLayoutManager, spanCount, itemDecoration);
                break;
            case LayoutType.STAGGERED:
                RecyclerViewUtil.setupVerticalStaggered(recyclerView, spanCount, itemDecoration);
                break;
            case LayoutType.HORIZONTAL:
                RecyclerViewUtil.applyHorizontalDivider(recyclerView, color);
                break;
            case LayoutType.STAGGERED_GRID:
                RecyclerViewUtil.setupHorizontalStaggered(recyclerView, spanCount, itemDecoration);
                break;
        }
    }
}
