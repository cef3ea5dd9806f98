/*
 * Writes a blank 400 by 200 PNG to the cache and opens the crop activity on it with ratio 1. It
 * waits for the crop view's bitmap, confirms, waits for the activity to finish, then decodes the
 * file named in its result. Cleanup runs in finally, so the activity is destroyed and the
 * SelectionSpec singleton reset even when a check fails.
 */
package com.velvatra.android.luxalbum.ui.crop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import com.ixrovio.helper.container.init.TestApp
import com.velvatra.android.luxalbum.R
import com.velvatra.android.luxalbum.crop.PhotoCropView
import com.velvatra.android.luxalbum.helper.SelectionSpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The crop screen cuts the picked picture to the asked ratio and returns the saved file. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CropActivityTest {

    @Test
    fun confirmReturnsTheCentredPartOfThePictureAtTheRatio() {
        val app = TestApp.start()
        val source = File(app.cacheDir, "wide.png")
        // A ratio of 1 on 400 by 200 allows at most a 200 by 200 square, the size asserted below.
        // The pixels are blank, so only the size is checked.
        source.outputStream().use { Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(app, CropActivity::class.java)
            .putExtra(CropActivity.EXTRA_INPUT_URI, Uri.fromFile(source))
            .putExtra(CropActivity.EXTRA_CROP_RATIO, 1f)
        val controller = Robolectric.buildActivity(CropActivity::class.java, intent).setup()
        try {
            val activity = controller.get()
            val cropView = activity.findViewById<PhotoCropView>(R.id.crop_view)
            assertTrue("picture loaded", TestApp.waitUntil { cropView.bitmap != null })

            activity.findViewById<View>(R.id.view_confirm).performClick()
            // This result is not asserted; if the activity never finishes, the result code check
            // below fails instead.
            TestApp.waitUntil { activity.isFinishing }

            val result = shadowOf(activity)
            assertEquals(Activity.RESULT_OK, result.resultCode)
            val saved = File(result.resultIntent.getStringExtra(CropActivity.EXTRA_OUTPUT_PATH)!!).inputStream().use { BitmapFactory.decodeStream(it) }
            assertEquals(200, saved.width)
            assertEquals(200, saved.height)
        } finally {
            controller.destroy()
            SelectionSpec.getInstance().reset()
        }
    }
}
