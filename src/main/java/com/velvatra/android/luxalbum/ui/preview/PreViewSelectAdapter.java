/*
 * Binds each album item to a thumbnail row of the preview selection strip. Each row loads the
 * cropped image, shows the highlight view only for the item whose id matches the current
 * selection, and covers gray items with a translucent mask. The selection is held in one field
 * that convert reads on every bind.
 */
package com.velvatra.android.luxalbum.ui.preview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.recycleview.BaseQuickAdapter;
import com.elralix.ui.recycleview.BaseViewHolder;
import com.velvatra.android.luxalbum.R;
import com.velvatra.android.luxalbum.helper.SelectionSpec;
import com.velvatra.android.luxalbum.model.AlbumItem;
import com.velvatra.lux.utils.LuxScreenUtil;
import com.velvatra.util.base.ResourceUtils;

public class PreViewSelectAdapter extends BaseQuickAdapter<AlbumItem, BaseViewHolder> {

    private AlbumItem selectedItem;

    public PreViewSelectAdapter() {
        super(R.layout.luxalbum_item_preview_selected, null);
    }

    /**
     * Only stores the item, so rows show the new highlight only when they are bound again, and the
     * caller must refresh the list after calling this.
     */
    public void setSelectedItem(AlbumItem item){
     this.selectedItem = item;
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumItem item) {
        AppMethodBeat.i(5227);
        ImageView thumbnail = (ImageView) helper.getView(R.id.iv_image);
        ColorDrawable placeholder = new ColorDrawable(Color.parseColor("#eeeeee"));
        SelectionSpec.getInstance().imageEngine.loadBitmapWithPlaceholder(thumbnail.getContext(),
                LuxScreenUtil.dpToPx(thumbnail.getContext(), 64.0F),
                placeholder,
                thumbnail,
                item.getCropUri());
        // Items compare by id, not by reference, and with no selection every highlight is hidden.
        if(selectedItem != null && selectedItem.id == item.id){
            helper.setVisible(R.id.vBg,true);
        }else {
            helper.setVisible(R.id.vBg,false);
        }
        if(item.gray){
            helper.setBackgroundColor(R.id.view_mask, ResourceUtils.getColor(R.color.color_B3FFFFFF));
        }else{
            helper.setBackgroundColor(R.id.view_mask, ResourceUtils.getColor(R.color.transparent));
        }
        AppMethodBeat.o(5227);
    }
}
