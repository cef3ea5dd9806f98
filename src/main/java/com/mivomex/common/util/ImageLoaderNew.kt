/*
 * Wraps Glide image loads in RxJava Flowables that emit a bitmap, a drawable or a nine-patch
 * drawable, or fail when the context is null, its activity is destroyed or the load fails. The
 * width/height overloads build a customizer that sets a size override plus optional center crop
 * only when both sizes are positive. They pass it to the full overloads, which apply it to the
 * Glide request before starting the request. Each Flowable is subscribed on the Android main
 * thread. A batch preloader emits once every URL in a list has loaded, and three display methods
 * forward to ImageLoaderNewImpl with a fixed mode number.
 */
package com.mivomex.common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.mivomex.common.SimpleSubscriber
import com.mivomex.common.util.img.NinePatchBuilder
import com.velvatra.environment.EnvironmentService
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicInteger

object ImageLoaderNew {
    /**
     * Unlike the other loaders, this one subscribes at once and applies the result as the view's
     * background, returning the Disposable so the caller can cancel it. Both stretch settings are
     * set to 1 through NinePatchBuilder.
     */
    fun displayPoint9Drawable(url: Any?, view: View?, fallbackResId: Int = 0, requireWidth: Int = -1, requireHeight: Int = -1): Disposable =
            displayPoint9Drawable(url, view?.context, {
                // Both sizes must be positive, so 300x0 or the -1 defaults leave the request at
                // Glide's own sizing.
                if (requireWidth > 0 && requireHeight > 0)
                    it.override(requireWidth, requireHeight).optionalCenterCrop()
            }, { _: Bitmap, builder: NinePatchBuilder ->
                builder.setStretchX(1)
                builder.setStretchY(1)
            }).subscribeWith(object : SimpleSubscriber<Drawable>() {
                override fun onResult(success: Boolean, result: Drawable?) {
                    // A result that arrives after the view's activity is destroyed is dropped, so
                    // a closed screen's view is not touched.
                    if (ActivityUtils.isActivityDestroyed(view?.context))
                        return
                    if (success && result != null) {
                        view?.background = result
                    } else {
                        // A fallbackResId of 0 means no fallback, so a failed load leaves the
                        // current background in place.
                        if (fallbackResId != 0)
                            view?.background = ResourceUtil.getDrawable(fallbackResId)
                    }
                }
            })

    /**
     * Leaves out context, so the default environment context is used, and returns the Flowable
     * unsubscribed.
     */
    fun displayPoint9Drawable(url: Any?, patchBuildCallback: (Bitmap, builder: NinePatchBuilder) -> Unit,
                              requireWidth: Int = -1, requireHeight: Int = -1): Flowable<Drawable> =
            displayPoint9Drawable(url, function = {
                if (requireWidth > 0 && requireHeight > 0)
                    it.override(requireWidth, requireHeight).optionalCenterCrop()
            }, patchBuildCallback = patchBuildCallback)

