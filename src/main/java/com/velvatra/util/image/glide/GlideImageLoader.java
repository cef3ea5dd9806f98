/*
 * Static entry points for loading images with Glide. The display overloads build RequestOptions
 * through GlideOptionsBuilder, setting placeholders, error images, corners, strokes or a flag.
 * Each then funnels into one of two display methods that start the request. The preload methods
 * warm the cache at a given size, and downloadFile and loadDrawable wrap a Glide load in a
 * Flowable. Both final display methods skip the load when the view is null or its context is
 * invalid. The Flowable helpers and clearDiskCache use the context from EnvironmentService rather
 * than a view's context.
 */
package com.velvatra.util.image.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.util.base.ResourceUtils;
import com.velvatra.util.image.R;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import java.io.File;

/**
 * Glide 图片加载器,已过期
 */

@Deprecated
public class GlideImageLoader {

    public static final String IMAGE_CACHE_DIR = "image-cache";

    /**
     * Equals Integer.MIN_VALUE, the value Glide uses as Target.SIZE_ORIGINAL, so a dimension
     * passed as this loads at the image's own size.
     */
    public static final int ORIGINAL_SIZE = -2147483648;

    public static void clearDiskCache() {
        AppMethodBeat.i(34127);
        Glide.get(EnvironmentService.getInstance().getContext()).g();
        AppMethodBeat.o(34127);
    }

    public static Flowable<File> downloadFile(final String url) {
        AppMethodBeat.i(34128);
        // Flowable.create defers the Glide request until subscription. BUFFER holds the single
        // file if the subscriber has not requested it yet.
        Flowable<File> flowable = Flowable.create(emitter -> {
            emitFile(url, emitter);
        }, BackpressureStrategy.BUFFER);
        AppMethodBeat.o(34128);
        return flowable;
    }

