/*
 * Shows the selected items as a horizontal strip of thumbnails on the preview screen. The item
 * whose previewSelect flag is set gets the accent background, and all others get a transparent
 * one. The flag is set by the preview screen before it refreshes the strip; this adapter only
 * reads it.
 */
package com.ixrovio.album.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.ixrovio.album.R;
import com.ixrovio.album.loader.entity.MediaItem;
import com.ixrovio.album.util.AlbumImageLoader;
import com.elralix.ui.recycleview.BaseQuickAdapter;
import com.elralix.ui.recycleview.BaseViewHolder;

import java.util.List;

/**
 * 相册浏览界面，适配已选图片
 */
public class HorizontalPreviewImageAdapter extends BaseQuickAdapter<MediaItem, BaseViewHolder> {

    /**
     * Raw List; the elements must be MediaItem, since convert reads them as such.
     */
    public HorizontalPreviewImageAdapter(List data) {
        super(R.layout.album_item_horizontal_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaItem item) {
        RelativeLayout rlItemPhoto = helper.getView(R.id.rlItemPhoto);
        ImageView ivThumbnail = helper.getView(R.id.ivPreviewThumbnail);

        AlbumImageLoader.INSTANCE.loadImage(item.getFilePath(), ivThumbnail);
        // Both branches set the background because cells are recycled, and a reused cell would
        // otherwise keep the highlight from the item it showed before.
        if (item.isPreviewSelect()) {
            rlItemPhoto.setBackgroundColor(ContextCompat.getColor(context, R.color.xxqui_colorAccent));
        } else {
            rlItemPhoto.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }
    }
}
