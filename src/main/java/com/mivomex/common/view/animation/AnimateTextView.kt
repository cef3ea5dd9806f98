/*
 * Text view that embeds images loaded from URLs into spans and keeps their animation running while
 * the view holds them. Each load subscription goes into a shared CompositeDisposable. Animated
 * drawables that arrive are started, given this view as their callback, and tracked through weak
 * references. recycle undoes both: it disposes pending loads and stops every tracked drawable that
 * is still alive.
 */
package com.mivomex.common.view.animation

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatTextView
import com.mivomex.common.SimpleSubscriber
import com.mivomex.common.util.ImageLoaderNew
import com.mivomex.common.util.SpanUtils
import com.mivomex.common.util.fix.MemLeakRecyclerListener
import com.mivomex.common.util.span.OnLoaderCallback
import com.mivomex.common.util.span.OnLoaderImplCallback
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.animation.webp.WebPDrawable
import com.velvatra.lux.utils.LuxScreenUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

open class AnimateTextView : AppCompatTextView, MemLeakRecyclerListener {
    /**
     * The hash code separates the log output of different instances.
     */
    private val tag: String = "xxx-AnimateTextView${this.hashCode()}"

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    private val disposables = CompositeDisposable()
    /**
     * Weak references, so this list does not keep drawables alive once nothing else holds them.
     */
    private val drawables = ArrayList<WeakReference<Drawable>>()

    override fun recycle() {
        // Disposes pending loads, so their callbacks will not attach drawables after recycling.
        disposables.clear()
        drawables.forEach {
            val drawable = it.get()
            if (drawable != null) {
                stopDrawable(drawable)
            }
        }
        drawables.clear()
        Log.v(this.tag, "onViewRecycled()")
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * Member extension, so it can be called on a Disposable only within this class's scope.
     */
    fun Disposable.addToComposite(): Disposable {
        disposables.add(this)
        return this
    }

    /**
     * Returns without appending anything for a null or empty URL or a missing SpanUtils; width and
     * height are given in dp and converted to pixels.
     */
    fun loadSpanImage(url: String?, spanUtils: SpanUtils?, width: Float, height: Float) {
        if (url.isNullOrEmpty() || spanUtils == null) {
            return
        }
        Uri.parse(url)?.apply {
            spanUtils.appendImage(this, 2).setImageWidth(LuxScreenUtil.dp2px(width)).setImageHeight(LuxScreenUtil.dp2px(height))
                .setImageMode(2)
                .setImageLoader(object : OnLoaderImplCallback {
                    override fun loadImage(uri: Uri?, callback: OnLoaderCallback) {
                        loadUri(uri, callback)
                    }
                })
        }
    }

    /**
     * Same as loadSpanImage, but it leaves the image mode unset.
     */
    fun loadSpanImageWithoutMode(url: String?, spanUtils: SpanUtils?, width: Float, height: Float) {
        if (url.isNullOrEmpty() || spanUtils == null) {
            return
        }
        Uri.parse(url)?.apply {
            spanUtils.appendImage(this, 2).setImageWidth(LuxScreenUtil.dp2px(width)).setImageHeight(LuxScreenUtil.dp2px(height))
                .setImageLoader(object : OnLoaderImplCallback {
                    override fun loadImage(uri: Uri?, callback: OnLoaderCallback) {
                        loadUri(uri, callback)
                    }
                })
        }
    }


    /**
     * Only a successful non-null result is attached, handed to the span callback, and followed by
     * postInvalidate so the view redraws with it.
     */
    private fun loadUri(uri: Uri?, callback: OnLoaderCallback?) {
        ImageLoaderNew.loadDrawable(uri)
            .subscribeWith(object : SimpleSubscriber<Drawable>() {
                override fun onResult(success: Boolean, data: Drawable?) {
                    if (success && data != null) {
                        attachDrawable(data, true)
                        callback?.onLoaded(data)
                        this@AnimateTextView.postInvalidate()
                    }
                }
            })
            .addToComposite()
    }

    /**
     * Setting this view as the drawable callback lets animated frames invalidate the text; with
     * record set, the three non-Glide types are also marked recyclable, and all four are tracked
     * for recycle. Drawables of any other type are left untouched.
     */
    private fun attachDrawable(drawable: Drawable, record: Boolean) {
        when (drawable) {
            is com.bumptech.glide.load.resource.gif.GifDrawable -> {
                if (record) {
                    drawables.add(WeakReference(drawable))
                }
                drawable.callback = this
                drawable.start()
            }
            is com.velvatra.animation.gif.GifDrawable -> {
                if (record) {
                    drawable.markRecyclable()
                    drawables.add(WeakReference(drawable))
                }
                drawable.callback = this
                drawable.start()
            }
            is APNGDrawable -> {
                if (record) {
                    drawable.markRecyclable()
                    drawables.add(WeakReference(drawable))
                }
                drawable.callback = this
                drawable.start()

            }
            is WebPDrawable -> {
                if (record) {
                    drawable.markRecyclable()
                    drawables.add(WeakReference(drawable))

                }
                drawable.callback = this
                drawable.start()
            }
        }
    }

    /**
     * Stops only the four animated types that attachDrawable starts; any other drawable is
     * ignored.
     */
    fun stopDrawable(drawable: Drawable) {
        when (drawable) {
            is com.bumptech.glide.load.resource.gif.GifDrawable -> {
                drawable.stop()
            }
            is com.velvatra.animation.gif.GifDrawable -> {
                drawable.stop()
            }
            is APNGDrawable -> {
                drawable.stop()

            }
            is WebPDrawable -> {
                drawable.stop()

            }
        }
    }

}
