/*
 * Wraps the library's request builder so that chained option and load calls return
 * GlideRequest<TranscodeType> and keep the caller's result type. Two layers work together:
 * overrides of the short-named superclass methods forward to descriptively named typed methods,
 * and each typed method calls the superclass's own implementation through super and casts what it
 * returns. Because the typed methods go through super, a call never re-enters the override that
 * reached it, so the paired methods do not recurse. Each cast succeeds only when the superclass
 * hands back a GlideRequest; any other builder type raises ClassCastException at the cast.
 */
package com.app.imageloader.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * Request builder whose chained calls return GlideRequest instead of the library's base types.
 */
public class GlideRequest<TranscodeType>
        extends RequestBuilder
        implements Cloneable {

    // Library entry points; each one hands off to the typed method further below.

    @Override
    public BaseRequestOptions A() {
        // Calls to A() on this builder land here; the work is done in noAnimation, which invokes
        // the superclass's A directly and so cannot loop back into this override.
        return noAnimation();
    }

    @Override
    public BaseRequestOptions B() {
        // B, C, D, E and F each forward to one typed transform method, and each of those calls the
        // superclass method with the same letter, keeping the letter-to-name mapping one to one.
        return optionalFitCenter();
    }

    @Override
    public BaseRequestOptions C() {
        return optionalCenterCrop();
    }

    @Override
    public BaseRequestOptions D() {
        return circleCrop();
    }

    @Override
    public BaseRequestOptions E() {
        return fitCenter();
    }

    @Override
    public BaseRequestOptions F() {
        return centerCrop();
    }

    @Override
    public BaseRequestOptions G() {
        // dontTransform calls the superclass's G, not this override, so the chain ends after one
        // hop.
        return dontTransform();
    }

    @Override
    public BaseRequestOptions H() {
        // H, o() and clone all end in copy(), so all three produce their result the same way,
        // through the superclass's o().
        return copy();
    }

    @Override
    public RequestBuilder b(Bitmap bitmap) {
        // b(Bitmap) and c(Bitmap) both route to load(Bitmap), so either entry reaches the
        // superclass's b(Bitmap); they differ only in declared return type, RequestBuilder here
        // and Object for c.
        return load(bitmap);
    }

    @Override
    public RequestBuilder b(Uri uri) {
        return load(uri);
    }

    @Override
    public RequestBuilder b(TransitionOptions transitionOptions) {
        return transition(transitionOptions);
    }

    @Override
    public RequestBuilder b(File file) {
        return load(file);
    }

    @Override
    public RequestBuilder b(Integer integer) {
        return load(integer);
    }

    @Override
    public RequestBuilder b(Object object) {
        // The parameter's static type is Object, so this always selects load(Object) even when the
        // runtime value is a String or File, and it reaches the superclass's b(Object) rather than
        // a narrower overload.
        return load(object);
    }

    @Override
    public RequestBuilder b(String str) {
        return load(str);
    }

    @Override
    @Deprecated
    public RequestBuilder b(URL url) {
        // The URL overloads are deprecated on both sides, and the deprecation is kept on the
        // override and the typed method alike.
        return load(url);
    }

    @Override
    public RequestBuilder b(byte[] bytes) {
        return load(bytes);
    }

    @Override
    public RequestBuilder b(RequestBuilder[] requestBuilders) {
        // A RequestBuilder array can be passed straight to the varargs thumbnails method without
        // repackaging; an empty array reaches the superclass as an empty array.
        return thumbnails(requestBuilders);
    }

    @Override
    public BaseRequestOptions b(Resources.Theme theme) {
        return theme(theme);
    }

    @Override
    public BaseRequestOptions b(BaseRequestOptions baseRequestOptions) {
        // Both this b overload and c(BaseRequestOptions) go through apply, and apply calls the
        // superclass's c(BaseRequestOptions), so from this class both entries run the same
        // superclass method.
        return apply(baseRequestOptions);
    }

    @Override
    public RequestBuilder c(RequestBuilder requestBuilder) {
        // thumbnailFallback calls the superclass's c(RequestBuilder), while d(RequestBuilder) goes
        // through thumbnail to the superclass's d, so the single-builder entries are told apart by
        // letter alone.
        return thumbnailFallback(requestBuilder);
    }

    @Override
    public RequestBuilder c(BaseRequestOptions baseRequestOptions) {
        return apply(baseRequestOptions);
    }

    @Override
    public RequestBuilder c(RequestListener requestListener) {
        // c(RequestListener) maps to setListener and d(RequestListener) to addListener; the two
        // reach different superclass methods, so swapping the letters would change which
        // superclass behaviour runs.
        return setListener(requestListener);
    }

    @Override
    public BaseRequestOptions c(float f) {
        return sizeMultiplier(f);
    }

    @Override
    public BaseRequestOptions c(int first, int second) {
        // The two ints pass through to the superclass's c(int, int) in the same order, the first
        // argument first.
        return override(first, second);
    }

    @Override
    public BaseRequestOptions c(long time) {
        // A single int argument such as c(5) has no exact match; Java widens it and picks c(long)
        // over c(float) because long converts to float, so it reaches frameTime rather than
        // sizeMultiplier.
        return frameTime(time);
    }

    @Override
    public BaseRequestOptions c(Bitmap.CompressFormat compressFormat) {
        return encodeFormat(compressFormat);
    }

    @Override
    public BaseRequestOptions c(Priority priority) {
        return priority(priority);
    }

    @Override
    public BaseRequestOptions c(DecodeFormat decodeFormat) {
        return decodeFormat(decodeFormat);
    }

    @Override
    public BaseRequestOptions c(Key key) {
        return signature(key);
    }

    @Override
    public BaseRequestOptions c(Option option, Object value) {
        // The raw Option and Object are handed to the generic setOption without a type check, so
        // any mismatch between option and value is not caught at this step.
        return setOption(option, value);
    }

    @Override
    public BaseRequestOptions c(DiskCacheStrategy diskCacheStrategy) {
        return diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public BaseRequestOptions c(DownsampleStrategy downsampleStrategy) {
        return downsample(downsampleStrategy);
    }

    @Override
    public BaseRequestOptions c(Class cls) {
        return transcodeClass(cls);
    }

    @Override
    public BaseRequestOptions c(Class cls, Transformation transformation) {
        // c(Class, Transformation) reaches optionalTransformFor and d(Class, Transformation)
        // reaches transformFor; each calls the superclass method with its own letter.
        return optionalTransformFor(cls, transformation);
    }

    @Override
    @Deprecated
    public BaseRequestOptions c(Transformation[] transformations) {
        // Array transformations split by letter too: c goes through the deprecated
        // transformsLegacy to the superclass's c, and d goes through transforms to the
        // superclass's d.
        return transformsLegacy(transformations);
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
        // Returning Object matches the superclass signature; the value is still the GlideRequest
        // produced by load(Object).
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
    public Object clone() throws CloneNotSupportedException {
        // clone does not use Object.clone; it returns copy(), which goes through the superclass's
        // o(), so the Cloneable field-by-field copy never runs here.
        return copy();
    }

    @Override
    public RequestBuilder d(float f) {
        // d(float) sets the thumbnail multiplier while c(float) sets sizeMultiplier; only the
        // method letter separates these two float entries.
        return thumbnailSizeMultiplier(f);
    }

    @Override
    public RequestBuilder d(RequestBuilder requestBuilder) {
        return thumbnail(requestBuilder);
    }

    @Override
    public RequestBuilder d(RequestListener requestListener) {
        return addListener(requestListener);
    }

    @Override
    public BaseRequestOptions d(Transformation transformation) {
        return optionalTransform(transformation);
    }

    @Override
    public BaseRequestOptions d(Class cls, Transformation transformation) {
        return transformFor(cls, transformation);
    }

    @Override
    public BaseRequestOptions d(Transformation[] transformations) {
        return transforms(transformations);
    }

    @Override
    public RequestBuilder e(Drawable drawable) {
        // e(Drawable) and i(Drawable) both reach loadDrawable, which calls the superclass's
        // e(Drawable), so the two letters give the same result.
        return loadDrawable(drawable);
    }

    @Override
    public BaseRequestOptions e(Transformation transformation) {
        return transform(transformation);
    }

    @Override
    public BaseRequestOptions f(Drawable drawable) {
        // The same letter pairs a Drawable and a boolean overload with unrelated options:
        // f(Drawable) sets error while f(boolean) sets dontAnimate, and the argument type alone
        // picks the typed method.
        return error(drawable);
    }

    @Override
    public BaseRequestOptions f(boolean value) {
        return dontAnimate(value);
    }

    @Override
    public BaseRequestOptions g(Drawable drawable) {
        return fallback(drawable);
    }

    @Override
    public BaseRequestOptions g(boolean value) {
        return useAnimationPool(value);
    }

    @Override
    public BaseRequestOptions h(Drawable drawable) {
        return placeholder(drawable);
    }

    @Override
    public BaseRequestOptions h(boolean value) {
        return onlyRetrieveFromCache(value);
    }

    @Override
    public BaseRequestOptions i(boolean value) {
        return skipMemoryCache(value);
    }

    @Override
    public Object i(Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    public BaseRequestOptions l(int i) {
        // The int entries l, m, n, o, p and q each map to a different option, so with one int
        // argument the method letter alone decides the option.
        return maxBitmapSize(i);
    }

    @Override
    public BaseRequestOptions m(int i) {
        return retryCount(i);
    }

    @Override
    protected RequestBuilder n() {
        // asFile does not call the superclass's n; it builds a separate File-typed builder, so
        // this override replaces the superclass's result instead of casting it.
        return asFile();
    }

    @Override
    public BaseRequestOptions n(int i) {
        return timeout(i);
    }

    @Override
    public RequestBuilder o() {
        return copy();
    }

    @Override
    public BaseRequestOptions o(int i) {
        return errorResId(i);
    }

    @Override
    public BaseRequestOptions p(int i) {
        return fallbackResId(i);
    }

    @Override
    public BaseRequestOptions q(int i) {
        return placeholderResId(i);
    }

    @Override
    public BaseRequestOptions w() {
        return skipAnimation();
    }

    @Override
    public BaseRequestOptions x() {
        return skipTransform();
    }

    @Override
    public BaseRequestOptions y() {
        return lock();
    }

    @Override
    public BaseRequestOptions z() {
        return noTransformation();
    }

    /**
     * Package-private copying constructor: it gives another builder's state a new transcode type,
     * and asFile relies on it to retype this builder as File.
     */
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Package-private, so only classes in this package, such as the request manager's as method,
     * can build a GlideRequest from scratch.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    protected GlideRequest<File> asFile() {
        // The apply call goes to the new File builder, not to this one, and what apply returns is
        // what callers receive.
        return new GlideRequest<>(File.class, this).apply(a);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> sizeMultiplier(float f) {
        // The cast assumes the superclass returns a GlideRequest; since the typed methods here
        // call super, not the letter overrides, the call cannot come back into c(float).
        return (GlideRequest<TranscodeType>) super.c(f);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> skipMemoryCache(boolean value) {
        return (GlideRequest<TranscodeType>) super.i(value);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean value) {
        return (GlideRequest<TranscodeType>) super.h(value);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> useAnimationPool(boolean value) {
        return (GlideRequest<TranscodeType>) super.g(value);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequest<TranscodeType>) super.c(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        // Like the other typed options, priority adds nothing beyond the super call and the cast;
        // the superclass's c(Priority) holds the behaviour.
        return (GlideRequest<TranscodeType>) super.c(priority);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        // The placeholder, fallback and error methods accept null through @Nullable and pass it on
        // unchanged to the superclass.
        return (GlideRequest<TranscodeType>) super.h(drawable);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> placeholderResId(int i) {
        return (GlideRequest<TranscodeType>) super.q(i);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.g(drawable);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> fallbackResId(int i) {
        return (GlideRequest<TranscodeType>) super.p(i);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.f(drawable);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> errorResId(int i) {
        return (GlideRequest<TranscodeType>) super.o(i);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.b(theme);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> dontAnimate(boolean value) {
        return (GlideRequest<TranscodeType>) super.f(value);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> override(int first, int second) {
        // The resource-id variants of placeholder, fallback and error take an int, while these
        // size values go through the two-int superclass c.
        return (GlideRequest<TranscodeType>) super.c(first, second);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> timeout(int i) {
        return (GlideRequest<TranscodeType>) super.n(i);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> signature(@NonNull Key key) {
        return (GlideRequest<TranscodeType>) super.c(key);
    }

    @NonNull
    @CheckResult
    public <T> GlideRequest<TranscodeType> setOption(@NonNull Option<T> option, @NonNull T value) {
        return (GlideRequest<TranscodeType>) super.c(option, value);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> transcodeClass(@NonNull Class<?> cls) {
        return (GlideRequest<TranscodeType>) super.c(cls);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        return (GlideRequest<TranscodeType>) super.c(compressFormat);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> retryCount(int i) {
        return (GlideRequest<TranscodeType>) super.m(i);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> frameTime(long time) {
        return (GlideRequest<TranscodeType>) super.c(time);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> decodeFormat(@NonNull DecodeFormat decodeFormat) {
        return (GlideRequest<TranscodeType>) super.c(decodeFormat);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest<TranscodeType>) super.G();
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideRequest<TranscodeType>) super.c(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> maxBitmapSize(int i) {
        return (GlideRequest<TranscodeType>) super.l(i);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) super.F();
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.E();
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) super.D();
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest<TranscodeType>) super.C();
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>) super.B();
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> noAnimation() {
        return (GlideRequest<TranscodeType>) super.A();
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> noTransformation() {
        return (GlideRequest<TranscodeType>) super.z();
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> lock() {
        return (GlideRequest<TranscodeType>) super.y();
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.e(transformation);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        // Varargs lets callers pass zero or more bitmap transformations; passing none gives the
        // superclass's d an empty array.
        return (GlideRequest<TranscodeType>) super.d(transformations);
    }

    @NonNull
    @CheckResult
    @Deprecated
    public GlideRequest<TranscodeType> transformsLegacy(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.c(transformations);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        // optionalTransform and transform reach different superclass letters, d and e, for the
        // same single Transformation argument.
        return (GlideRequest<TranscodeType>) super.d(transformation);
    }

    @NonNull
    @CheckResult
    public <Y> GlideRequest<TranscodeType> transformFor(@NonNull Class<Y> cls, @NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.d(cls, transformation);
    }

    @NonNull
    @CheckResult
    public <Y> GlideRequest<TranscodeType> optionalTransformFor(@NonNull Class<Y> cls, @NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.c(cls, transformation);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> skipTransform() {
        return (GlideRequest<TranscodeType>) super.x();
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> skipAnimation() {
        return (GlideRequest<TranscodeType>) super.w();
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> baseRequestOptions) {
        // Every BaseRequestOptions entry in this class goes through here, so changing apply
        // changes asFile and both letter overrides at once.
        return (GlideRequest<TranscodeType>) super.c(baseRequestOptions);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>) super.b(transitionOptions);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.d(requestListener);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> setListener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.c(requestListener);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> requestBuilder) {
        return (GlideRequest<TranscodeType>) super.d(requestBuilder);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> thumbnailFallback(@Nullable RequestBuilder<TranscodeType> requestBuilder) {
        return (GlideRequest<TranscodeType>) super.c(requestBuilder);
    }

    @NonNull
    @CheckResult
    @SafeVarargs
    public final GlideRequest<TranscodeType> thumbnails(@Nullable RequestBuilder<TranscodeType>... requestBuilders) {
        // Java allows @SafeVarargs only on methods that cannot be overridden, so this method must
        // stay final for the annotation to compile.
        return (GlideRequest<TranscodeType>) super.b(requestBuilders);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> thumbnailSizeMultiplier(float f) {
        return (GlideRequest<TranscodeType>) super.d(f);
    }

    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Object object) {
        // Returns the GlideRequest cast of the superclass's b(Object) so that chained options keep
        // this type after a load.
        return (GlideRequest<TranscodeType>) super.b(object);
    }

    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.b(bitmap);
    }

    @NonNull
    public GlideRequest<TranscodeType> loadDrawable(@Nullable Drawable drawable) {
        // Drawable input has its own method name and goes to the superclass's e, apart from the b
        // overloads used by the other load methods.
        return (GlideRequest<TranscodeType>) super.e(drawable);
    }

    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable String str) {
        return (GlideRequest<TranscodeType>) super.b(str);
    }

    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.b(uri);
    }

    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.b(file);
    }

    @NonNull
    public GlideRequest<TranscodeType> load(@ColorRes @DrawableRes @RawRes Integer integer) {
        // The Integer is passed boxed to the superclass's b(Integer), and the annotations mark it
        // as a color, drawable or raw resource id.
        return (GlideRequest<TranscodeType>) super.b(integer);
    }

    @NonNull
    @Deprecated
    public GlideRequest<TranscodeType> load(@Nullable URL url) {
        return (GlideRequest<TranscodeType>) super.b(url);
    }

    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable byte[] bytes) {
        return (GlideRequest<TranscodeType>) super.b(bytes);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> copy() {
        // copy is the single path by which this class duplicates a builder; clone, H and o all end
        // here.
        return (GlideRequest<TranscodeType>) super.o();
    }
}
