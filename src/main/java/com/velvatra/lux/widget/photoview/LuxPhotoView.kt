package com.velvatra.lux.widget.photoview

import android.content.Context
import android.util.AttributeSet
import com.github.chrisbanes.photoview.PhotoView

/**
 * The Lux picture view for full-screen previews: a PhotoView usable from layouts.
 */
open class LuxPhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : PhotoView(context, attrs)
