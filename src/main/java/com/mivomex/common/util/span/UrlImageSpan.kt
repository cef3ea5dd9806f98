/*
 * Draws an image inline in text as a fixed-size span whose image arrives asynchronously through an
 * injected loader. Construction sizes a placeholder drawable, then asks the loader for the real
 * image. When that image arrives it is held by a soft reference and re-sized, which also
 * overwrites the shared bounds and scale matrix. getSize reports the box from bounds and reshapes
 * the font metrics around it. draw places whichever drawable is available, loaded or placeholder,
 * using that box and the vertical alignment.
 */
package com.mivomex.common.util.span

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.style.ReplacementSpan
import androidx.core.content.ContextCompat
import com.mivomex.common.R
import com.velvatra.environment.EnvironmentService
import java.lang.ref.SoftReference
import kotlin.math.min

class UrlImageSpan(callback: OnLoaderImplCallback?,
                   uri: Uri?,
                   private var verticalAlignment: Int,
                   width: Int, height: Int,
                   private var drawableStyle: Int = 0): ReplacementSpan() {

    companion object {
        //等比缩放至适合大小
        const val STYLE_FIT = 1
        //填满整个场景，会造成变形
        const val STYLE_STRETCH = 2
    }

    private var cachedDrawable: SoftReference<Drawable>? = null

    private val scaleMatrix = Matrix()
    private val bounds = Rect()
    private var placeholderDrawable: Drawable? = null

    /**
     * This block must stay below the property initializers, because they run in text order and
     * bounds and scaleMatrix are used here.
     */
    init {
        getDisplayDrawable()?.apply {
            setDrawableBounds(this, width, height)
        }

        callback?.loadImage(uri, object: OnLoaderCallback {

            override fun onLoaded(resource: Drawable) {
                cachedDrawable = SoftReference(resource)
                setDrawableBounds(resource, width, height)
            }

        })
    }

    override fun getSize(paint: Paint, text: CharSequence,
                         start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (fm != null) {
            fm.apply {
                val fontMetricsInt = paint.fontMetricsInt
                val raw = fontMetricsInt.bottom - fontMetricsInt.top
                // Example: a 40 px tall box and font top -30, bottom 10 give raw 40 and span 20,
                // so ascent is -30 and descent is 10, and the line height matches the box.
                val span = (bounds.bottom - bounds.top) / 2
                val top = span + raw / 4

                ascent = -top

                this.top = ascent
                bottom = span - raw / 4
                descent = bottom
            }
        }
        return bounds.right
    }

    override fun draw(canvas: Canvas, text: CharSequence,
                      start: Int, end: Int,
                      x: Float, top: Int,
                      y: Int, bottom: Int, paint: Paint) {
        val d = getDisplayDrawable()
        if (d != null) {
            canvas.save()
            var ty = (bottom - bounds.bottom).toFloat()
            // 1: baseline, 2: center
            if (verticalAlignment == 1) {
                ty -= paint.fontMetrics.descent
            } else if (verticalAlignment == 2) {
                // Example: baseline y 100, ascent -28, descent 8 and box height 40 give a text
                // midpoint of 90 and ty 70.
                ty = (y + paint.fontMetrics.descent + y + paint.fontMetrics.ascent) / 2 - bounds.bottom / 2
                //ty ascent 到descent 的居中
            }
            canvas.translate(x, ty)
            canvas.concat(scaleMatrix)
            d.draw(canvas)
            canvas.restore()
        }
    }

    private fun getDisplayDrawable(): Drawable? {
        // A soft reference may be cleared under memory pressure, after which the placeholder is
        // shown again. The placeholder is loaded once and then reused.
        return cachedDrawable?.get()?: placeholderDrawable ?: ContextCompat.getDrawable(
                EnvironmentService.getInstance().context, R.drawable.empty_occupy)
                .also { placeholderDrawable = it }
    }

    private fun setDrawableBounds(drawable: Drawable, width: Int, height: Int) {
        val dw = drawable.intrinsicWidth
        val dh = drawable.intrinsicHeight
        if (drawableStyle == STYLE_FIT) {
            bounds.set(0, 0, width, height)
            if (dw > 0 && dh > 0) {
                val scale = min(width * 1.0f / dw, height * 1.0f / dh)
                drawable.setBounds(0, 0, (dw * scale).toInt(), (dh * scale).toInt())
            } else {
                drawable.setBounds(0, 0, width, height)
            }
        } else if (drawableStyle == STYLE_STRETCH) {
            bounds.set(0, 0, width, height)
            drawable.setBounds(0, 0, width, height)
        } else {
            // Any other style center-crops: the image is scaled to cover the box and the overflow
            // is split evenly. Example: a 100x50 image in a 60x60 box gives scale 1.2 and dx -30,
            // whereas FIT would give 60x30. Neither FIT nor STRETCH touches the matrix.
            var dx = 0.0f
            var dy = 0.0f
            val scale: Float
            if (dw * height > width * dh) {
                scale = height * 1.0f / dh
                dx = (width - dw * scale) * 0.5f
            } else {
                scale = width * 1.0f / dw
                dy = (height - dh * scale) * 0.5f
            }

            scaleMatrix.setScale(scale, scale)
            scaleMatrix.postTranslate(Math.round(dx).toFloat(), Math.round(dy).toFloat())

            bounds.set(0, 0, width, height)
            drawable.setBounds(0, 0, dw, dh)
        }
    }

}
