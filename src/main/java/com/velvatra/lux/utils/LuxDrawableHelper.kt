/*
 * Turns a drawable into a bitmap. A BitmapDrawable hands back its own bitmap; any other drawable
 * is drawn at its intrinsic size onto a new bitmap. The result is null for a null drawable, for a
 * negative intrinsic width or height, or when allocation fails with OutOfMemoryError. The
 * drawable's bounds are changed as a side effect.
 */
@file:JvmName("LuxDrawableHelper")

package com.velvatra.lux.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 画图
 */
fun drawableToBitmap(drawable: Drawable?): Bitmap? {
    AppMethodBeat.i(28161);
    if (drawable == null) {
        AppMethodBeat.o(28161);
        return null
    } else if (drawable is BitmapDrawable) {
        val bitmap = drawable.bitmap
        AppMethodBeat.o(28161);
        return bitmap
    }

    val intrinsicWidth = drawable.intrinsicWidth
    val intrinsicHeight = drawable.intrinsicHeight
    // Drawables without an intrinsic size report -1, so there is no size to render them at.
    if (intrinsicWidth < 0 || intrinsicHeight < 0) {
        AppMethodBeat.o(28161);
        return null
    }

    var bitmap: Bitmap? = null
    try {
        // Non-opaque drawables need an alpha channel (ARGB_8888); opaque ones use RGB_565, which
        // takes half the memory.
        bitmap = Bitmap.createBitmap(
                intrinsicWidth,
                intrinsicHeight,
                if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888
                else Bitmap.Config.RGB_565
        )
        val canvas = Canvas(bitmap!!)
        // Bounds are set to fill the whole canvas so the drawable draws at full size; they stay
        // changed on the caller's drawable.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
    } catch (e: OutOfMemoryError) {
        e.printStackTrace()
    }
    AppMethodBeat.o(28161);
    return bitmap
}
