/*
 * Runs PublishMomentsManager's picture and video publish paths against BackendStub, with a real
 * XxqPublishMomentsFloatView attached as the view that reports progress. Each test signs in a
 * fresh user, builds a MomentsUploadEntity from local files and starts the upload. It then waits
 * for the float's success panel to become visible, and only after that detaches the view, destroys
 * the host and reads the created moment from the stub. PublishMomentsManager.instance is shared,
 * so each test pairs attachView with detachView.
 */
package com.ixrovio.basemoments.manager

import androidx.fragment.app.FragmentActivity
import android.view.View
import com.ixrovio.album.data.AlbumVideoParams
import com.ixrovio.album.loader.entity.MediaItem
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.basemoments.data.response.MomentsUploadEntity
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.lego.R
import com.ixrovio.lego.entity.XxqPublishMomentsImageEntity
import com.ixrovio.lego.widget.XxqPublishMomentsFloatView
import com.velvatra.environment.EnvironmentService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import org.robolectric.RuntimeEnvironment

/** Publishing a picture moment uploads the pictures, creates the moment with their urls and sizes, and the float shows success. */
@RunWith(RobolectricTestRunner::class)
class PublishMomentsManagerTest {

    @After
    fun signOut() = TestApp.signOut()

    @Test
    fun pictureMomentIsUploadedAndCreated() {
        val me = TestApp.signInNew("poster")
        val app = RuntimeEnvironment.getApplication()
        val state = BackendStub.state
        // Two 64-byte files, each filled with its own index, so the uploaded copy of the first can
        // be matched byte for byte.
        val pictures = (1..2).map { i -> File(app.cacheDir, "moment$i.jpg").apply { writeBytes(ByteArray(64) { i.toByte() }) } }
        // The MediaItem sizes, 300x200, are what the created moment should carry; the test checks
        // the width.
        val local = ArrayList(pictures.map { MediaItem().apply { filePath = it.path; width = 300; height = 200 } })
        val entity = MomentsUploadEntity(null, "two pictures", "", PublishMomentsManager.TYPE_IMAGE, 0.0, 0.0,
            XxqPublishMomentsImageEntity(1), null, pictures.map { it.path }, local, null)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val float = XxqPublishMomentsFloatView(host.get(), Robolectric.buildAttributeSet().build())
        // The host activity serves as the float's lifecycle owner.
        float.setLifeOwner(host.get())
        val manager = PublishMomentsManager.instance
        manager.attachView(float)

        manager.uploadImages(entity)
        // A visible success panel marks the end of the chain, uploads and then creation, so the
        // stub's moments are read only after it.
        TestApp.waitUntil { float.findViewById<View>(R.id.clPublishSuccess).visibility == View.VISIBLE }
        manager.detachView()
        host.destroy()

        // The test takes the head of the stub's list as the moment just created.
        val created = state.funs.first()
        assertEquals(me.uid, created["uid"])
        assertEquals("two pictures", created["description"])
        val images = created["imgsInfo"] as List<*>
        assertEquals(2, images.size)
        val first = images[0] as Map<*, *>
        assertEquals(300, first["width"])
        // The part of the returned img url after "h5/upload/" names the stored file under
        // files/cos/local/uploads. Matching its bytes against the first picture shows the picture
        // was uploaded unchanged and the url points at it.
        assertEquals(pictures[0].readBytes().toList(), File(EnvironmentService.getInstance().context.filesDir, "cos/local/uploads/" +
            (first["img"] as String).substringAfter("h5/upload/")).readBytes().toList())
    }

    @Test
    fun videoMomentIsCreatedAsAVideo() {
        TestApp.signInNew("filmer")
        val clip = File(RuntimeEnvironment.getApplication().cacheDir, "moment.mp4").apply { writeBytes(ByteArray(64) { 7 }) }
        val video = AlbumVideoParams().apply { url = clip.path; width = 720; height = 1280; duration = 5 }
        val entity = MomentsUploadEntity(null, "a clip", "", PublishMomentsManager.TYPE_VIDEO, 0.0, 0.0,
            XxqPublishMomentsImageEntity(1), video, null, null, null)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val float = XxqPublishMomentsFloatView(host.get(), Robolectric.buildAttributeSet().build())
        float.setLifeOwner(host.get())
        val manager = PublishMomentsManager.instance
        manager.attachView(float)

        manager.uploadVideo(entity)
        TestApp.waitUntil { float.findViewById<View>(R.id.clPublishSuccess).visibility == View.VISIBLE }
        manager.detachView()
        host.destroy()

        // The moment is created with the video type, not the voice one.
        TestApp.waitUntil { BackendStub.state.funs.any { it["description"] == "a clip" } }
        // Compares against the constant rather than a literal, so the test does not depend on its
        // numeric value.
        assertEquals(PublishMomentsManager.TYPE_VIDEO, BackendStub.state.funs.first { it["description"] == "a clip" }["type"])
    }
}
