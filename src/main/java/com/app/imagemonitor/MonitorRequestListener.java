/*
 * Glide request listener for the view it is built with: a failed load logs its model and
 * exception, and a ready drawable is checked against that view's current size. Both callbacks
 * return false, so Glide still hands the result or the error to the target as usual.
 */
package com.app.imagemonitor;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Logs failed loads and images decoded larger than the view that shows them; never consumes the
 * result.
 */
public class MonitorRequestListener implements RequestListener<Drawable> {
    private static final String TAG = "ImageMonitor";
    private final View view;

    public MonitorRequestListener(View view) {
        this.view = view;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        Log.w(TAG, "load failed: " + model, e);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // The size is read when the resource arrives; a view not yet laid out reports 0, and the
        // check below is then skipped.
        int width = view.getWidth();
        int height = view.getHeight();
        // Example: a 100x50 view warns for a drawable wider than 200 or taller than 100, while a
        // 200x100 drawable passes.
        if (width > 0 && height > 0
                && (resource.getIntrinsicWidth() > width * 2 || resource.getIntrinsicHeight() > height * 2)) {
            Log.w(TAG, "image " + resource.getIntrinsicWidth() + "x" + resource.getIntrinsicHeight()
                    + " larger than view " + width + "x" + height + ": " + model);
        }
        return false;
    }
}
