/*
 * Binds each Album to a row of the album popup. The cover loads through the shared SelectionSpec
 * image engine, and name and count are set. The check mark shows only on the row whose id equals
 * SelectionSpec's current album, so no row is marked while that is null.
 */
package com.velvatra.android.luxalbum.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.elralix.ui.recycleview.BaseQuickAdapter;
import com.elralix.ui.recycleview.BaseViewHolder;
import com.velvatra.android.luxalbum.R;
import com.velvatra.android.luxalbum.helper.SelectionSpec;
import com.velvatra.android.luxalbum.model.Album;

/**
 * The album list of the picker's album popup: cover, name and item count; the current album is
 * marked.
 */
public class AlbumsAdapter extends BaseQuickAdapter<Album, BaseViewHolder> {

    public AlbumsAdapter() {
        super(R.layout.luxalbum_item_album);
    }

    @Override
    protected void convert(BaseViewHolder helper, Album item) {
        ImageView cover = helper.getView(R.id.iv_cover);
        // The decode width is a sixth of the screen width, e.g. a 1080 px screen gives 180. A
        // plain colour drawable fills the view until the cover loads.
        SelectionSpec.getInstance().imageEngine.loadBitmapFileWithPlaceholder(cover.getContext(),
                cover.getResources().getDisplayMetrics().widthPixels / 6,
                new ColorDrawable(Color.parseColor("#eeeeee")), cover, item.getCoverPath());
        helper.setText(R.id.tv_name, item.getDisplayName(cover.getContext()));
        helper.setText(R.id.tv_count, String.valueOf(item.getCount()));
        Album current = SelectionSpec.getInstance().currentAlbum;
        helper.setVisible(R.id.iv_selected, current != null && current.getId().equals(item.getId()));
    }
}
