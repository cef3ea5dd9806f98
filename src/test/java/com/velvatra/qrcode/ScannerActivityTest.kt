package com.velvatra.qrcode

import android.Manifest
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The scanner decodes a QR code from a camera preview frame and hands its text back; a frame without one is passed over. */
@RunWith(RobolectricTestRunner::class)
class ScannerActivityTest {

    /** An NV21 frame of the camera's preview size (640x480 under Robolectric), white, with [text]'s QR code at its top left when given. */
    private fun frame(text: String?): ByteArray {
        val width = 640
        val height = 480
        val frame = ByteArray(width * height * 3 / 2) { 0xFF.toByte() }
        for (i in width * height until frame.size) frame[i] = 0x80.toByte()
        if (text != null) {
            val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
            for (y in 0 until code.height) for (x in 0 until code.width) {
                if (code.get(x, y)) frame[y * width + x] = 0
            }
        }
        return frame
    }

    @Test
    fun frameWithAQrCodeIsHandedBackAsTheResult() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val scanner = Robolectric.buildActivity(ScannerActivity::class.java).setup()
        val camera = shadowOf(scanner.get().camera)

        camera.invokePreviewCallback(frame(null))
        assertFalse(scanner.get().isFinishing)

        camera.invokePreviewCallback(frame("http://127.0.0.1:9/mock"))
        assertTrue(scanner.get().isFinishing)
        assertTrue(camera.isReleased)
        assertEquals(ScannerActivity.SCAN_RESULT_CODE, shadowOf(scanner.get()).resultCode)
        assertEquals("http://127.0.0.1:9/mock", shadowOf(scanner.get()).resultIntent.getStringExtra(ScannerActivity.SCAN_RESULT_KEY))
        scanner.pause().stop().destroy()
    }
}
