/*
 * Bitmap helpers for fading, cropping and scaling. The fade draws onto the bitmap it is given and
 * returns that same instance, so that bitmap must be mutable, since a Canvas cannot wrap an
 * immutable bitmap. Crop and scale leave the source untouched and return the result of
 * Bitmap.createBitmap.
 */
package com.ixrovio.live.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable

object BitmapTools {
    /**
     * 按渐变方向对 Bitmap 做渐隐透明处理（直接修改原始 Bitmap）
     * @param originalBitmap 原始 Bitmap
     * @param orientation 渐变方向
     * @return Bitmap 渐隐处理后的原始 Bitmap
     */
    fun applyFadeGradient(
        originalBitmap: Bitmap,
        orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.TL_BR
    ): Bitmap {
        // 定义渐变的颜色
        val gradientColors = intArrayOf(Color.BLACK, Color.TRANSPARENT)

        // 获取原始 Bitmap 的宽度和高度
        val width = originalBitmap.width.toFloat()
        val height = originalBitmap.height.toFloat()
        // 创建画布
        val canvas = Canvas(originalBitmap)

        // 使用 Paint 定义渐变效果
        val paint = Paint()
        val startX: Float
        val endX: Float
        // Only TL_BR runs left to right; every other orientation, vertical ones included, becomes
        // a right-to-left diagonal. Both ends also span y from 0 to height, so for a 100x50 bitmap
        // TL_BR runs from (0,0) to (100,50).
        startX = if (orientation == GradientDrawable.Orientation.TL_BR) {
            0f // 渐变从左边开始
        } else {
            width // 渐变从右边开始
        }
        endX = if (orientation == GradientDrawable.Orientation.TL_BR) {
            width // 渐变到右边
        } else {
            0f // 渐变到左边
        }
        // 渐变颜色，包含透明到原始颜色
        paint.shader = LinearGradient(startX, 0f, endX, height, gradientColors, null, Shader.TileMode.CLAMP)

        // 设置混合模式，按渐变擦除原图
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

        // 在画布上绘制渐变
        canvas.drawRect(0f, 0f, width, height, paint)
        return originalBitmap
    }

    /**裁剪bitmap**/
    fun cropBitmap(sourceBitmap: Bitmap, x: Int, y: Int, width: Int, height: Int): Bitmap {
        // createBitmap throws IllegalArgumentException if width or height is not positive or the
        // rectangle extends past the source bounds.
        return Bitmap.createBitmap(sourceBitmap, x, y, width, height)
    }

    /**缩放bitmap**/
    fun scaleBitmap(sourceBitmap: Bitmap, scale: Float): Bitmap {
        // 源图片的宽度和高度
        val width = sourceBitmap.width
        val height = sourceBitmap.height
        // 创建一个新的矩阵对象
        val matrix = Matrix()
        // 设置缩放比例
        matrix.postScale(scale, scale)
        // The matrix scales both axes equally, and true enables bilinear filtering; for example,
        // 200x100 at scale 0.5 gives 100x50.
        return Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix, true)
    }

}
