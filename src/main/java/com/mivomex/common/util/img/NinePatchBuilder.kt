package com.mivomex.common.util.img

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Makes a stretchable drawable of a plain bitmap: the stretch band of each axis is centred in
 * the bitmap; an axis without a band does not stretch.
 */
class NinePatchBuilder(private val resources: Resources, private val bitmap: Bitmap) {
    private var stretchX = 0
    private var stretchY = 0

    /** Width in px of the centred band that stretches horizontally. */
    fun setStretchX(width: Int) {
        stretchX = width
    }

    /** Height in px of the centred band that stretches vertically. */
    fun setStretchY(height: Int) {
        stretchY = height
    }

    fun build(): Drawable {
        val xDivs = centredBand(bitmap.width, stretchX)
        val yDivs = centredBand(bitmap.height, stretchY)
        val colors = (xDivs.size + 1) * (yDivs.size + 1)
        // Layout of the platform's serialized nine-patch chunk (Res_png_9patch).
        val buffer = ByteBuffer.allocate(32 + (xDivs.size + yDivs.size + colors) * 4).order(ByteOrder.nativeOrder())
        buffer.put(1.toByte())
        buffer.put(xDivs.size.toByte())
        buffer.put(yDivs.size.toByte())
        buffer.put(colors.toByte())
        buffer.putInt(0)
        buffer.putInt(0)
        repeat(4) { buffer.putInt(0) }
        buffer.putInt(0)
        xDivs.forEach { buffer.putInt(it) }
        yDivs.forEach { buffer.putInt(it) }
        repeat(colors) { buffer.putInt(NO_COLOR) }
        return NinePatchDrawable(resources, bitmap, buffer.array(), Rect(), null)
    }

    private fun centredBand(size: Int, band: Int): IntArray {
        if (band <= 0 || band >= size) return IntArray(0)
        val start = (size - band) / 2
        return intArrayOf(start, start + band)
    }

    companion object {
        private const val NO_COLOR = 0x00000001
    }
}
