/*
 * Binds the grid cells of the publish screen for picked images, sizing each cell as an
 * imageSize-by-imageSize square. An item whose file path equals ADD_IMAGE_PATH is drawn as the add
 * button. Every other item loads its file path into a rounded image view.
 */
package com.ixrovio.basemoments.publish;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovio.album.loader.entity.MediaItem;
import com.ixrovio.basemoments.R;
import com.ixrovio.lego.iconfont.IconFontUtils;
import com.elralix.ui.recycleview.BaseQuickAdapter;
import com.elralix.ui.recycleview.BaseViewHolder;
import com.elralix.ui.widget.yppmageview.YppImageView;
import com.velvatra.lux.utils.LuxScreenUtil;

import java.util.List;

/**
 * Description : 发布图片适配器
 */
public class PublishImageAdapter extends BaseQuickAdapter<MediaItem, BaseViewHolder> {

    /**
     * Sentinel file path that marks the add-image tile instead of a real picture.
     */
    public static final String ADD_IMAGE_PATH = "add_img";
    private int imageSize;

    public PublishImageAdapter(List<MediaItem> data, int imageSize) {
        super(R.layout.moments_item_publish_image, data);
        this.imageSize = imageSize;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaItem item) {
        RelativeLayout rlPublish = helper.getView(R.id.rlPublish);
        YppImageView imageView = helper.getView(R.id.ivUploadImage);
        TextView tvSelectImg = helper.getView(R.id.tvSelectImg);
        IconFontUtils.applyIconFont(tvSelectImg);
        // Changes the existing layout params in place, so each recycled cell is resized to
        // imageSize pixels on every bind.
        ViewGroup.LayoutParams layoutParams = rlPublish.getLayoutParams();
        layoutParams.width = imageSize;
        layoutParams.height = imageSize;
        // The two views are toggled together, so a recycled cell never shows both the add icon and
        // an old image.
        helper.setVisible(R.id.tvSelectImg, ADD_IMAGE_PATH.equals(item.getFilePath()));
        helper.setVisible(R.id.ivUploadImage, !ADD_IMAGE_PATH.equals(item.getFilePath()));
        if (TextUtils.equals(ADD_IMAGE_PATH, item.getFilePath())) {
            return;
        }
        // Corner radius is 4 dp converted to pixels for the current screen.
        imageView.setRadius(LuxScreenUtil.dp2px(4f)).loadUrl(item.getFilePath());
    }
}
