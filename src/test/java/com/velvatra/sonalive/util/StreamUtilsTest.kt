package com.velvatra.sonalive.util

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The pause frame's YUV conversion fills every chroma pair. */
@RunWith(RobolectricTestRunner::class)
class StreamUtilsTest {

    @Test
    fun whiteFrameGetsItsLastChromaPair() {
        val white = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }

        val yuv = StreamUtils.bitmapToYuv(white, 2, 2)!!

        // 2x2 NV21 is 4 luma bytes and one V,U pair; white has neutral chroma 128.
        assertEquals(listOf(128, 128), listOf(yuv[4].toInt() and 0xff, yuv[5].toInt() and 0xff))
    }
}