    /**
     * 加载 9.png 图
     */
    fun displayPoint9Drawable(url: Any?, context: Context? = EnvironmentService.getInstance().context,
                              function: ((request: RequestBuilder<Bitmap>) -> Unit)?,
                              patchBuildCallback: (Bitmap, NinePatchBuilder) -> Unit): Flowable<Drawable> =
            Flowable.create<Drawable>({
                // The Flowable errors before any Glide request is built, so no load is started for
                // a missing or dead context.
                if (context == null || ActivityUtils.isActivityDestroyed(context)) {
                    it.onError(Throwable("displayPoint9Drawable failed, $url, $context"))
                    return@create
                }
                val requester = Glide.with(context)
                        .asBitmap()
                        .load(url)
                // The customizer must run before into(), because into() starts the request with
                // whatever options are set by then.
                function?.invoke(requester)
                requester.into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // Resources come from the environment context, not from the context passed
                        // in.
                        val builder = NinePatchBuilder(EnvironmentService.getInstance().context.resources, resource)
                        patchBuildCallback.invoke(resource, builder)
                        // Emits one drawable without calling onComplete.
                        it.onNext(builder.build())
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        // super is called first so the target's default failure handling still
                        // runs before the stream errors.
                        it.onError(Throwable("displayPoint9Bitmap failed, $url"))
                    }
                })
            }, BackpressureStrategy.BUFFER)
                    .subscribeOn(AndroidSchedulers.mainThread())


    /**
     * 加载 网络图片，返回bitmap
     */
    fun loadBitmap(url: Any?, context: Context?, requireWidth: Int = -1, requireHeight: Int = -1): Flowable<Bitmap> =
            loadBitmap(url, context, {
                // Same rule as the other overloads: for example, 200x150 gives override(200, 150)
                // with optional center crop, while 200x-1 gives no override.
                if (requireWidth > 0 && requireHeight > 0)
                    it.override(requireWidth, requireHeight).optionalCenterCrop()
            })

    /**
     * 加载 网络图片，返回bitmap
     */
    fun loadBitmap(url: Any?, context: Context? = EnvironmentService.getInstance().context,
                   function: ((request: RequestBuilder<Bitmap>) -> Unit)?): Flowable<Bitmap> =
            Flowable.create<Bitmap>({
                // The same guard as the other loaders: a null context or destroyed activity errors
                // the stream before Glide is called.
                if (context == null || ActivityUtils.isActivityDestroyed(context)) {
                    it.onError(Throwable("loadBitmap failed, $url, $context"))
                    return@create
                }
                val requester = Glide
                        .with(context)
                        .asBitmap()
                        .load(url)
                // The customizer receives a RequestBuilder<Bitmap>, so only bitmap-level options
                // can be set before the load starts.
                function?.invoke(requester)
                requester.into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // The decoded bitmap is emitted as is, with no completion signal.
                        it.onNext(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        it.onError(Throwable("loadBitmap failed, $url"))
                    }
                })
            }, BackpressureStrategy.BUFFER)
                    .subscribeOn(AndroidSchedulers.mainThread())

    /**
     * 加载 网络图片，返回drawable
     */
    fun loadDrawable(url: Any?, context: Context? = EnvironmentService.getInstance().context,
                     requireWidth: Int = -1, requireHeight: Int = -1): Flowable<Drawable> =
            loadDrawable(url, context) {
                // The size check is the same as in loadBitmap, but here the customizer works on a
                // RequestBuilder<Drawable>.
                if (requireWidth > 0 && requireHeight > 0)
                    it.override(requireWidth, requireHeight).optionalCenterCrop()
            }


    /**
     * 加载 网络图片，返回drawable
     */
    fun loadDrawable(url: Any?, context: Context? = EnvironmentService.getInstance().context,
                     function: ((request: RequestBuilder<Drawable>) -> Unit)?): Flowable<Drawable> =
            Flowable.create<Drawable>({
                // The error text here names loadBitmap, although this path is loadDrawable's
                // guard.
                if (context == null || ActivityUtils.isActivityDestroyed(context)) {
                    it.onError(Throwable("loadBitmap failed, $url, $context"))
                    return@create
                }
                val requester = Glide
                        .with(context)
                        .asDrawable()
                        .load(url)
                function?.invoke(requester)
                // asDrawable() means the target gets whatever Drawable type Glide decodes, not
                // only bitmaps.
                requester.into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        it.onNext(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        it.onError(Throwable("loadDrawable failed, $url"))
                    }
                })
            }, BackpressureStrategy.BUFFER)
                    .subscribeOn(AndroidSchedulers.mainThread())


    /**
     * 批量拉取后调用
     */
    fun loadDrawableList(urlArray:List<Any?>): Flowable<Drawable> {
        // DROP backpressure discards items the subscriber has not requested. Each request uses the
        // environment context, so no activity check is made here.
        return Flowable.create<Drawable>({
            // An empty list ends in an error rather than an empty stream.
            if (urlArray.isEmpty()) {
                it.onError(Throwable("loadBitmap failed, isNullOrEmpty"))
                return@create
            }
            //已缓存成功的图片个数
            val loadedCount = AtomicInteger(0)
            // Every URL starts its own preload at once, so they finish in any order.
            urlArray.forEach { url ->
                Glide.with(EnvironmentService.getInstance().context)
                    .load(url)
                    .addListener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            // Any single failure errors the whole stream. Returning true tells
                            // Glide the listener handled the event.
                            it.onError(Throwable("load failed $urlArray"))
                            return true
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            //图片缓存成功
                            if (resource != null) {
                                // The counter counts earlier successes. For example, with 3 URLs
                                // the first two successes raise it to 1 and 2. The third sees 2 ==
                                // 3 - 1 and emits, so only the last drawable to finish is sent.
                                if (loadedCount.get() == (urlArray.size - 1)) {
                                    it.onNext(resource)
                                } else {
                                    loadedCount.incrementAndGet()
                                }
                            } else {
                                // A null resource is treated like a failed load.
                                it.onError(Throwable("load failed $urlArray"))
                            }
                            return true
                        }
                    }).preload()
            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The body is empty, so calling it has no effect.
     */
    fun init() {
        //空函数
    }
    /**
     * Passes the URL through with mode 0.
     */
    fun displayUrl(url: String?, imageView: ImageView?, isLarge: Boolean = false) {
        ImageLoaderNewImpl.displayDynamic(url, imageView, isLarge, 0)
    }

    /**
     * Passes the resource id through as the model with mode 1.
     */
    fun displayResource(resId: Int, imageView: ImageView?, isLarge: Boolean = false) {
        ImageLoaderNewImpl.displayDynamic(resId, imageView, isLarge, 1)
    }

    /**
     * The same inputs as displayUrl, but passed with mode 2.
     */
    fun displayUrlVariant(url: String?, imageView: ImageView?, isLarge: Boolean = false) {
        ImageLoaderNewImpl.displayDynamic(url, imageView, isLarge, 2)
    }
}
