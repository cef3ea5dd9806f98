package com.ixrovio.album.photos

import android.app.Activity
import com.ixrovio.album.model.ImageSelectedCollection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** AL1: the H5 media plugin's pick opens the album for a result, for one photo that returns at once. */
@RunWith(RobolectricTestRunner::class)
class AlbumMediaImageNavigatorTest {

    @Test
    fun singlePickOpensTheAlbumForResult() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ImageSelectedCollection.getInstance().singleChoice = true

        AlbumMediaImageNavigator.Builder(host).setRequestCode(7).setMaxCount(1).start()

        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(AlbumMediaActivity::class.java.name, started.intent.component?.className)
        assertEquals(7, started.requestCode)
        val collection = ImageSelectedCollection.getInstance()
        assertEquals(1, collection.maxCount)
        // Not single-choice: a tap on a photo hands its path back without the preview.
        assertFalse(collection.singleChoice)
    }
}
