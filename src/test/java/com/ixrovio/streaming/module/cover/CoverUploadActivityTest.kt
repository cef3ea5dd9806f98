/*
 * Runs the square-cover flow across three activities. CoverUploadActivity starts
 * ImagePickerActivity for a result, and the album starts CropActivity. Each result is handed back
 * by hand with receiveResult, because Robolectric only records these starts. The album reads its
 * pictures from OnePictureStore, registered under the media store authority, whose companion holds
 * the picture path. The final result is checked against the cover that BackendStub reports, and
 * the finally block destroys the page and signs out even when an assertion fails.
 */
package com.ixrovio.streaming.module.cover

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.streaming.R
import com.velvatra.android.luxalbum.ui.ImagePickerActivity
import com.velvatra.android.luxalbum.ui.crop.CropActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A square cover picked in the Lux album (from the device's pictures, cropped) is uploaded and recorded as the anchor's cover. */
@RunWith(RobolectricTestRunner::class)
class CoverUploadActivityTest {

    /** The device's media store as the album's loaders query it, holding one picture at [path]. */
    class OnePictureStore : ContentProvider() {
        /**
         * The uri, selection and sort order are ignored, so every query answers with the same
         * single row. Each column named in the projection takes its value from the row map, or
         * null if the map lacks it.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
            val row = mapOf("_id" to 7L, "bucket_id" to "1", "bucket_display_name" to "Camera", "_data" to path, "mime_type" to "image/jpeg",
                "_size" to 64L, "duration" to 0L, "width" to 8, "height" to 8, "media_type" to MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
            // The projection must not be null here; the !! throws otherwise.
            return MatrixCursor(projection).apply { addRow(projection!!.map { row[it] }) }
        }
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        /**
         * Must be set before the provider is registered and the album first queries it.
         */
        companion object { var path = "" }
    }

    @Test
    fun pickedSquareCoverIsUploadedAndBecomesTheAnchorsCover() {
        TestApp.signInNew("anchor")
        val app = RuntimeEnvironment.getApplication()
        // 64 bytes valued 0 to 63, matching the _size of 64 the store reports for the picture.
        val file = File(app.cacheDir, "cover.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        OnePictureStore.path = file.path
        // Registering under MediaStore.AUTHORITY sends the album's media queries to this provider.
        Robolectric.setupContentProvider(OnePictureStore::class.java, MediaStore.AUTHORITY)
        // Storage read and write are granted before the page is built.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val controller = Robolectric.buildActivity(CoverUploadActivity::class.java,
            Intent().putExtra("top_category_id", 3).putExtra("from_source", "聊天")).setup()
        try {
            val activity = controller.get()
            // Tapping the square container starts the picker for a result. The shadow only records
            // the start, so nothing opens.
            activity.findViewById<View>(R.id.coverUploadSquareContainer).performClick()
            val picker = shadowOf(activity).nextStartedActivityForResult
            assertEquals(ImagePickerActivity::class.java.name, picker.intent.component?.className)

            // The album lists the device's picture after its camera cell; a tap on it opens the crop, whose picture it hands back.
            val albumPage = Robolectric.buildActivity(ImagePickerActivity::class.java, picker.intent).setup()
            val album = albumPage.get()
            val grid = album.findViewById<RecyclerView>(com.velvatra.android.luxalbum.R.id.recycler_view)
            // The grid holds two items, the camera cell at position 0 and the store's picture at
            // position 1.
            assertTrue(TestApp.waitUntil { grid.adapter?.itemCount == 2 })
            // Measuring and laying out at 1080×1920 makes the RecyclerView create view holders.
            // Without them, findViewHolderForAdapterPosition returns null.
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            grid.layout(0, 0, 1080, 1920)
            grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            val crop = shadowOf(album).nextStartedActivityForResult
            assertEquals(CropActivity::class.java.name, crop.intent.component?.className)
            // The crop output is a copy of the picker's file, since the CropActivity itself never
            // runs.
            val cropped = File(app.cacheDir, "cropped.jpg").apply { writeBytes(file.readBytes()) }
            // Passing the crop result to the album makes the album set its own result. That result
            // is then passed on to the cover page below.
            shadowOf(album).receiveResult(crop.intent, Activity.RESULT_OK,
                Intent().putExtra(CropActivity.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)).putExtra(CropActivity.EXTRA_OUTPUT_PATH, cropped.path))
            shadowOf(activity).receiveResult(picker.intent, shadowOf(album).resultCode, shadowOf(album).resultIntent)
            // The album is destroyed only after its result code and intent have been read.
            albumPage.destroy()

            val result = shadowOf(activity)
            // The result is polled for because it is set only after the upload. The wait's outcome
            // is not asserted, so if no result arrives, the assertions below fail instead.
            TestApp.waitUntil { result.resultIntent != null }
            assertEquals(Activity.RESULT_OK, result.resultCode)
            // square_path must be the cropped file's path.
            assertEquals(cropped.path, result.resultIntent.getStringExtra("square_path"))
            // Reading the anchor's cover from the backend shows whether the upload was recorded.
            // square_url must equal its coverImgSquare.
            val cover = BackendStub.state.dispatch("POST", "anchor/cover/get", emptyMap(), JsonObject(), emptyMap()) as Map<*, *>
            assertEquals(cover["coverImgSquare"], result.resultIntent.getStringExtra("square_url"))
        } finally {
            controller.destroy()
            TestApp.signOut()
        }
    }
}
