package com.elralix.ui.widget.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * Makes and fills the view of one banner page: createImageView once per page, then displayImage
 * with that page's data item.
 */
public interface ImageLoaderInterface<T extends View> {
    T createImageView(Context context);

    void displayImage(Context context, Object path, T imageView);
}
