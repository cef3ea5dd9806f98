/*
 * Binds each MediaItem into a cell of a three-column album grid. The constructor works out the
 * cell height once from the screen width. convert applies that height, loads the thumbnail, shows
 * the selection number, and shows or hides the check area and the shadow. Taps on the check area
 * reach the host through the adapter's child-click listener.
 */
package com.ixrovio.album.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovio.album.R;
import com.ixrovio.album.loader.entity.MediaItem;
import com.ixrovio.album.util.AlbumImageLoader;
import com.elralix.ui.recycleview.BaseQuickAdapter;
import com.elralix.ui.recycleview.BaseViewHolder;
import com.velvatra.util.base.ScreenUtil;

import java.util.List;

/**
 * 相册界面，适配图片显示
 */
public class AlbumImageAdapter extends BaseQuickAdapter<MediaItem, BaseViewHolder> {

    /**
     * Cell height in pixels: the screen width minus four margins, divided across three columns;
     * e.g. 1080 px wide with a 30 px margin gives (1080 - 120) / 3 = 320.
     */
    private final int itemWidth;

    private boolean showCheckBox;

    public AlbumImageAdapter(List<MediaItem> data, boolean showCheckBox, Context context) {
        super(R.layout.album_item_album_image, data);
        this.showCheckBox = showCheckBox;

        int margin = context.getResources().getDimensionPixelSize(R.dimen.margin_ten);
        itemWidth = (ScreenUtil.getScreenWidth() - margin * 4) / 3;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaItem item) {
        ImageView imageView = helper.getView(R.id.ivThumbnail);
        TextView tvChooseView = helper.getView(R.id.tvChoosePhoto);

        //设置图片的高度
        imageView.getLayoutParams().height = itemWidth;
        AlbumImageLoader.INSTANCE.loadImage(item.getFilePath(), imageView);

        int number = item.getNumber();
        tvChooseView.setSelected(item.isSelected());
        // A number of 0 or less gives empty text, so an unselected item shows only the selected or
        // unselected state of the badge.
        tvChooseView.setText(number > 0 ? String.valueOf(number) : "");

        helper.setVisible(R.id.rlItemPhoto, showCheckBox);//显示或隐藏checkBox
        // The shadow is shown only for items marked not optional.
        helper.setVisible(R.id.vShadow, item.isNotOptional());

        // Taps on the check area are reported as child clicks, separate from taps on the whole
        // item.
        helper.addOnClickListener(R.id.rlItemPhoto);
    }
}
