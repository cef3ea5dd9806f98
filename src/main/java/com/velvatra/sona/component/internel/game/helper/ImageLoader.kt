package com.velvatra.sona.component.internel.game.helper

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/** Loads the game views' images: circular avatars and rounded game icons, with placeholders. */
object ImageLoader {

    /** A circular avatar at sizeMultiplier of the view's size; errorRes -1 keeps the placeholder. */
    fun load(url: String, view: ImageView, sizeMultiplier: Float, errorRes: Int, placeholderRes: Int) {
        val request = Glide.with(view.context).load(url).sizeMultiplier(sizeMultiplier)
            .transform(CircleCrop()).placeholder(placeholderRes)
        request.error(if (errorRes == -1) placeholderRes else errorRes).into(view)
    }

    fun load(view: ImageView, url: String?, radiusPx: Int, placeholderRes: Int) {
        loadRoundImage(view, url, radiusPx, placeholderRes)
    }

    fun loadRoundImage(view: ImageView, url: String?, radiusPx: Int, placeholderRes: Int) {
        Glide.with(view.context).load(url).transform(RoundedCorners(maxOf(radiusPx, 1)))
            .placeholder(placeholderRes).error(placeholderRes).into(view)
    }
}
