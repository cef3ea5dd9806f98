package com.velvatra.android.h5container.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.webkit.WebView
import java.io.File
import java.io.FileOutputStream

/** Pictures of a page's WebView and their files. */
object ScreenShotUtils {

    /** The visible part of the WebView as a bitmap (white behind transparent content). */
    @JvmStatic
    fun captureWebView(webView: WebView?): Bitmap? {
        webView ?: return null
        val width = webView.width
        val height = webView.height
        if (width <= 0 || height <= 0) return null
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        canvas.translate(-webView.scrollX.toFloat(), -webView.scrollY.toFloat())
        webView.draw(canvas)
        return bitmap
    }

    /** Writes the bitmap as JPEG into the app's pictures folder; null when there is nothing to write. */
    @JvmStatic
    fun saveBitmapToFile(context: Context, bitmap: Bitmap?): File? {
        bitmap ?: return null
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "screenshot")
        dir.mkdirs()
        val file = File(dir, "h5_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file
    }

    /** Saves the bitmap to a file and adds it to the gallery. */
    @JvmStatic
    fun saveBitmap(context: Context, bitmap: Bitmap?): File? {
        val file = saveBitmapToFile(context, bitmap) ?: return null
        ImageGalleryUtils.insertImage(context, file)
        return file
    }
}
