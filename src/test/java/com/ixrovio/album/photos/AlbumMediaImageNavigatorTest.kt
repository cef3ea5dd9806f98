/*
 * Runs two checks on the album module under Robolectric. The first starts the navigator from a
 * bare activity, then reads the started intent and the shared ImageSelectedCollection singleton.
 * start rewrites that singleton: singleChoice, set true beforehand, is expected false afterward,
 * and maxCount comes from the builder. The second registers TwoFolderStore for the MediaStore
 * authority before AlbumActivity is built, so the album loader reads its three rows. It then waits
 * for the adapter to show them grouped by folder.
 */
package com.ixrovio.album.photos

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.album.R
import com.ixrovio.album.adapter.AlbumAdapter
import com.ixrovio.album.model.ImageSelectedCollection
import com.ixrovio.helper.container.init.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The H5 media plugin's pick opens the album for a result, for one photo that returns at once. */
@RunWith(RobolectricTestRunner::class)
class AlbumMediaImageNavigatorTest {

    @Test
    fun singlePickOpensTheAlbumForResult() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Set true first, so the later assertFalse shows that start itself cleared the flag rather
        // than it being false already.
        ImageSelectedCollection.getInstance().singleChoice = true

        AlbumMediaImageNavigator.Builder(host).setRequestCode(7).setMaxCount(1).start()

        // Robolectric records activities started for a result instead of launching them. This
        // takes the next one recorded.
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(AlbumMediaActivity::class.java.name, started.intent.component?.className)
        assertEquals(7, started.requestCode)
        val collection = ImageSelectedCollection.getInstance()
        assertEquals(1, collection.maxCount)
        // Not single-choice: a tap on a photo hands its path back without the preview.
        assertFalse(collection.singleChoice)
    }

    /** The device's media store as AlbumLoader queries it from Android Q on: one row per picture, no count column. */
    class TwoFolderStore : ContentProvider() {
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
            // Two Camera pictures and one Screenshots picture, with bucket_id equal to the display
            // name. Grouping by bucket should therefore give Camera with 2 and Screenshots with 1.
            val rows = listOf(1L to "Camera", 2L to "Camera", 3L to "Screenshots").map { (id, name) ->
                mapOf("_id" to id, "bucket_id" to name, "bucket_display_name" to name, "_data" to "/sdcard/$name/$id.jpg", "mime_type" to "image/jpeg")
            }
            // Each row follows the caller's projection column by column, so a column no row has
            // comes back null. A null projection makes the !! throw.
            return MatrixCursor(projection).apply { rows.forEach { row -> addRow(projection!!.map { row[it] }) } }
        }
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun albumListShowsEachFolderOnceWithItsPictureCount() {
        // Must run before the activity is built, so the loader's query reaches this provider.
        Robolectric.setupContentProvider(TwoFolderStore::class.java, MediaStore.AUTHORITY)
        val controller = Robolectric.buildActivity(AlbumActivity::class.java).setup()
        try {
            val adapter = controller.get().findViewById<RecyclerView>(R.id.rlvAlbumList).adapter as AlbumAdapter
            assertTrue(TestApp.waitUntil { adapter.data.isNotEmpty() })
            // Both order and counts are checked: folders are expected in first-seen row order.
            // Each count is derived from the rows, since the store has no count column.
            assertEquals(listOf("Camera" to 2L, "Screenshots" to 1L), adapter.data.map { it.mDisplayName to it.count })
        } finally {
            controller.destroy()
        }
    }
}