    private static void emitFile(final String url, final FlowableEmitter emitter) throws Exception {
        AppMethodBeat.i(34151);
        // The target emits at most one item: on success the loaded file followed by completion,
        // and on failure an error whose message names the URL.
        Glide.with(EnvironmentService.getInstance().getContext()).asFile().load(url).into(new SimpleTarget<File>() {

            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                AppMethodBeat.i(34121);
                emitter.onNext(resource);
                emitter.onComplete();
                AppMethodBeat.o(34121);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                emitter.onError(new Exception("Failed to load file: " + url));
            }
        });
        AppMethodBeat.o(34151);
    }

    private static void emitDrawable(final String url, final FlowableEmitter emitter) throws Exception {
        AppMethodBeat.i(34149);
        // Loading without asFile or asBitmap requests a Drawable. As in emitFile, the result is
        // either one item followed by completion or one error.
        Glide.with(EnvironmentService.getInstance().getContext()).load(url).into(new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                AppMethodBeat.i(34125);
                emitter.onNext(resource);
                emitter.onComplete();
                AppMethodBeat.o(34125);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                emitter.onError(new Exception("Failed to load drawable: " + url));
            }
        });
        AppMethodBeat.o(34149);
    }

    public static Flowable<Drawable> loadDrawable(final String url) {
        AppMethodBeat.i(34129);
        Flowable<Drawable> flowable = Flowable.create(emitter -> {
            emitDrawable(url, emitter);
        }, BackpressureStrategy.BUFFER);
        AppMethodBeat.o(34129);
        return flowable;
    }

    /**
     * 显示网络图片
     */
    public static void display(ImageView view, Object uri, Object placeholder) {
        AppMethodBeat.i(34130);
        display(view, uri, placeholder, -1);
        AppMethodBeat.o(34130);
    }

    /**
     * 显示网络图片
     */
    public static void display(ImageView view, Object uri, Object placeholder, int error) {
        AppMethodBeat.i(34131);
        // Options are built fresh on every call and passed to display(ImageView, Object,
        // RequestOptions), where the view and context checks happen.
        RequestOptions options = GlideOptionsBuilder.create().placeholder(placeholder).error(error).build();
        display(view, uri, options);
        AppMethodBeat.o(34131);
    }

    /**
     * 显示头像图片
     */
    public static void displayAvatar(ImageView view, Object uri) {
        AppMethodBeat.i(34132);
        // Avatar defaults: ic_default_avatar as both placeholder and error image, the
        // small_corner_size dimension converted to pixels as the corner, and stroke enabled. The
        // placeholder is boxed to Integer because placeholder takes an Object.
        RequestOptions options = GlideOptionsBuilder.create()
                .placeholder(Integer.valueOf(R.drawable.ic_default_avatar))
                .corner(ResourceUtils.getDimensionPixelSize(R.dimen.small_corner_size))
                .error(R.drawable.ic_default_avatar)
                .stroke(true)
                .build();
        display(view, uri, options);
        AppMethodBeat.o(34132);
    }

    /**
     * 显示头像图片
     */
    public static void displayAvatar(ImageView view, Object uri, int corner) {
        AppMethodBeat.i(34133);
        // Same as the two-argument overload, except that corner goes straight to the builder
        // without a dimension lookup, so it must already be in pixels.
        RequestOptions options = GlideOptionsBuilder.create()
                .placeholder(Integer.valueOf(R.drawable.ic_default_avatar))
                .corner(corner)
                .error(R.drawable.ic_default_avatar)
                .stroke(true)
                .build();
        display(view, uri, options);
        AppMethodBeat.o(34133);
    }

    public static void displayWithFlag(ImageView view, Object uri, Object placeholder, int error) {
        AppMethodBeat.i(34134);
        // Matches the four-argument display except for flag(true).
        RequestOptions options = GlideOptionsBuilder.create().placeholder(placeholder).error(error).flag(true).build();
        display(view, uri, options);
        AppMethodBeat.o(34134);
    }

    /**
     * 显示带默认占位图的网络图片
     */
    public static void displayWithPlaceholder(ImageView view, Object uri, int corner) {
        AppMethodBeat.i(34135);
        // Here corner is a dimension resource id, resolved to pixels before delegating. This
        // differs from the display overload it calls, whose corner is already in pixels.
        display(view, uri, ResourceUtils.getDimensionPixelSize(corner), Integer.valueOf(R.drawable.default_load_img_efefef), -1);
        AppMethodBeat.o(34135);
    }

    /**
     * 显示加圆角网络图片
     */
    public static void display(ImageView view, Object uri, int corner, Object placeholder, int error) {
        AppMethodBeat.i(34136);
        RequestOptions options = GlideOptionsBuilder.create().placeholder(placeholder)
                .error(error)
                .corner(corner)
                .build();
        display(view, uri, options);
        AppMethodBeat.o(34136);
    }

    /**
     * 显示加边框圆角网络图片
     */
    public static void display(ImageView view, Object uri, int corner, Object placeholder, int error, boolean isStroke) {
        AppMethodBeat.i(34138);
        RequestOptions options = GlideOptionsBuilder.create().placeholder(placeholder)
                .error(error)
                .corner(corner)
                .stroke(isStroke)
                .build();
        display(view, uri, options);
        AppMethodBeat.o(34138);
    }

    /**
     * 预加载 API
     */
    public static void preload(Context context, Object uri, final GlideRequestListener listener, int width, int height) {
        AppMethodBeat.i(34141);
        // Sizes of zero or less become ORIGINAL_SIZE. For example, width 0 and height 300 preload
        // at the original width and a height of 300 px.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .listener(listener)
                .preload(width <= 0 ? ORIGINAL_SIZE : width, height <= 0 ? ORIGINAL_SIZE : height);
        AppMethodBeat.o(34141);
    }

    public static void preload(Context context, Object uri, final GlideRequestListener listener, int width, int height, RequestOptions options) {
        AppMethodBeat.i(34143);
        // Same size rule as the other preload; the only difference is that options are applied to
        // the request.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(options)
                .listener(listener)
                .preload(width <= 0 ? ORIGINAL_SIZE : width, height <= 0 ? ORIGINAL_SIZE : height);
        AppMethodBeat.o(34143);
    }

    public static void display(ImageView view, Object uri, RequestOptions options) {
        AppMethodBeat.i(34144);
        // Returns before Glide.with is reached for a null view or an invalid context, since Glide
        // rejects loads for a destroyed Activity.
        if (view == null || isInvalidContext(view.getContext())) {
            AppMethodBeat.o(34144);
            return;
        }

        // Glide.with on the view's context ties the request to that context's lifecycle, and
        // into(view) replaces any earlier request on the same view.
        Glide.with(view.getContext())
                .load(uri)
                .apply(options)
                .into(view);
        AppMethodBeat.o(34144);
    }

    public static void display(ImageView view, Object uri, GlideRequestListener listener) {
        AppMethodBeat.i(34146);
        // Uses default builder options, so the listener is the only addition.
        display(view, uri, GlideOptionsBuilder.create().build(), listener);
        AppMethodBeat.o(34146);
    }

    public static void display(ImageView view, Object uri, RequestOptions options, GlideRequestListener listener) {
        AppMethodBeat.i(34147);
        if (view == null || isInvalidContext(view.getContext())) {
            AppMethodBeat.o(34147);
            return;
        }

        // asBitmap makes this overload decode a Bitmap, so both the listener and the view receive
        // a bitmap, unlike the options-only display, which loads a Drawable.
        Glide.with(view.getContext())
                .asBitmap()
                .load(uri)
                .apply(options)
                .listener(listener)
                .into(view);
        AppMethodBeat.o(34147);
    }

    protected static boolean isInvalidContext(Context context) {
        AppMethodBeat.i(34148);
        // && binds before ||, giving three cases: a null context is invalid, and a non-Activity
        // context is always valid. An Activity is invalid once it is finishing or destroyed.
        if (context == null || (context instanceof Activity) &&
                (((Activity) context).isDestroyed() || ((Activity) context).isFinishing())) {
            AppMethodBeat.o(34148);
            return true;
        }

        AppMethodBeat.o(34148);
        return false;
    }
}
