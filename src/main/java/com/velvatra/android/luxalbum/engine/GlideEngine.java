/*
 * Loads album images into ImageViews through Glide, with one method per ImageEngine entry point.
 * The four placeholder methods request a square override of resize pixels with fitCenter and show
 * the given Drawable until the image arrives. The other four take separate width and height, run
 * at Priority.HIGH and use optionalCenterCrop. Uri methods pass the Uri straight to Glide, while
 * the File variants treat the String as a filesystem path. Only loadBitmapFile and loadGifFile
 * attach a listener, which reports failures through Utils.reportException and still lets Glide
 * finish its default handling.
 */
package com.velvatra.android.luxalbum.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.luxalbum.utils.Utils;

import java.io.File;

public class GlideEngine implements ImageEngine {

    /**
     * Decodes to a Bitmap no larger than resize by resize and scales it with fitCenter, keeping
     * the aspect ratio: an 800x400 source with resize 200 ends up 200x100 inside the view.
     */
    @Override
    public void loadBitmapWithPlaceholder(
            Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {

        AppMethodBeat.i(3141);
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resize, resize)
                        .placeholder(placeholder)
                        .fitCenter())
                .into(imageView);
        AppMethodBeat.o(3141);
    }

    /**
     * Same sizing and placeholder as loadBitmapWithPlaceholder, but uri is a filesystem path
     * wrapped in a File, and crossFade blends from the placeholder to the decoded bitmap.
     */
    @Override
    public void loadBitmapFileWithPlaceholder(Context context, int resize, Drawable placeholder, ImageView imageView, String uri) {
        AppMethodBeat.i(3143);
        Glide.with(context).asBitmap().transition(new BitmapTransitionOptions().crossFade())
                .load(new File(uri)).apply(
                new RequestOptions().override(resize, resize)
                        .placeholder(placeholder)
                        .fitCenter()
        ).into(imageView);
        AppMethodBeat.o(3143);
    }

    /**
     * Builds the same asBitmap request as loadBitmapWithPlaceholder, so imageView receives a
     * Bitmap rather than a GifDrawable.
     */
    @Override
    public void loadGifWithPlaceholder(
            Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {

        AppMethodBeat.i(3144);
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resize, resize)
                        .placeholder(placeholder)
                        .fitCenter())
                .into(imageView);
        AppMethodBeat.o(3144);
    }

    /**
     * File-path counterpart of loadGifWithPlaceholder; unlike loadBitmapFileWithPlaceholder, it
     * sets no crossFade transition.
     */
    @Override
    public void loadGifFileWithPlaceholder(Context context, int resize, Drawable placeholder, ImageView imageView, String uri) {
        AppMethodBeat.i(3145);
        Glide.with(context).asBitmap().load(new File(uri)).apply(
                new RequestOptions().override(resize, resize)
                        .placeholder(placeholder)
                        .fitCenter()
        ).into(imageView);
        AppMethodBeat.o(3145);
    }

    /**
     * Fills resizeX by resizeY with optionalCenterCrop: an 800x400 source at 200x200 is scaled to
     * 400x200, and its middle 200x200 is kept. The optional form skips the crop instead of failing
     * when no transformation fits the resource type.
     */
    @Override
    public void loadBitmap(
            Context context, final int resizeX, final int resizeY, ImageView imageView, Uri uri) {

        AppMethodBeat.i(3146);
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .optionalCenterCrop())
                .into(imageView);
        AppMethodBeat.o(3146);
    }

    /**
     * Same request as loadBitmap, read from a File path, with a listener that only observes the
     * outcome.
     */
    @Override
    public void loadBitmapFile(Context context, final int resizeX, final int resizeY, ImageView imageView, final String uri) {
        AppMethodBeat.i(3148);
        Glide.with(context).asBitmap().load(new File(uri)).apply(
                new RequestOptions().override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .optionalCenterCrop()
        ).addListener(new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                AppMethodBeat.i(3128);
                // Glide may pass a null exception, so a report is sent only when one exists; it
                // carries a fixed message with the exception's message as detail.
                if (e != null) {
                    Utils.reportException("\u52a0\u8f7d\u5927\u56fe(\u9759\u56fe)\u5931\u8d25", e.getMessage());
                }
                AppMethodBeat.o(3128);
                // Returning false leaves failure handling to Glide, so the target still gets its
                // onLoadFailed call.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                AppMethodBeat.i(3131);
                // The cast holds because the request was built with asBitmap; handleBitmapReady
                // returns false, so Glide still sets the bitmap on imageView.
                boolean bitmapReady = handleBitmapReady((Bitmap) resource, model, target, dataSource, isFirstResource);
                AppMethodBeat.o(3131);
                return bitmapReady;
            }

            public boolean handleBitmapReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(imageView);
        AppMethodBeat.o(3148);
    }

    /**
     * asGif decodes to a GifDrawable, which animates once set on imageView; sizing and priority
     * match loadBitmap.
     */
    @Override
    public void loadGif(Context context, final int resizeX, final int resizeY, ImageView imageView, Uri uri) {
        AppMethodBeat.i(3150);
        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .optionalCenterCrop())
                .into(imageView);
        AppMethodBeat.o(3150);
    }

    @Override
    public void loadGifFile(Context context, final int resizeX, final int resizeY, ImageView imageView, final String uri) {
        AppMethodBeat.i(3151);
        // Same request as loadGif, read from a File path, with the same failure reporting as
        // loadBitmapFile under its own message.
        Glide.with(context).asGif().load(new File(uri)).apply(
                new RequestOptions().override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .optionalCenterCrop()
        ).addListener(new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                AppMethodBeat.i(3136);
                if (e != null) {
                    Utils.reportException("\u52a0\u8f7d\u5927\u56fe(\u52a8\u56fe)\u5931\u8d25", e.getMessage());
                }
                AppMethodBeat.o(3136);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                AppMethodBeat.i(3139);
                // The GifDrawable cast follows from asGif; returning false lets Glide place the
                // drawable in imageView and start it.
                boolean gifReady = handleGifReady((GifDrawable) resource, model, target, dataSource, isFirstResource);
                AppMethodBeat.o(3139);
                return gifReady;
            }

            public boolean handleGifReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(imageView);
        AppMethodBeat.o(3151);
    }

    /**
     * Returns true because loadGif and loadGifFile request GifDrawable output.
     */
    @Override
    public boolean supportsGif() {
        return true;
    }
}
