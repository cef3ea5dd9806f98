/*
 * Bitmap helpers that shrink a bitmap until its PNG encoding fits a size in kilobytes, stretch a
 * bitmap to exact dimensions, encode it as PNG, and crop it to a circle. compressToSize alternates
 * between compressToPng, which measures the size, and scaleBitmap, which shrinks the image. Each
 * method except toRoundBitmap returns null for a null or recycled input.
 */
package com.ixrovio.lego.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log

import com.bx.soraka.trace.core.AppMethodBeat

import java.io.ByteArrayOutputStream

import kotlin.math.sqrt

class BitmapUtils {
    companion object {
        private val className = BitmapUtils::class.java.simpleName

        /**
         * 压缩bitmap到指定大小
         */
        fun compressToSize(bitmap: Bitmap?, maxSize: Double): Bitmap? {
            var newBitmap = bitmap
            AppMethodBeat.i(19722)
            bitmap ?: let { AppMethodBeat.o(19722);return null }
            bitmap.takeIf { it.isRecycled }?.run { AppMethodBeat.o(19722);return null }

            // If encoding yields null, size stays -1, so the loop is skipped and the input is
            // returned unchanged.
            var size = -1.0
            compressToPng(newBitmap, false)?.let { size = it.size.toDouble() / 1024f }
            //执行压缩操作
            while (size > maxSize) {
                // Each side is divided by the square root of the size ratio, so area shrinks by
                // the ratio. For example, 400 KB with a maxSize of 100 gives a ratio of 4, halves
                // each side and quarters the pixel count. The loop repeats because PNG size does
                // not track area exactly.
                newBitmap = scaleBitmap(newBitmap!!, newBitmap.width / sqrt(size / maxSize), newBitmap.height / sqrt(size / maxSize))
                // Dividing by 1024 converts the byte count to kilobytes.
                compressToPng(newBitmap, false)?.let { size = it.size.toDouble() / 1024f }
            }
            AppMethodBeat.o(19722)
            return newBitmap
        }

        /**
         * 拉伸缩放bitmap,宽高自定义，有可能失真
         */
        fun scaleBitmap(bitmap: Bitmap?, targetWidth: Double, targetHeight: Double): Bitmap? {
            AppMethodBeat.i(19723)
            bitmap ?: let { AppMethodBeat.o(19723);return null }
            bitmap.takeIf { it.isRecycled }?.run { AppMethodBeat.o(19723);return null }

            //校验宽高
            if (targetWidth <= 0 || targetHeight <= 0) {
                AppMethodBeat.o(19723)
                return null
            }

            //计算宽高
            val originWidth = bitmap.width.toFloat()
            val originHeight = bitmap.height.toFloat()

            val matrix = Matrix()
            // The two axes are scaled separately, so the aspect ratio can change: 200x100 scaled
            // to 100x100 uses factors 0.5 and 1.0.
            matrix.postScale(targetWidth.toFloat() / originWidth, targetHeight.toFloat() / originHeight)
            // Passing true for filter smooths the result while the matrix is applied to the whole
            // source.
            val scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, originWidth.toInt(), originHeight.toInt(), matrix, true)
            AppMethodBeat.o(19723)
            return scaleBitmap
        }

        /**
         * 将位图压缩为PNG字节数组，使用最大品质
         */
        fun compressToPng(bitmap: Bitmap?, recycleSource: Boolean): ByteArray? {
            AppMethodBeat.i(19724)
            bitmap ?: let { AppMethodBeat.o(19724);return null }
            bitmap.takeIf { it.isRecycled }?.run { AppMethodBeat.o(19724);return null }

            val os = ByteArrayOutputStream()
            // PNG is lossless, so the quality value has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
            // Recycling happens after compress has written the bytes, so the returned array stays
            // valid.
            if (recycleSource) {
                bitmap.recycle()
            }

            val byteArray = os.toByteArray()
            try {
                os.close()
            } catch (ex: Exception) {
                Log.e(className, ex.toString())
            }

            AppMethodBeat.o(19724)
            return byteArray
        }

        /**
         *@param bitmap 原始图片
         *@return 裁切后的圆角图片
         *
         * 注:需将背景色换成需要的颜色
         */
        fun toRoundBitmap(bitmap: Bitmap): Bitmap {
            AppMethodBeat.i(19725)
            var width = bitmap.width
            var height = bitmap.height
            val roundPx: Float
            var widthpte = 0f
            // The circle's diameter is the shorter side. Landscape images are cropped around the
            // horizontal center, while portrait images keep their top square. For example, 300x200
            // gives a side of 200, widthpte 50 and a source rect of (50,0,250,200).
            if (width <= height) {
                roundPx = width / 2f
                height = width
            } else {
                roundPx = height / 2f
                width = height
                widthpte = (bitmap.width - bitmap.height) / 2f
            }

            val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val paint = Paint()
            val src = Rect(widthpte.toInt(), 0, (width + widthpte).toInt(), height)
            val dst = Rect(0, 0, width, height)
            val rectF = RectF(dst)
            paint.isAntiAlias = true
            // This clears the canvas to fully transparent, so pixels outside the circle stay
            // transparent.
            canvas.drawARGB(0, 0, 0, 0)
            paint.color = 0xff424242.toInt()
            // The filled circle acts only as an alpha mask; its color never shows in the output.
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
            // SRC_IN keeps bitmap pixels only where the mask was drawn.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(bitmap, src, dst, paint)
            AppMethodBeat.o(19725)
            return output
        }
    }
}
