/*
 * Turns a list of maps into styled text for a TextView, where each map is either a text entry
 * (text plus an optional foreground color) or an image entry (url, width, height). Callers fill
 * the list with addText and addImage, then call build. If the list has an image entry, build loads
 * that image in the background and only then writes the composed text into the view; if not, it
 * writes the text at once. buildDynamic instead appends a uri image span to the given SpanUtils
 * and supplies a loader that starts animated drawables and redraws the view. The caller owns the
 * SpanUtils: build appends to it and calls create on it.
 */
package com.ixrovio.streaming.screen.room.container.middlecontainer.message.adapter

import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.TextView

import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.mivomex.common.SimpleSubscriber
import com.mivomex.common.util.ImageLoaderNew
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils
import com.mivomex.common.util.span.OnLoaderCallback
import com.mivomex.common.util.span.OnLoaderImplCallback
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.animation.webp.WebPDrawable
import com.velvatra.lux.utils.LuxScreenUtil

import io.reactivex.functions.Consumer

import java.lang.ref.WeakReference

object CustomMsgAppend {
    private const val URL_KEY = "url"
    private const val WIDTH_KEY = "width"
    private const val HEIGHT_KEY = "height"
    private const val TEXT_KEY = "text"
    private const val FOREGROUND_COLOR_KEY = "foreground_color"

    /**
     * Returns the first map whose url is non-null, or null when the list is empty or holds only
     * text entries; build loads the image of this entry only.
     */
    private fun findUrlEntry(list: List<Map<String, Any>>): Map<String, Any>? {
        AppMethodBeat.i(28855);
        for (map in list) {
            if (map[URL_KEY] != null) {
                AppMethodBeat.o(28855);
                return map
            }
        }
        AppMethodBeat.o(28855);
        return null;
    }

    fun build(list: List<Map<String, Any>>, view: TextView, utils: SpanUtils) {
        AppMethodBeat.i(28856);
        val map = findUrlEntry(list)
        if (map != null) {
            // If the first load errors, the same url is loaded once more through
            // onErrorResumeNext. Until a load emits a drawable, the view's text is left unchanged.
            ImageLoaderNew
                .loadDrawable(map[URL_KEY].toString())
                .onErrorResumeNext(ImageLoaderNew.loadDrawable(map[URL_KEY].toString()))
                .subscribe(object : Consumer<Drawable> {
                    override fun accept(obj: Drawable) {
                        AppMethodBeat.i(28850)
                        bindDrawable(obj)
                        AppMethodBeat.o(28850)
                    }

                    private fun bindDrawable(drawable: Drawable) {
                        AppMethodBeat.i(28851)
                        // The casts expect Float values, which is what addImage stores.
                        val width = (map[WIDTH_KEY] as Float).toInt()
                        val height = (map[HEIGHT_KEY] as Float).toInt()
                        drawable.setBounds(0, 0, width, height)
                        // Entries with the loaded image's url get the drawable, text entries are appended as text
                        for (moduleItem in list) {
                            // Image entries whose url differs from the loaded one are dropped. For
                            // example, [text "Hi", image A, text "!"] gives "Hi", a gap, A, then
                            // "!", in list order. Every matching entry shares one Drawable.
                            if (moduleItem[URL_KEY] != null && moduleItem[URL_KEY] == map[URL_KEY]) {
                                // The size comes from the first image entry's dp values, converted
                                // to pixels, so matching entries cannot have their own sizes.
                                appendDrawable(drawable, utils, LuxScreenUtil.dp2px(map[WIDTH_KEY] as Float), LuxScreenUtil.dp2px(map[HEIGHT_KEY] as Float))
                            } else if (moduleItem[URL_KEY] == null) {
                                applyTextSpan(moduleItem, utils)
                            }
                        }
                        view.text = utils.create()
                        AppMethodBeat.o(28851)
                    }
                })
        } else {
            // No image entry means every entry is a text entry, so the view is filled right away.
            for (moduleItem in list) {
                applyTextSpan(moduleItem, utils)
            }
            view.text = utils.create()
        }
        AppMethodBeat.o(28856);
    }

    /**
     * A null url adds nothing, so every image entry in the list has a url. Width and height are
     * stored as dp values.
     */
    fun addImage(list: MutableList<Map<String, Any>>, url: String?, width: Float, height: Float) {
        AppMethodBeat.i(28857)
        url?.let {
            list.add(mapOf(
                URL_KEY to url,
                WIDTH_KEY to width,
                HEIGHT_KEY to height
            ))
        }
        AppMethodBeat.o(28857);
    }

