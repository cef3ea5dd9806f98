/*
 * Stacks two YppImageViews in a frame: a circular avatar below and a frame image on top. They are
 * added in that order, so the frame draws over the avatar. The frame stays gone until
 * loadAvatarFrame gets a non-empty url. Shape, border, fade and placeholder settings apply only to
 * the avatar.
 */
package com.velvatra.lux.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.elralix.ui.widget.yppmageview.YppImageView

/**
 * A round avatar with an optional frame drawn over it. Image 1 is the avatar, image 2 the frame.
 */
open class LuxAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * setCircle here makes the avatar round from the start; setCircle(false) switches the shape
     * off.
     */
    private val avatarView = YppImageView(context).apply { setCircle() }
    private val frameView = YppImageView(context)

    init {
        addView(avatarView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(frameView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        frameView.visibility = GONE
    }

    /**
     * Index 1 is the avatar and 2 the frame; any other index returns null.
     */
    fun getImageView(index: Int): YppImageView? = when (index) {
        1 -> avatarView
        2 -> frameView
        else -> null
    }

    fun getAvatarImageView(index: Int): YppImageView? = getImageView(index)

    fun loadAvatar(url: String?) {
        avatarView.loadUrl(url)
    }

    fun loadAvatar(resId: Int) {
        avatarView.loadResource(resId)
    }

    fun setAvatar(url: String?) = loadAvatar(url)

    fun setImageURI(url: String?) = loadAvatar(url)

    /** No url hides the frame. */
    fun loadAvatarFrame(url: String?) {
        // A null or empty url hides the frame and loads nothing, so the frame's previous image
        // stays in place while hidden.
        frameView.visibility = if (url.isNullOrEmpty()) GONE else VISIBLE
        if (!url.isNullOrEmpty()) frameView.loadUrl(url)
    }

    fun setScaleType(scaleType: ImageView.ScaleType) {
        avatarView.scaleType = scaleType
    }

    /** false leaves a plain rectangle, rounded only by setCornerRadius. */
    fun setCircle(circle: Boolean): LuxAvatarView {
        avatarView.setCircleType(if (circle) YppImageView.SHAPE_CIRCLE else YppImageView.SHAPE_NONE)
        return this
    }

    fun setCornerRadius(radius: Int) {
        avatarView.setRadius(radius)
    }

    fun setBorderWidth(width: Int) {
        avatarView.setStrokeWidth(width)
        // Invalidates so the avatar redraws with the new stroke.
        avatarView.invalidate()
    }

    fun setBorderColor(color: Int) {
        avatarView.setStrokeColor(color)
        avatarView.invalidate()
    }

    fun setFade(fade: Boolean) {
        avatarView.setFade(fade)
    }

    fun setPlaceholder(drawable: Drawable?): LuxAvatarView {
        avatarView.setPlaceholderDrawable(drawable)
        // Shows the placeholder right away when no image is set yet; an avatar that already shows
        // an image keeps it.
        if (avatarView.drawable == null) avatarView.setImageDrawable(drawable)
        return this
    }

    fun setPlaceholder(resId: Int): LuxAvatarView = setPlaceholder(ContextCompat.getDrawable(context, resId))
}
