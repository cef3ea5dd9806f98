/*
 * Binds ImageInfo items into image cells and sizes each cell by how many images the list holds. A
 * lone image gets dimensions chosen from its aspect ratio and may load through a drawable loader
 * sized to a fixed box. Two or more images get equal square tiles loaded by URL. Each bind
 * rebuilds the URL lists from all items and records the bound view by layout position for
 * getImageViews, getPreviewUrls and getImageUrls. refreshImages empties all three before
 * rebinding.
 */
package com.ixrovio.basemoments.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bx.soraka.Soraka;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.ixrovio.basemoments.R;
import com.ixrovio.basemoments.data.response.ImageInfo;
import com.ixrovio.basemoments.listener.GlideMonitorRequestListener;
import com.mivomex.common.SimpleSubscriber;
import com.mivomex.common.util.ImageLoaderNew;
import com.elralix.ui.recycleview.BaseQuickAdapter;
import com.elralix.ui.recycleview.BaseViewHolder;
import com.elralix.ui.widget.yppmageview.YppImageView;
import com.velvatra.lux.utils.LuxScreenUtil;
import com.velvatra.util.base.ResourceUtils;
import com.velvatra.util.base.ScreenUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PathImageAdapter extends BaseQuickAdapter {

    /**
     * Keyed by layout position. A rebind of the same position overwrites its entry, and only
     * refreshImages clears the array.
     */
    private SparseArray<ImageView> imageViews = new SparseArray<>();

    /**
     * Filled in step with imageUrls and with the same value per item: the preview URL, or the full
     * image URL when the preview is empty.
     */
    private ArrayList<String> previewUrls = new ArrayList<>();

    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Holds only the newest drawable-loader subscription; each loadImage call disposes it before
     * starting another.
     */
    private Disposable loadDisposable = null;
    /**
     * Ratios are width divided by height. A ratio of 0.5625 (9:16) or below counts as a tall
     * image, and 4:3 (1.3333334f widened to double) or above counts as wide.
     */
    private double minRatio = 0.5625; // 最小比例是1：1.77
    private double maxRatio = 1.3333334f; // 最大比例是1.333333 : 1

    /**
     * Subtracted from the screen width to get the widest a cell may be.
     */
    private int horizontalPadding;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        AppMethodBeat.i(830);
        bindImageItem(helper, (ImageInfo) item);
        AppMethodBeat.o(830);
    }

    public PathImageAdapter(List<ImageInfo> data, int horizontalPadding, int verticalPadding) {
        super(R.layout.basemoments_item_publish_img, data);
        AppMethodBeat.i(827);
        this.horizontalPadding = horizontalPadding;
        AppMethodBeat.o(827);
    }

    protected void bindImageItem(BaseViewHolder holder, ImageInfo item) {
        AppMethodBeat.i(828);
        YppImageView ivPublishImg = holder.getView(R.id.ivPublishImg);
        TextView tvTag = holder.getView(R.id.tvTag);
        // Height over width, defaulting to 1 when either size is 0. The tag shows for images at
        // least three times taller than wide, e.g. 1080×3240 gives 3.0.
        float maxImagePercent = 1f;
        if (item.getWidth() != 0 && item.getHeight() != 0) {
            maxImagePercent = ((float) item.getHeight()) / item.getWidth();
        }
        if (maxImagePercent >= 3) {
            tvTag.setVisibility(View.VISIBLE);
        } else {
            tvTag.setVisibility(View.GONE);
        }
        // A lone image takes the ratio-based sizing; any other count uses square tiles.
        if (this.data.size() == 1) {
            final int screenWidth = ScreenUtil.getScreenWidth();

            int maxWidth = screenWidth - horizontalPadding;

            ViewGroup.LayoutParams layoutParams = ivPublishImg.getLayoutParams();
            float ratio = 1.0f;
            if (item.getWidth() != 0 && item.getHeight() != 0) {
                // A missing width or height leaves ratio at 1, which falls in the middle band.
                ratio = item.getWidth() * 1.0f / item.getHeight();
            }
            ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
            int customWidth = -1;
            int customHeight = -1;
            boolean useCustomLoader = false;
            // Middle band: 182dp high with width in proportion, so a ratio of 1.0 gives a 182dp
            // square and 0.75 gives about 136dp wide.
            if (ratio > this.minRatio && ratio < maxRatio) {
                layoutParams.height = ScreenUtil.dp2px(182f);
                layoutParams.width = (int) (layoutParams.height * ratio);
            } else if (ratio <= this.minRatio) {
                customHeight = layoutParams.height = ScreenUtil.dp2px(190f);
                customWidth = layoutParams.width = ScreenUtil.dp2px(107f);
                scaleType = ImageView.ScaleType.MATRIX;
                useCustomLoader = true;
            } else if (maxRatio < ratio || ratio == maxRatio) {
                layoutParams.height = ScreenUtil.dp2px(138f);
                int imgWidth = (int) (layoutParams.height * ratio);
                if (imgWidth > maxWidth) {
                    layoutParams.width = maxWidth;
                } else {
                    layoutParams.width = imgWidth;
                }
            }
            ivPublishImg.setLayoutParams(layoutParams);
            // Prefers the preview URL and falls back to the full image when the preview is empty.
            String previewImg = TextUtils.isEmpty(item.getPreviewImg()) ? item.getImg() : item.getPreviewImg();
            loadImage(previewImg, ivPublishImg, customWidth, customHeight, scaleType, useCustomLoader);
            String img = previewImg;
            collectUrls();
        } else {
            // Two or four images use two columns with a dp_4 gap; any other count uses three
            // columns with dp_8 for the two gaps. If maxWidth is 1000px and dp_4 is 12px, each
            // tile is 494px.
            int maxWidth = QMUIDisplayHelper.getScreenWidth(context) - horizontalPadding;
            ViewGroup.LayoutParams layoutParams = ivPublishImg.getLayoutParams();
            float width;
            if (this.data.size() == 2 || this.data.size() == 4) {
                width = (maxWidth - ResourceUtils.getDimension(R.dimen.dp_4)) / 2f;
            } else {
                width = (maxWidth - ResourceUtils.getDimension(R.dimen.dp_8)) / 3f;
            }


            // Tiles are square, and the width is truncated to whole pixels.
            layoutParams.height = layoutParams.width = (int) width;

            String previewImg = TextUtils.isEmpty(item.getPreviewImg()) ? item.getImg() : item.getPreviewImg();

            // Tiles always load straight by URL, without the ratio-based loader choice.
            ivPublishImg.setRadius(LuxScreenUtil.dp2px(4.0f)).setPlaceholderResource(R.drawable.basemoments_bg_img).loadUrl(previewImg);
            String img = previewImg;

            collectUrls();
        }
        // Recorded after loading starts, so the array matches the latest bind at each position.
        imageViews.put(holder.getLayoutPosition(), ivPublishImg);
        AppMethodBeat.o(828);
    }

    /** Drops the views and URLs collected by earlier binds and binds the images again. */
    public void refreshImages() {
        imageViews.clear();
        previewUrls.clear();
        imageUrls.clear();
        notifyDataSetChanged();
    }

    /**
     * Clears both lists and refills them in data order, so they always mirror the whole list, not
     * just bound items. It runs on every bind.
     */
    private void collectUrls() {
        imageUrls.clear();
        previewUrls.clear();
        for (Object entry : this.data) {
            ImageInfo info = (ImageInfo) entry;
            String url = TextUtils.isEmpty(info.getPreviewImg()) ? info.getImg() : info.getPreviewImg();
            imageUrls.add(url);
            previewUrls.add(url);
        }
    }

    public SparseArray<ImageView> getImageViews() {
        return imageViews;
    }

    public ArrayList<String> getPreviewUrls() {
        return previewUrls;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    /**
     * Chooses between an Rx drawable load sized to customWidth and customHeight, and a plain URL
     * load with a monitoring listener. Both paths use the same error tags.
     */
    private void loadImage(String loadUrl, YppImageView imageView, int customWidth, int customHeight, ImageView.ScaleType scaleType, boolean useCustomLoader) {
        AppMethodBeat.i(829);
        // Disposes the previous pending drawable load so its result is no longer delivered.
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        if (useCustomLoader) {
            loadDisposable = ImageLoaderNew.INSTANCE.loadDrawable(loadUrl, imageView.getContext(), customWidth, customHeight)
                    .subscribeWith(new SimpleSubscriber<Drawable>() {
                        @Override
                        protected void onResult(boolean success, Drawable result) {
                            AppMethodBeat.i(825);
                            onDrawableLoaded(success, result);
                            AppMethodBeat.o(825);
                        }

                        protected void onDrawableLoaded(boolean success, Drawable drawable) {
                            AppMethodBeat.i(823);
                            // scaleType and the rounded placeholder are applied only when a
                            // non-null drawable arrives. Otherwise an error is logged through
                            // Soraka and the view is left unchanged.
                            if (success && drawable != null) {
                                imageView.setScaleType(scaleType);
                                imageView.setRadius(LuxScreenUtil.dp2px(4.0f)).setPlaceholderResource(R.drawable.basemoments_bg_img).setImageDrawable(drawable);
                            } else {
                                Soraka.INSTANCE.logError("MOMENT", "MOMENT_DYNAMIC_IMAGE_LOAD_FAILED", "XXQ:\u52a8\u6001\u56fe\u7247\u52a0\u8f7d\u5f02\u5e38", "load image failed");
                            }
                            AppMethodBeat.o(823);
                        }
                    });
        } else {
            imageView.setRadius(LuxScreenUtil.dp2px(4.0f)).setPlaceholderResource(R.drawable.basemoments_bg_img).replaceListener(new GlideMonitorRequestListener("MOMENT", "MOMENT_DYNAMIC_IMAGE_LOAD_FAILED", "XXQ:\u52a8\u6001\u56fe\u7247\u52a0\u8f7d\u5f02\u5e38")).loadUrl(loadUrl);
        }
        AppMethodBeat.o(829);
    }
}
