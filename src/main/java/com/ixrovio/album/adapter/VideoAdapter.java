/*
 * Binds video MediaItems into a three-column grid cell: it sizes the thumbnail height from the
 * screen width, loads the thumbnail and shows the duration as elapsed time.
 */
package com.ixrovio.album.adapter;

import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovio.album.R;
import com.ixrovio.album.loader.entity.MediaItem;
import com.ixrovio.album.util.AlbumImageLoader;
import com.elralix.ui.recycleview.BaseQuickAdapter;
import com.elralix.ui.recycleview.BaseViewHolder;
import com.velvatra.util.base.ScreenUtil;

import java.util.List;

public class VideoAdapter extends BaseQuickAdapter<MediaItem, BaseViewHolder> {

    public VideoAdapter(List data) {
        super(R.layout.album_item_video, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaItem item) {
        ImageView ivImage = helper.getView(R.id.ivThumbnail);
        TextView tvDuration = helper.getView(R.id.tvVideoDuration);

        ViewGroup.LayoutParams layoutParams = ivImage.getLayoutParams();
        int margin = context.getResources().getDimensionPixelSize(R.dimen.margin_ten);
        // Uses the same formula as the image grid, recomputed on each bind: screen width minus
        // four margins, divided by three.
        layoutParams.height = (ScreenUtil.getScreenWidth() - margin * 4) / 3;

        AlbumImageLoader.INSTANCE.loadImage(item.getFilePath(), ivImage);
        // The duration is divided by 1000, so it is read as milliseconds; e.g. 75000 becomes 75
        // seconds and shows as 01:15.
        tvDuration.setText(DateUtils.formatElapsedTime(item.getDuration() / 1000L));
    }
}
