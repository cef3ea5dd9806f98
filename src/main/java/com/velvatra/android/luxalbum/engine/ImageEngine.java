/*
 * Declares the image-loading operations the album uses: four take a single resize and a
 * placeholder, four take separate width and height, each in a Uri form and a String-path form, and
 * supportsGif reports whether animated loading is available.
 */
package com.velvatra.android.luxalbum.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    /**
     * In GlideEngine, resize bounds both the width and the height of the decoded image.
     */
    void loadBitmapWithPlaceholder(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /**
     * 加载文件格式
     */
    void loadBitmapFileWithPlaceholder(Context context, int resize, Drawable placeholder, ImageView imageView, String uri);

    void loadGifWithPlaceholder(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /**
     * 加载文件格式
     */
    void loadGifFileWithPlaceholder(Context context, int resize, Drawable placeholder, ImageView imageView, String uri);

    void loadBitmap(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    /**
     * 加载大图文件格式
     */
    void loadBitmapFile(Context context, int resizeX, int resizeY, ImageView imageView, String uri);

    void loadGif(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    /**
     * 加载文件格式
     */
    void loadGifFile(Context context, int resizeX, int resizeY, ImageView imageView, String uri);

    /**
     * @return true if the implementation supports GIF loading
     */
    boolean supportsGif();

}
