/*
 * Adapts Glide's untyped RequestListener so that subclasses only override onBitmapReady and
 * receive the resource already cast to a Bitmap. Both callbacks return true by default, which
 * tells Glide the event was handled by the listener.
 */
package com.velvatra.util.image.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bx.soraka.trace.core.AppMethodBeat;

public class GlideRequestListener implements RequestListener {
    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        AppMethodBeat.i(34164);
        // The cast assumes the request loads a Bitmap; any other resource type throws
        // ClassCastException here.
        boolean onBitmapReady = onBitmapReady((Bitmap) resource, model, target, dataSource, isFirstResource);
        AppMethodBeat.o(34164);
        return onBitmapReady;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        return true;
    }

    public boolean onBitmapReady(Bitmap bmp, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        return true;
    }
}
