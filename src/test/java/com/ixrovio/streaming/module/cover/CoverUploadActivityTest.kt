package com.ixrovio.streaming.module.cover

import android.app.Activity
import android.content.Intent
import android.view.View
import com.google.gson.JsonObject
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.streaming.R
import com.velvatra.android.luxalbum.model.AlbumItem
import com.velvatra.android.luxalbum.ui.ImagePickerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** S10: a square cover picked in the Lux album is uploaded and recorded as the anchor's cover. */
@RunWith(RobolectricTestRunner::class)
class CoverUploadActivityTest {

    @Test
    fun pickedSquareCoverIsUploadedAndBecomesTheAnchorsCover() {
        TestApp.signInNew("anchor")
        val state = BackendStub.state
        val controller = Robolectric.buildActivity(CoverUploadActivity::class.java,
            Intent().putExtra("top_category_id", 3).putExtra("from_source", "聊天")).setup()
        try {
            val activity = controller.get()
            activity.findViewById<View>(R.id.coverUploadSquareContainer).performClick()
            val picker = shadowOf(activity).nextStartedActivityForResult
            assertEquals(ImagePickerActivity::class.java.name, picker.intent.component?.className)

            val file = File(activity.cacheDir, "cover.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
            val item = AlbumItem().apply { path = file.path }
            shadowOf(activity).receiveResult(picker.intent, ImagePickerActivity.RESULT_SELECTED,
                Intent().putParcelableArrayListExtra("extra_result_bundle", arrayListOf(item)))

            val result = shadowOf(activity)
            TestApp.waitUntil { result.resultIntent != null }
            assertEquals(Activity.RESULT_OK, result.resultCode)
            assertEquals(file.path, result.resultIntent.getStringExtra("square_path"))
            val cover = state.dispatch("POST", "anchor/cover/get", emptyMap(), JsonObject(), emptyMap()) as Map<*, *>
            assertEquals(cover["coverImgSquare"], result.resultIntent.getStringExtra("square_url"))
        } finally {
            controller.destroy()
            TestApp.signOut()
        }
    }
}
