/*
 * Pages through MediaItems full screen in a ViewPager, with one zoomable PhotoView per page loaded
 * from the item's file path. A tap on a photo calls the finish listener, but only if the listener
 * was set before that page was built. Each page is the view itself: it is added to the container
 * on creation and removed on destroy. Every page is reported as gone on data changes, so the pager
 * rebuilds them all.
 */
package com.ixrovio.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.ixrovio.album.interfaces.OnFinishActivityListener;
import com.ixrovio.album.loader.entity.MediaItem;
import com.ixrovio.album.util.AlbumImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowserAdapter extends PagerAdapter {

    private List<MediaItem> items;

    private OnFinishActivityListener finishListener;

    /**
     * A null list becomes an empty one. A non-null list is stored by reference, not copied, so
     * later changes to it appear after notifyDataSetChanged.
     */
    public ImageBrowserAdapter(List<MediaItem> items) {
        this.items = new ArrayList<>();
        if (items != null) {
            this.items = items;
        }
    }

    /**
     * Must be called before pages are built, because createPage attaches the tap handler only when
     * a listener is already present.
     */
    public void setOnFinishActivityListener(OnFinishActivityListener listener) {
        this.finishListener = listener;
    }

    @Override
    public int getCount() {
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return createPage(container, position);
    }

    /**
     * Builds the page, adds it to the container and returns the same view, which is the key object
     * that isViewFromObject compares by identity.
     */
    public View createPage(ViewGroup viewGroup, int position) {
        Context context = viewGroup.getContext();
        PhotoView photoView = new PhotoView(context);
        AlbumImageLoader.INSTANCE.loadImageDirect(items.get(position).getFilePath(), photoView);

        if (finishListener != null) {
            photoView.setOnPhotoTapListener((view, x, y) -> {
                onPhotoTap(view, x, y);
            });
        }

        viewGroup.addView(photoView);
        return photoView;
    }

    private void onPhotoTap(ImageView view, float x, float y) {
        finishListener.onFinish();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        // The object is the PhotoView that createPage returned, so it can be removed from the
        // container directly.
        container.removeView((View) object);
    }

    /**
     * Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page instead
     * of keeping pages that show old items.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        //必须返回 POSITION_NONE ，这里表示当前对象已经不存在了
        return POSITION_NONE;
    }
}
