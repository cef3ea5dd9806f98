/*
 * Loads an image into an ImageView and treats APNG content specially. A first Glide pass decodes
 * the model as a generic Drawable. Non-APNG results are shown as they are. An APNG result is
 * thrown away, and the model is decoded again through OptimizeCPUAPNGDrawable, either from a
 * resource id or from Glide's cached file, according to mode. Each asynchronous step checks again
 * whether the host activity was destroyed.
 */
package com.mivomex.common.util

import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.mivomex.common.view.animation.OptimizeCPUAPNGDrawable
import com.velvatra.animation.apng.APNGDrawable
import java.io.File

/**
 * Describe : 图片加载，APNG 格式按解码策略单独处理
 */
object ImageLoaderNewImpl {

    /**
     * 加载图片，加载结果为 APNG 时按 mode 重新生成 APNGDrawable
     */
    fun displayDynamic(model: Any?, imageView: ImageView?, optimizeCPU: Boolean, mode: Int) {
        if (model == null || imageView == null) return
        // Glide is never started with the context of a destroyed activity.
        if (ActivityUtils.isActivityDestroyed(imageView.context)) return

        Glide.with(imageView.context).asDrawable().load(model).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // This re-check is needed because the activity may be destroyed while the load is
                // in progress.
                if (ActivityUtils.isActivityDestroyed(imageView.context)) return
                if (resource is APNGDrawable) {
                    // The APNG that Glide decoded is dropped, and the model is decoded again so
                    // optimizeCPU can take effect.
                    specialForAPNG(model, imageView, optimizeCPU, mode)
                } else {
                    imageView.setImageDrawable(resource)
                }
            }
        })
    }

    private fun specialForAPNG(model: Any?, imageView: ImageView, optimizeCPU: Boolean, mode: Int) {
        // An Int model is rebuilt only with MODE_RESOURCE; with MODE_AUTO or MODE_URL, the view
        // keeps its previous drawable.
        if (model is Int && mode == MODE_RESOURCE) {
            setApngDrawable(OptimizeCPUAPNGDrawable.createFromResource(imageView.context, model, optimizeCPU), imageView)
        }

        if (model is String && (mode == MODE_URL || mode == MODE_AUTO)) {
            // The String model is loaded as a File, so the decoder gets a local path rather than a
            // URL.
            Glide.with(imageView.context).asFile().load(model).into(object : ImageViewTarget<File>(imageView) {
                override fun setResource(resource: File?) {
                    if (ActivityUtils.isActivityDestroyed(imageView.context)) return
                    setApngDrawable(OptimizeCPUAPNGDrawable.createFromFile(resource?.absolutePath, optimizeCPU), imageView)
                }
            })
        }
    }


    private fun setApngDrawable(apngDrawable: APNGDrawable?, imageView: ImageView) {
        apngDrawable?.let {
            // Autoplay is turned off and playback is started explicitly before the drawable is
            // attached.
            it.setAutoPlay(false)
            it.start()
            imageView.setImageDrawable(apngDrawable)
        }
    }

    /**
     * 解码策略
     */
    const val MODE_AUTO = 0
    const val MODE_RESOURCE = 1
    const val MODE_URL = 2
}
