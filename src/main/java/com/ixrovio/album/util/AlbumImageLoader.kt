/*
 * Loads an image URL into an ImageView through GlideApp, using the view's own context; loadImage
 * crops the image to fill the view, while loadImageDirect applies no crop of its own.
 */
package com.ixrovio.album.util

import android.widget.ImageView

import com.app.imageloader.glide.GlideApp
import com.bx.soraka.trace.core.AppMethodBeat

object AlbumImageLoader {
    fun loadImage(imgUrl: String, imageView: ImageView) {
        AppMethodBeat.i(33564);
        // centerCrop scales the image to cover the whole view and trims whatever overflows.
        GlideApp.with(imageView.context)
                .load(imgUrl)
                .centerCrop()
                .into(imageView)
        AppMethodBeat.o(33564);
    }

    /**
     * Builds the same request as loadImage but without the centerCrop() step.
     */
    fun loadImageDirect(imgUrl: String, imageView: ImageView) {
        AppMethodBeat.i(33565);
        GlideApp.with(imageView.context)
                .load(imgUrl)
                .into(imageView)
        AppMethodBeat.o(33565);
    }
}
