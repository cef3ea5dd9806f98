/*
 * Scales a bitmap for Glide so that it covers the requested size with its aspect ratio kept. The
 * image's right edge is pinned to the output's right edge, it is centered vertically, and whatever
 * overflows is cropped. transform picks the larger of the two axis scales, builds a matrix that
 * scales and then shifts, and draws onto a pooled bitmap through drawBitmapWithMatrix with the
 * shared paint. equals, hashCode and updateDiskCacheKey all rest on the fixed cacheKey, so every
 * instance counts as one transformation for caching.
 */
package com.elralix.ui.widget.yppmageview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bx.soraka.trace.core.AppMethodBeat
import java.security.MessageDigest

/**
 * 居右、垂直居中并铺满目标尺寸的缩放变换
 */
public class FitRightTransform : BitmapTransformation() {

    private val cacheKey = "com.bx.glide.bitmap.FitRightTransform"

    private val cacheKeyBytes = cacheKey.toByteArray(Key.CHARSET)

    val version = 6

    private val paint = Paint(Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG)

    override fun equals(other: Any?): Boolean {
        return other is FitRightTransform
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(21568)
        var hashcode = cacheKey.hashCode();
        AppMethodBeat.o(21568)
        return hashcode
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        AppMethodBeat.i(21569)
        messageDigest.update(cacheKeyBytes)
        AppMethodBeat.o(21569)
    }

    override fun transform(
        pool: BitmapPool, toTransform: Bitmap,
        outWidth: Int, outHeight: Int
    ): Bitmap {
        AppMethodBeat.i(21570)
        var imgw = toTransform.width
        var imgh = toTransform.height

        // Same size needs no scaling, so the input is returned as is and nothing is taken from the
        // pool.
        if (imgw == outWidth && imgh == outHeight) {
            AppMethodBeat.o(21570)
            return toTransform
        }

        //计算缩放大小
        val scaleX = outWidth.toFloat() / imgw.toFloat()
        // Example: 200x100 into 300x300 gives scaleX 1.5 and scaleY 3. The larger, 3, makes the
        // image 600x300, so startX = 300 - 600 = -300 crops the left half while the right edge
        // stays flush, and startY = 0.
        val scaleY = outHeight.toFloat() / imgh.toFloat()

        // 取scale较大的
        val finalScale = Math.max(scaleX, scaleY)

        // 后处理居右
        val startX = outWidth.toFloat() - imgw.toFloat() * finalScale
        // 居中
        val startY = (outHeight.toFloat() - imgh.toFloat() * finalScale) / 2.0f

        // 设置缩放参数
        val matrix = Matrix()
        matrix.setScale(finalScale, finalScale)
        // Translation comes after the scale so the offsets are in output pixels; applied before
        // it, they would be multiplied by finalScale.
        matrix.postTranslate(startX, startY)

        // 创建输出图
        val dirtyBitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        TransformationUtils.setAlpha(toTransform, dirtyBitmap)
        // 基于软复用，将缩放变化的数据拷贝到复用的位图中
        drawBitmapWithMatrix(
            toTransform, dirtyBitmap,
            matrix
        )
        AppMethodBeat.o(21570)
        return dirtyBitmap
    }

    private fun drawBitmapWithMatrix(
        from: Bitmap, to: Bitmap,
        matrix: Matrix
    ) {
        AppMethodBeat.i(21571)
        try {
            val canvas = Canvas(to)
            canvas.drawBitmap(from, matrix, paint)
            canvas.setBitmap(null)
        } finally {
            AppMethodBeat.o(21571)
        }
    }
}
