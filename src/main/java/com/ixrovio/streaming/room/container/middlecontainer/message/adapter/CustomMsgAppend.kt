/*
 * Turns a message into styled text for a TextView. The pieces are held in a list of maps: an image
 * map holds url, width and height, and a text map holds text and an optional color. addImage and
 * addText fill that list. build then reads it back in order into a SpanUtils and sets the result
 * on the TextView, but only after the first url's drawable has arrived. buildDynamic works without
 * the list: it appends a uri image span whose loader fetches the drawable, starts it if it is
 * animated, and hands it back through the span's callback. Callers may append their own content to
 * the same SpanUtils before calling build, which calls create once at the end.
 */
package com.ixrovio.streaming.room.container.middlecontainer.message.adapter

import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.TextView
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
    /**
     * These keys are written by addImage and addText and read back by build and appendText. Width
     * and height are stored as Float, which the `as Float` casts in build depend on.
     */
    private const val URL_KEY = "url"
    private const val WIDTH_KEY = "width"
    private const val HEIGHT_KEY = "height"

    private const val TEXT_KEY = "text"
    private const val FOREGROUND_COLOR_KEY = "foreground_color"

    //查找第一个url
    private fun findUrlEntry(list: List<Map<String, Any>>): Map<String, Any>? {
        // Returns null for an empty list or a list of only text maps. This sends build down its
        // synchronous branch.
        for (map in list) {
            if (map[URL_KEY] != null) {
                return map
            }
        }
        return null
    }

    /**
     * The SpanUtils may already hold content, such as a leading gap or a span added by
     * buildDynamic. build only adds to it, then calls create once on whichever path runs.
     */
    fun build(
        list: List<Map<String, Any>>,
        tv: TextView,
        sp: SpanUtils
    ) {
        //因为图片是异步获取的，因此最简单的办法是等图片加载到之后，才设置，否则图就是缺失的
        val entry = findUrlEntry(list)
        // Only one image is loaded per call. An image map whose url differs from the first url is
        // never shown.
        if (entry != null) {
            // Nothing is set on the TextView until the drawable arrives (or the load fails), and
            // then every entry is appended inside the callback so the list order is kept.
            ImageLoaderNew.loadDrawable(entry[URL_KEY].toString()).onErrorResumeNext(
                ImageLoaderNew.loadDrawable(
                    entry[URL_KEY].toString()
                )
            ).subscribe(Consumer<Drawable> { drawable ->
                drawable.setBounds(
                    0,
                    0,
                    (entry[WIDTH_KEY] as Float).toInt(),
                    (entry[HEIGHT_KEY] as Float).toInt()
                )
                //与首张图片url相同的项插入图片，其余按文本追加
                for (map in list) {
                    // Every entry with this same url reuses the one drawable; text entries go
                    // through appendText, and images with a different url are left out.
                    if (map[URL_KEY] != null && map[URL_KEY] == entry[URL_KEY]) {
                        // appendDrawable sets the bounds again, this time to the dp-converted
                        // size. For example, 35f by 14f becomes dp2px(35f) by dp2px(14f) pixels,
                        // so that size is the one that is drawn.
                        appendDrawable(
                            drawable,
                            sp,
                            LuxScreenUtil.dp2px(entry[WIDTH_KEY] as Float),
                            LuxScreenUtil.dp2px(entry[HEIGHT_KEY] as Float)
                        )
                    } else if (map[URL_KEY] == null) {
                        // Text maps keep their list position relative to the image. For an upgrade
                        // message the gift image comes first, then the golden description.
                        appendText(map, sp)
                    }
                }
                // Setting the text once, after all appends, means the view never shows a partial
                // line.
                tv.text = sp.create()
            }, Consumer<Throwable> {
                // When the image cannot be loaded even on the retry, the text entries are still
                // shown, without the image.
                for (map in list) {
                    // Image maps are skipped here because no drawable exists to insert.
                    if (map[URL_KEY] == null) {
                        appendText(map, sp)
                    }
                }
                tv.text = sp.create()
            })

        } else {
            //直接设置
            for (map in list) {
                // No map in this list has a url, so every entry is text.
                appendText(map, sp)
            }
            tv.text = sp.create()
        }
    }


    /**
     * A null url adds nothing. Width and height are in dp, since they later pass through dp2px.
     */
    fun addImage(
        container: MutableList<Map<String, Any>>,
        url: String?,
        width: Float,
        height: Float
    ) {
        if (url != null) {
            container.add(
                mapOf(
                    URL_KEY to url,
                    WIDTH_KEY to width,
                    HEIGHT_KEY to height
                )
            )
        }
    }


    /**
     * A color of 0 is treated as "no color": the key is left out and appendText sets no foreground
     * color. As a result, the color value 0 cannot itself be applied.
     */
    fun addText(
        container: MutableList<Map<String, Any>>,
        text: CharSequence,
        foregroundColor: Int = 0
    ) {
        val map = mutableMapOf<String, Any>()
        map[TEXT_KEY] = text
        if (foregroundColor != 0) {
            map[FOREGROUND_COLOR_KEY] = foregroundColor
        }
        container.add(map)
    }


    /**
     * Puts a dp_4-wide gap before the image so it does not touch the preceding text. The image is
     * appended with the alignment value 2.
     */
    private fun appendDrawable(
        drawable: Drawable,
        utils: SpanUtils,
        width: Int,
        height: Int
    ) {
        // These bounds, in pixels, decide the drawn size of the image span.
        drawable.setBounds(0, 0, width, height)
        utils.appendSpace(ResourceUtil.getDimen(R.dimen.dp_4))
        utils.appendImage(drawable, 2)

    }

    /**
     * Any map without a url ends up here. The color, when present, is set right after its own text
     * is appended.
     */
    private fun appendText(map: Map<String, Any>, utils: SpanUtils) {
        utils.append(map[TEXT_KEY].toString())
        if (map[FOREGROUND_COLOR_KEY] != null) {
            utils.setForegroundColor(map[FOREGROUND_COLOR_KEY] as Int)
        }
    }


    /**
     * A null or empty url returns without appending anything. Width and height are in dp.
     */
    fun buildDynamic(
        url: String?,
        textView: TextView,
        spanUtils: SpanUtils,
        width: Float,
        height: Float
    ) {
        if (url.isNullOrEmpty()) {
            return
        }
        val uri = Uri.parse(url)
        if (uri != null) {
            spanUtils.appendUriImage(uri, 2)
                .setImageWidth(LuxScreenUtil.dp2px(width))
                .setImageHeight(LuxScreenUtil.dp2px(height))
                .setImageLoader(object : OnLoaderImplCallback {
                    // A null uri returns without calling the callback, so no drawable is ever
                    // supplied to the span.
                    override fun loadImage(imageUri: Uri?, callback: OnLoaderCallback) {
                        if (imageUri == null) return
                        // A weak reference keeps the pending image load from holding the TextView,
                        // and so its row, in memory.
                        val reference = WeakReference(textView)
                        //获取APNG图, 并且将其设置给view
                        loadApngImage(imageUri, reference, callback)
                    }
                })
        }
    }

    private fun loadApngImage(
        uri: Uri,
        reference: WeakReference<TextView>,
        callback: OnLoaderCallback?
    ) {
        // The drawable arrives asynchronously. Only the success branch does anything, so a failed
        // load leaves the span without an image.
        ImageLoaderNew.loadDrawable(uri).subscribeWith(object : SimpleSubscriber<Drawable>() {
            override fun onResult(success: Boolean, throwable: Drawable?) {
                // The parameter named throwable carries the loaded drawable. A failure or a null
                // result skips both the callback and the redraw.
                if (success && throwable != null) {
                    when (throwable) {
                        is APNGDrawable -> {
                            // With the TextView as its callback, the animation can invalidate the
                            // view on each frame. If the view has already been collected, the
                            // callback is null.
                            throwable.setCallback(reference.get())
                            throwable.start()
                        }
                        is com.bumptech.glide.load.resource.gif.GifDrawable -> {
                            throwable.setCallback(reference.get())
                            throwable.start()
                        }
                        is com.velvatra.animation.gif.GifDrawable -> {
                            throwable.setCallback(reference.get())
                            throwable.start()
                        }
                        is WebPDrawable -> {
                            throwable.setCallback(reference.get())
                            throwable.start()
                        }
                    }
                    // Drawables of any other type are handed over as they are, without being
                    // started.
                    callback?.onLoaded(throwable)
                    // postInvalidate can be called from any thread. It redraws the text so the
                    // newly loaded span appears.
                    reference.get()?.postInvalidate()
                }
            }
        })

    }


}
