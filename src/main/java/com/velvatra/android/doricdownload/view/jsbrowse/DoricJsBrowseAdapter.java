/*
 * Section adapter for a list of cached scripts. Header rows show a section title, and item rows
 * show one ComponentCacheData's version with an in-use status and its storage kind. Both
 * base-class hooks cast the item to DoricJsBrowseModel, so the list must hold only that type.
 */
package com.velvatra.android.doricdownload.view.jsbrowse;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.recycleview.BaseSectionQuickAdapter;
import com.elralix.ui.recycleview.BaseViewHolder;
import com.elralix.ui.recycleview.entity.SectionEntity;
import com.velvatra.android.doricdownload.R;
import com.velvatra.android.doricdownload.utils.ComponentCacheData;

import java.util.List;

public class DoricJsBrowseAdapter extends BaseSectionQuickAdapter {

    public DoricJsBrowseAdapter(List data) {
        super(R.layout.doric_item_browse_layout, R.layout.doric_header_browse_layout, data);
    }

    @Override
    protected void convertHeader(BaseViewHolder helper, SectionEntity item) {
        AppMethodBeat.i(33372);
        bindHeader(helper, (DoricJsBrowseModel) item);
        AppMethodBeat.o(33372);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        AppMethodBeat.i(33375);
        bindItem(helper, (DoricJsBrowseModel) item);
        AppMethodBeat.o(33375);
    }

    /**
     * 绑定组件头部
     *
     * @param helper BaseViewHolder
     * @param item   DoricJsBrowseModel
     */
    protected void bindHeader(BaseViewHolder helper, DoricJsBrowseModel item) {
        AppMethodBeat.i(33367);
        helper.setText(R.id.tv_title, item.header);
        AppMethodBeat.o(33367);
    }

    /**
     * 绑定组件
     *
     * @param helper BaseViewHolder
     * @param item   DoricJsBrowseModel
     */
    protected void bindItem(BaseViewHolder helper, DoricJsBrowseModel item) {
        AppMethodBeat.i(33369);
        // A model with a null t leaves the row's views untouched, so a recycled row keeps the text
        // it had before.
        ComponentCacheData model = item.t;
        if (model != null) {
            helper.setText(R.id.tv_msg, model.version);
            // The label reads the isInternal field, not the path-based method; true gives
            // "使用中.内置".
            helper.setText(R.id.tv_status, "使用中" + getStorageLabel(model.isInternal));

        }
        AppMethodBeat.o(33369);
    }

    private String getStorageLabel(boolean isInternal) {
        return isInternal ? ".内置" : ".存储卡";
    }

}
