/*
 * Each case calls pickVideo from a host activity with a crop limit, builds the video crop activity
 * on an album item of 60_000 ms, clicks commit and reads the start and end positions from the
 * result intent. The first case asks for 15 and expects the end to stop there; the second asks for
 * 0 and expects the whole length. Both cases destroy both activities and reset SelectionSpec in
 * finally.
 */
package com.velvatra.android.luxalbum.video

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.ixrovio.helper.container.init.TestApp
import com.velvatra.android.luxalbum.R
import com.velvatra.android.luxalbum.helper.LuxAlbumManager
import com.velvatra.android.luxalbum.helper.LuxAlbumVideoConfig
import com.velvatra.android.luxalbum.helper.SelectionSpec
import com.velvatra.android.luxalbum.model.AlbumItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The video crop screen keeps at most the crop length the video pick asked for and hands the cut back. */
@RunWith(RobolectricTestRunner::class)
class VideoCropActivityTest {

    @Test
    fun longVideoIsCutToTheAskedCropLength() {
        val app = TestApp.start()
        val host = Robolectric.buildActivity(Activity::class.java).setup()
        // A limit of 15 comes back as an end of 15_000 ms, so the limit is given in seconds.
        LuxAlbumManager.pickVideo(host.get(), LuxAlbumVideoConfig.Builder().setCropMaxDuration(15).build())
        // The 16 zero bytes are no real video; the length comes from the item's duration, 60_000
        // ms, which the label shows as 60s.
        val video = File(app.cacheDir, "long.mp4").apply { writeBytes(ByteArray(16)) }
        val item = AlbumItem().apply { uri = Uri.fromFile(video); path = video.path; duration = 60_000 }
        val controller = Robolectric.buildActivity(VideoCropActivity::class.java,
            Intent(app, VideoCropActivity::class.java).putExtra("DATA", item).putExtra("is_from_preview", true)).setup()
        try {
            val activity = controller.get()
            assertEquals("时长60s", activity.findViewById<TextView>(R.id.time).text.toString())

            // The result is read right after the click with no idle or wait in between, so the
            // test relies on commit setting it during the click itself.
            activity.findViewById<View>(R.id.commit).performClick()

            val result = shadowOf(activity)
            assertEquals(Activity.RESULT_OK, result.resultCode)
            // The -1 default makes a missing extra fail. The kept span is 0 to 15_000 ms, the
            // first 15 of 60 seconds.
            assertEquals(0L, result.resultIntent.getLongExtra("start_position_key", -1))
            assertEquals(15_000L, result.resultIntent.getLongExtra("end_position_key", -1))
        } finally {
            // ButterKnife's click guard opens again from the main looper: let it, for the tests after.
            shadowOf(Looper.getMainLooper()).idle()
            controller.destroy()
            host.destroy()
            SelectionSpec.getInstance().reset()
        }
    }

    @Test
    fun videoWithNoAskedCropLengthIsKeptWhole() {
        val app = TestApp.start()
        val host = Robolectric.buildActivity(Activity::class.java).setup()
        // A limit of 0 sets no cut, so the end is the full 60_000 ms.
        LuxAlbumManager.pickVideo(host.get(), LuxAlbumVideoConfig.Builder().setCropMaxDuration(0).build())
        val video = File(app.cacheDir, "long.mp4").apply { writeBytes(ByteArray(16)) }
        val item = AlbumItem().apply { uri = Uri.fromFile(video); path = video.path; duration = 60_000 }
        val controller = Robolectric.buildActivity(VideoCropActivity::class.java,
            Intent(app, VideoCropActivity::class.java).putExtra("DATA", item).putExtra("is_from_preview", true)).setup()
        try {
            val activity = controller.get()
            activity.findViewById<View>(R.id.commit).performClick()

            val result = shadowOf(activity)
            assertEquals(Activity.RESULT_OK, result.resultCode)
            assertEquals(60_000L, result.resultIntent.getLongExtra("end_position_key", -1))
        } finally {
            shadowOf(Looper.getMainLooper()).idle()
            controller.destroy()
            host.destroy()
            SelectionSpec.getInstance().reset()
        }
    }
}
