/*
 * Request manager whose entry points hand out GlideRequest builders instead of the library's plain
 * RequestBuilder, so chains started here keep the GlideRequest methods. As in the builder,
 * overrides of the short-named superclass methods forward to typed methods, and those call the
 * superclass through super and cast the result, which keeps each pair from recursing. In this
 * class only as(Class) constructs a GlideRequest itself; the other builders come from the
 * superclass, and their casts hold only if it returns GlideRequest instances. Option objects given
 * to c(RequestOptions) are normalized before they reach the superclass.
 */
package com.app.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Request manager that hands out GlideRequest builders.
 */
public class GlideRequests extends RequestManager {

    // Library entry points; each one hands off to the typed method further below.

    @Override
    public RequestBuilder b(Bitmap bitmap) {
        // Each b load overload returns the same builder as the matching typed load, which casts
        // the superclass's b result to GlideRequest<Drawable>.
        return load(bitmap);
    }

    @Override
    public RequestBuilder b(Drawable drawable) {
        return load(drawable);
    }

    @Override
    public RequestBuilder b(Uri uri) {
        return load(uri);
    }

    @Override
    public RequestBuilder b(File file) {
        return load(file);
    }

    @Override
    public RequestBuilder b(Class cls) {
        // b(Class) is the superclass entry for typed builders; routing it through as makes every
        // such request a GlideRequest.
        return as(cls);
    }

    @Override
    public RequestBuilder b(Integer integer) {
        return load(integer);
    }

    @Override
    public RequestBuilder b(String str) {
        return load(str);
    }

    @Override
    @Deprecated
    public RequestBuilder b(URL url) {
        return load(url);
    }

    @Override
    public RequestBuilder b(byte[] bytes) {
        return load(bytes);
    }

    @Override
    public RequestManager b(RequestListener requestListener) {
        // The listener goes to the superclass's b(RequestListener), and the manager is returned
        // cast to GlideRequests for further chaining.
        return addListener(requestListener);
    }

    @Override
    public Object c(Bitmap bitmap) {
        return load(bitmap);
    }

    @Override
    public Object c(Uri uri) {
        return load(uri);
    }

    @Override
    public Object c(File file) {
        return load(file);
    }

    @Override
    public Object c(Integer integer) {
        return load(integer);
    }

    @Override
    public Object c(Object object) {
        // Object input goes through load(Object), which unlike the other loads calls the
        // superclass's e, so c(Object) and e(Object) end in the same superclass method.
        return load(object);
    }

    @Override
    public Object c(String str) {
        return load(str);
    }

    @Override
    @Deprecated
    public Object c(URL url) {
        return load(url);
    }

    @Override
    public Object c(byte[] bytes) {
        return load(bytes);
    }

    @Override
    public RequestBuilder d(Object object) {
        // download calls the superclass's d(Object) and casts the result to a File builder.
        return download(object);
    }

    @Override
    public RequestManager d(RequestOptions requestOptions) {
        // d(RequestOptions) maps to applyDefaultOptions and e(RequestOptions) to applyOptions;
        // each calls the superclass method with its own letter.
        return applyDefaultOptions(requestOptions);
    }

    @Override
    public RequestBuilder e(Object object) {
        return load(object);
    }

    @Override
    public RequestManager e(RequestOptions requestOptions) {
        return applyOptions(requestOptions);
    }

    @Override
    public RequestBuilder f() {
        // f and g lead to asFileCache and asFileDownload, which call different superclass methods
        // although both return File builders.
        return asFileCache();
    }

    @Override
    public RequestBuilder g() {
        return asFileDownload();
    }

    @Override
    public RequestBuilder h() {
        return asDrawable();
    }

    @Override
    public RequestBuilder i() {
        return asGif();
    }

    @Override
    public Object i(Drawable drawable) {
        // i(Drawable) and b(Drawable) both resolve to load(Drawable), so either entry reaches the
        // superclass's b(Drawable).
        return load(drawable);
    }

    @Override
    public RequestBuilder j() {
        return asBitmap();
    }

    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // Public constructor passing all four collaborators straight to the superclass, which
        // keeps them.
        super(glide, lifecycle, treeNode, context);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> cls) {
        // Passes this manager as the builder's request manager, so each GlideRequest created here
        // is bound to the manager that made it.
        return new GlideRequest<>(a, this, cls, b);
    }

    /**
     * synchronized locks this manager, so concurrent applyOptions and applyDefaultOptions calls on
     * one instance run one after another.
     */
    @NonNull
    public synchronized GlideRequests applyOptions(@NonNull RequestOptions requestOptions) {
        return (GlideRequests) super.e(requestOptions);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public synchronized GlideRequests applyDefaultOptions(@NonNull RequestOptions requestOptions) {
        return (GlideRequests) super.d(requestOptions);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequests addListener(@NonNull RequestListener<Object> requestListener) {
        // Unlike the two option methods, addListener is not synchronized.
        return (GlideRequests) super.b(requestListener);
    }

    @NonNull
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.j();
    }

    @NonNull
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.i();
    }

    @NonNull
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.h();
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.b(bitmap);
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.b(drawable);
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable String str) {
        return (GlideRequest<Drawable>) super.b(str);
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.b(uri);
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.b(file);
    }

    @NonNull
    public GlideRequest<Drawable> load(@ColorRes @DrawableRes @RawRes Integer integer) {
        return (GlideRequest<Drawable>) super.b(integer);
    }

    @NonNull
    @Deprecated
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.b(url);
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable byte[] bytes) {
        return (GlideRequest<Drawable>) super.b(bytes);
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable Object object) {
        // load(Object) uses the superclass's e rather than b, so it takes a different superclass
        // path from the typed overloads above.
        return (GlideRequest<Drawable>) super.e(object);
    }

    @NonNull
    public GlideRequest<File> asFileDownload() {
        return (GlideRequest<File>) super.g();
    }

    @NonNull
    public GlideRequest<File> download(@Nullable Object object) {
        return (GlideRequest<File>) super.d(object);
    }

    @NonNull
    public GlideRequest<File> asFileCache() {
        return (GlideRequest<File>) super.f();
    }

    // Plain options are wrapped in GlideOptions before they are stored.
    @Override
    protected void c(@NonNull RequestOptions requestOptions) {
        // An argument already of type GlideOptions is passed through unchanged, so it is never
        // wrapped twice; null fails instanceof and takes the else branch.
        if (requestOptions instanceof GlideOptions) {
            super.c(requestOptions);
        } else {
            // A fresh GlideOptions is created for each call and the given options are applied onto
            // it, so the superclass receives the new instance rather than the caller's object.
            super.c(new GlideOptions().apply(requestOptions));
        }
    }
}
