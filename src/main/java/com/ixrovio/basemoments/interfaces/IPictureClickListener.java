/*
 * Callback for a picture tap, passing the tapped view, its position, all image views by index, and
 * parallel full and thumbnail URL lists.
 */
package com.ixrovio.basemoments.interfaces;

import android.util.SparseArray;
import android.widget.ImageView;

import java.util.List;

public interface IPictureClickListener {

    /**
     * 图片点击回调
     *
     * @param imgUrls    图片点击式，url列表
     */
    void onPictureClick(ImageView imageView, int position, SparseArray<ImageView> imageViews, List<String> imgUrls, List<String> thumbUrls);
}