    fun addText(list: MutableList<Map<String, Any>>,
                text: CharSequence,
                foregroundColor: Int = 0) {
        AppMethodBeat.i(28858);
        val map = mutableMapOf<String, Any>(TEXT_KEY to text)
        // Zero counts as "no color", so color value 0 cannot be stored; such an entry gets no
        // setForegroundColor call.
        if (foregroundColor != 0){
            map[FOREGROUND_COLOR_KEY] = foregroundColor
        }
        list.add(map);
        AppMethodBeat.o(28858);
    }

    private fun appendDrawable(drawable: Drawable, utils: SpanUtils, width: Int, height: Int) {
        AppMethodBeat.i(28860);
        drawable.setBounds(0, 0, width, height)
        // Each image is preceded by a 4dp space.
        utils.appendSpace(ResourceUtil.getDimensionPixelSize(R.dimen.dp_4))
        utils.appendImage(drawable, 2)
        AppMethodBeat.o(28860);
    }

    private fun applyTextSpan(map: Map<String, Any>, utils: SpanUtils) {
        AppMethodBeat.i(28861);
        // In build, only entries without a url reach this method, so the text key comes from
        // addText.
        utils.append(map[TEXT_KEY].toString())
        if (map[FOREGROUND_COLOR_KEY] != null) {
            utils.setForegroundColor(map[FOREGROUND_COLOR_KEY] as Int)
        }
        AppMethodBeat.o(28861);
    }

    /**
     * Unlike build, this method never sets view.text, so the caller has to create the text from
     * utils. A null or empty url returns without appending anything.
     */
    fun buildDynamic(
        url: String?,
        view: TextView,
        utils: SpanUtils,
        width: Float,
        height: Float
    ) {
        AppMethodBeat.i(28862);
        if (url.isNullOrEmpty()) {
            AppMethodBeat.o(28862);
            return;
        }
        val uri = Uri.parse(url)
        if (uri == null) {
            AppMethodBeat.o(28862);
        } else {
            // The image is not fetched here. The span asks the loader below for it, and the width
            // and height are converted from dp to pixels first.
            utils.appendImage(uri, 2)
                .setDrawableWidth(LuxScreenUtil.dp2px(width))
                .setDrawableHeight(LuxScreenUtil.dp2px(height))
                .setOnLoaderImplCallback(object : OnLoaderImplCallback {
                    override fun loadImage(uri: Uri?, onLoaderCallback: OnLoaderCallback) {
                        AppMethodBeat.i(28852)
                        // The view is held weakly, so a pending load does not keep the TextView
                        // reachable.
                        loadApngImage(uri, WeakReference<TextView>(view), onLoaderCallback)
                        AppMethodBeat.o(28852);
                    }
                })
            AppMethodBeat.o(28862);
        }
    }

    private fun loadApngImage(
        uri: Uri?,
        weakReference: WeakReference<TextView>,
        onLoaderCallback: OnLoaderCallback?
    ) {
        AppMethodBeat.i(28863);
        // If the load fails or gives null, onLoaderCallback is never called and the span gets no
        // drawable.
        ImageLoaderNew.loadDrawable(uri)
            .subscribeWith(object : SimpleSubscriber<Drawable>() {
                override fun onResult(isSuccess: Boolean, obj: Drawable?) {
                    AppMethodBeat.i(28854)
                    displayAnimation(isSuccess, obj)
                    AppMethodBeat.o(28854)
                }

                private fun displayAnimation(isSuccess: Boolean, drawable: Drawable?) {
                    AppMethodBeat.i(28853)
                    if (isSuccess && drawable != null) {
                        // Each of the four animated types gets the view as its callback and is
                        // started; any other drawable is passed on without being started.
                        if (drawable is APNGDrawable) {
                            drawable.callback = weakReference.get()
                            drawable.start()
                        } else if (drawable is GifDrawable) {
                            drawable.callback = weakReference.get()
                            drawable.start()
                        } else if (drawable is com.velvatra.animation.gif.GifDrawable) {
                            drawable.callback = weakReference.get()
                            drawable.start()
                        } else if (drawable is WebPDrawable) {
                            drawable.callback = weakReference.get()
                            drawable.start()
                        }
                        onLoaderCallback?.onLoaded(drawable)
                        // postInvalidate, unlike invalidate, may be called off the main thread.
                        // Nothing happens if the view has already been collected.
                        weakReference.get()?.postInvalidate()
                    }
                    AppMethodBeat.o(28853);
                }
            })
        AppMethodBeat.o(28863);
    }
}
