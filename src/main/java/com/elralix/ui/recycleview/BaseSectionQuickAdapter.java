/*
 * Shows a list of SectionEntity items in which entries flagged isHeader use a separate header
 * layout and are bound through convertHeader instead of convert.
 */
package com.elralix.ui.recycleview;

import android.view.ViewGroup;

import com.elralix.ui.recycleview.entity.SectionEntity;

import java.util.List;

public abstract class BaseSectionQuickAdapter<T extends SectionEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    protected static final int HEADER_VIEW_TYPE = 1092;
    protected int headerLayoutId;

    public BaseSectionQuickAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
        super(layoutResId, data);
        this.headerLayoutId = sectionHeadResId;
    }

    @Override
    protected int getDefaultItemViewType(int position) {
        // All section headers share view type 1092; every other entry gets type 0.
        return data.get(position).isHeader ? HEADER_VIEW_TYPE : 0;
    }

    @Override
    protected K onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW_TYPE) {
            return createBaseViewHolder(getItemView(headerLayoutId, parent));
        }

        return super.onCreateDefaultViewHolder(parent, viewType);
    }

    @Override
    protected boolean isFixedViewType(int type) {
        // Marks the section header type as fixed too, alongside the base adapter's fixed types.
        return super.isFixedViewType(type) || type == HEADER_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(K holder, int positions) {
        int type = holder.getItemViewType();
        if (type != HEADER_VIEW_TYPE) {
            super.onBindViewHolder(holder, positions);
        } else {
            prepareFixedViewHolder(holder);
            // The data index is layout position minus header count; e.g. layout position 5 with 2
            // headers binds data entry 3.
            convertHeader(holder, data.get(holder.getLayoutPosition() - getHeaderCount()));
        }
    }

    protected abstract void convertHeader(K helper, T item);
}
