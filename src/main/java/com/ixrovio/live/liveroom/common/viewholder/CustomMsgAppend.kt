/*
 * Appends an image span to a SpanUtils builder from a URI string and defers the actual loading to
 * a loader callback that SpanUtils calls later. That callback fetches the drawable asynchronously
 * through ImageLoaderNew, hands it to the OnLoaderCallback on success, then invalidates the
 * TextView so the span is redrawn. The loaders hold the TextView only through a WeakReference.
 * buildImg uses a plain loader, while buildDynamic also starts animated drawables and attaches
 * them to the TextView. Every method brackets its body with AppMethodBeat i/o calls that share one
 * id.
 */
package com.ixrovio.live.liveroom.common.viewholder

import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.TextView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bx.soraka.trace.core.AppMethodBeat
import com.mivomex.common.SimpleSubscriber
import com.mivomex.common.util.ImageLoaderNew
import com.mivomex.common.util.SpanUtils
import com.mivomex.common.util.span.OnLoaderCallback
import com.mivomex.common.util.span.OnLoaderImplCallback
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.animation.webp.WebPDrawable
import com.velvatra.lux.utils.LuxScreenUtil
import java.lang.ref.WeakReference

object CustomMsgAppend {

    fun buildImg(content: String?, textView: TextView, spanUtils: SpanUtils, drawableWidth: Float, drawableHeight: Float) {
        AppMethodBeat.i(35547)
        // Null or empty content appends nothing, so the builder is left unchanged; the early
        // return still calls the matching o(35547) so the trace pair stays balanced.
        if (content==null || content.isEmpty()){
            AppMethodBeat.o(35547)
            return
        }
        val uri: Uri? = Uri.parse(content)
        if (uri != null)
            // The width and height arrive in dp and are converted to pixels by dp2px before they
            // are set on the span.
            spanUtils.appendImage(uri, 2)
                    .setDrawableWidth(LuxScreenUtil.dp2px(drawableWidth))
                    .setDrawableHeight(LuxScreenUtil.dp2px(drawableHeight))
                    .setOnLoaderImplCallback(object : OnLoaderImplCallback {
                        override fun loadImage(uri: Uri?, imageLoaderCallback: OnLoaderCallback) {
                            AppMethodBeat.i(35534)
                            // A new WeakReference is made for each load request, so the pending
                            // asynchronous result does not keep the TextView alive.
                            loadNormalImage(uri, WeakReference<TextView>(textView), imageLoaderCallback)
                            AppMethodBeat.o(35534)
                        }
                    })
        AppMethodBeat.o(35547)
    }

    private fun loadNormalImage(uri: Uri?, textViewRef: WeakReference<TextView>, imageLoaderCallback: OnLoaderCallback?) {
        AppMethodBeat.i(35549)
        ImageLoaderNew.loadDrawable(uri).subscribe(object : SimpleSubscriber<Drawable>() {
            protected override fun onResult(bo: Boolean, drawable: Drawable?) {
                AppMethodBeat.i(35543)
                // On failure or a null drawable nothing happens: the loader callback is never
                // told, so the span keeps whatever it showed before loading.
                if (bo && drawable != null) {
                    if (imageLoaderCallback != null) imageLoaderCallback.onLoaded(drawable)
                    // postInvalidate queues the redraw on the UI thread whatever thread onResult
                    // runs on, and the redraw is skipped if the view has already been collected.
                    var textView = textViewRef.get()
                    if (textView != null) textView.postInvalidate()
                }
                AppMethodBeat.o(35543)
            }
        })
        AppMethodBeat.o(35549)
    }

    /**
     * Same flow as buildImg, but routed to loadApngImage so that animated formats are started once
     * loaded.
     */
    fun buildDynamic(content: String?, textView: TextView, spanUtils: SpanUtils, drawableWidth: Float, drawableHeight: Float) {
        AppMethodBeat.i(35552)
        if (content==null || content.isEmpty()){
            AppMethodBeat.o(35552)
            return
        }
        val uri: Uri? = Uri.parse(content)
        if (uri != null)
            spanUtils.appendImage(uri, 2)
                    .setDrawableWidth(LuxScreenUtil.dp2px(drawableWidth))
                    .setDrawableHeight(LuxScreenUtil.dp2px(drawableHeight))
                    .setOnLoaderImplCallback(object : OnLoaderImplCallback{
                        override fun loadImage(uri: Uri?, imageLoaderCallback: OnLoaderCallback) {
                            AppMethodBeat.i(35533)
                            loadApngImage(uri, WeakReference<TextView>(textView), imageLoaderCallback)
                            AppMethodBeat.o(35533)
                        }
                    })
        AppMethodBeat.o(35552)
    }

    private fun loadApngImage(uri: Uri?, textViewRef: WeakReference<TextView>, imageLoaderCallback: OnLoaderCallback?) {
        AppMethodBeat.i(35554)
        ImageLoaderNew.loadDrawable(uri).subscribe(object : SimpleSubscriber<Drawable>() {
            protected override fun onResult(bo: Boolean, drawable: Drawable?) {
                AppMethodBeat.i(35537)
                if (bo && drawable != null) {
                    // animated drawables redraw through the text view and have to be started
                    if (drawable is APNGDrawable)
                    {
                        // Setting the TextView as the drawable callback lets each animation frame
                        // invalidate the view; if the view was collected, get() gives null and the
                        // frames trigger no redraw.
                        drawable.setCallback(textViewRef.get())
                        drawable?.start()
                    } else if (drawable is GifDrawable) {
                        drawable.setCallback(textViewRef.get())
                        drawable?.start()
                    } else if (drawable is com.velvatra.animation.gif.GifDrawable) {
                        drawable.setCallback(textViewRef.get())
                        drawable?.start()
                    } else if (drawable is WebPDrawable) {
                        drawable.setCallback(textViewRef.get())
                        drawable?.start()
                    }
                    // Drawables of other types reach this point without being started and are
                    // passed on exactly as in loadNormalImage.
                    if (imageLoaderCallback != null) imageLoaderCallback.onLoaded(drawable)
                    var textView = textViewRef.get()
                    if (textView != null) textView.postInvalidate()
                }
                AppMethodBeat.o(35537)
            }
        })
        AppMethodBeat.o(35554)
    }

}
